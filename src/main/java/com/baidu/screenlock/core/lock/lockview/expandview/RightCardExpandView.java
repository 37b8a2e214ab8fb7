package com.baidu.screenlock.core.lock.lockview.expandview;

import android.content.Context;

/**
 * The card page right of the lock's main page: a web page (its address is set with setLoadUrl).
 */
public class RightCardExpandView extends WebExpandView {

    public RightCardExpandView(Context context) {
        super(context);
    }

    public static RightCardExpandView newInstance(Context context) {
        return new RightCardExpandView(context);
    }
}
