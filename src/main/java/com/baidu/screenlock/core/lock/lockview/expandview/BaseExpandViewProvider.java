package com.baidu.screenlock.core.lock.lockview.expandview;

import android.content.Context;

import com.baidu.screenlock.core.lock.lockview.base.BaseLockChildView;

import java.util.ArrayList;

/**
 * Gives a lock view its pages (and their class names, in the same order), marking the main page.
 */
public abstract class BaseExpandViewProvider {

    private static final String KEY_MAIN = "ExpandViewBaseType_Main";

    public abstract ArrayList<BaseLockChildView> getChildViews(Context context);

    public abstract ArrayList<String> getChildClassNames(Context context);

    protected void setupChildView(BaseLockChildView view, boolean isMainView) {
        view.setKeyValue(KEY_MAIN, isMainView);
    }
}
