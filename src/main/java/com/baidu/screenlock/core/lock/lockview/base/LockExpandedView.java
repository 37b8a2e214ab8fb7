package com.baidu.screenlock.core.lock.lockview.base;

import android.view.View;

/**
 * A page a lock view shows beside its main page.
 */
public interface LockExpandedView {
    View getView();
}
