package com.baidu.screenlock.core.lock.lockview.base;

import android.view.View;

/**
 * The main page of a lock view (clock and unlock).
 */
public interface LockMainView {
    View getView();
}
