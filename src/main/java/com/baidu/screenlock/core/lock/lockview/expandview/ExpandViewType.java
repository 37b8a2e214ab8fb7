/*
 * Base for a layout of lock-screen pages: subclasses build the page views and list their class
 * names, and this base marks one of them as the main page. It does this by storing a Boolean on
 * the view under a fixed key, which isMainView reads back.
 */
package com.baidu.screenlock.core.lock.lockview.expandview;

import android.content.Context;

import com.baidu.screenlock.core.lock.lockview.base.BaseLockChildView;

import nordaria.log.ErrorLogger;

import java.util.ArrayList;

/**
 * 抽象的添加新类型的基类
 */
public abstract class ExpandViewType {

    private final String keyName = "ExpandViewBaseType_Main";

    /**
     * 创建该类型下的各个视图，并标记其中的主视图
     */
    public abstract ArrayList<BaseLockChildView> createViews(Context context);

    public abstract ArrayList<String> getViewNames(Context context);

    public boolean isMainView(BaseLockChildView view) {
        try {
            if (view != null) {
                Object value = view.getKeyValue(keyName);
                if (value != null) {
                    // A non-Boolean value under the key throws here. The exception is logged and
                    // the method answers false, as it also does for a null view or an unset key.
                    return (Boolean) value;
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return false;
    }

    public void setMainView(BaseLockChildView view, boolean isMainView) {
        if (view != null) {
            view.setKeyValue(keyName, isMainView);
        }
    }

}
