package com.baidu.screenlock.core.lock.lockview.expandview;

import android.content.Context;

/**
 * The news page beside the lock: a web page (its address is set with setLoadUrl).
 */
public class NewsExpandView extends WebExpandView {

    public NewsExpandView(Context context) {
        super(context);
    }
}
