package com.baidu.screenlock.core.lock.lockview.expandview;

import android.content.Context;

/**
 * The page left of the lock's main page: a web page (its address is set with setLoadUrl).
 */
public class LeftExpandView extends WebExpandView {

    public LeftExpandView(Context context) {
        super(context);
    }
}
