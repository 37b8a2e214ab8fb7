/*
 * Three-page layout of a left page, the main page and an optional right page, built in enum order
 * so the list reads left, main, right. createViews and getViewNames apply the same filters, so
 * each name lines up with the view at the same index when every view is created. The right page
 * can be turned off by settings or by the lock type. Its class is picked from settings with the
 * same priority for views and for names.
 */
package com.baidu.screenlock.core.lock.lockview.expandview;

import android.content.Context;

import com.baidu.screenlock.core.lock.lockview.LockType;
import com.baidu.screenlock.core.lock.lockview.base.BaseLockChildView;
import com.baidu.screenlock.core.lock.lockview.rightslide.Ios8ExpandedView;

import nordaria.config.SettingsStore;
import nordaria.startup.AppStartReporter;

import java.util.ArrayList;

/**
 * @Title: ThreePanelViewType.java
 */
public class ThreePanelViewType extends ExpandViewType {

    @Override
    public ArrayList<BaseLockChildView> createViews(Context context) {
        ArrayList<BaseLockChildView> views = new ArrayList<>();
        // values() returns LEFT, MAIN, RIGHT, NONE. NONE is skipped, so with the right page
        // disabled the list is [left, main].
        for (ThreePanelViewPanel viewItem : ThreePanelViewPanel.values()) {
            if (viewItem != null && viewItem != ThreePanelViewPanel.NONE && viewItem.isEnabled(context)) {
                BaseLockChildView childView = viewItem.createView(context);
                if (childView != null) {
                    if (viewItem == ThreePanelViewPanel.MAIN) {
                        // Every created view is tagged, so isMainView is true only for the MAIN
                        // entry.
                        setMainView(childView, true);
                    } else {
                        setMainView(childView, false);
                    }
                    views.add(childView);
                }
            }
        }
        return views;
    }

    @Override
    public ArrayList<String> getViewNames(Context context) {
        ArrayList<String> views = new ArrayList<>();
        for (ThreePanelViewPanel viewItem : ThreePanelViewPanel.values()) {
            if (viewItem != null && viewItem != ThreePanelViewPanel.NONE && viewItem.isEnabled(context)) {
                String cls = viewItem.getClassName(context);
                if (cls != null) {
                    views.add(cls);
                }
            }
        }
        return views;
    }

    public enum ThreePanelViewPanel {
        LEFT, MAIN, RIGHT, NONE;

        public BaseLockChildView createView(Context context) {
            BaseLockChildView view = null;

            switch (this) {
            case LEFT:
                view = new LeftExpandView(context);
                break;
            case RIGHT:
                // The priority is the right card if enabled, else the news page if enabled, else
                // the default expanded view. getClassName repeats this order so the names match
                // the views.
                if (SettingsStore.getInstance(context).isRightCardEnabled()) {
                    view = RightCardExpandView.newInstance(context);
                } else if (SettingsStore.getInstance(context).isNewsExpandEnabled()) {
                    view = new NewsExpandView(context);
                } else {
                    view = new Ios8ExpandedView(context);
                }
                break;
            case MAIN:
                view = new SoExpandMainView(context);
                break;
            default:
                break;
            }

            return view;
        }

        public String getClassName(Context context) {
            String cls = null;
            switch (this) {
            case LEFT:
                cls = LeftExpandView.class.getName();
                break;
            case RIGHT:
                if (SettingsStore.getInstance(context).isRightCardEnabled()) {
                    cls = RightCardExpandView.class.getName();
                } else if (SettingsStore.getInstance(context).isNewsExpandEnabled()) {
                    cls = NewsExpandView.class.getName();
                } else {
                    cls = Ios8ExpandedView.class.getName();
                }
                break;
            case MAIN:
                cls = SoExpandMainView.class.getName();
                break;
            default:
                break;
            }

            return cls;

        }

        /**
         * 目前只能处理右边的内容开关
         * 
         * @param context
         * @return
         */
        private boolean isEnabled(Context context) {
            boolean rEnable = true;
            switch (this) {
            case RIGHT:
                boolean isRightEnabled = SettingsStore.getInstance(context).isRightExpandEnabled();
                // themeSkinType defaults to 1 when unset. The right page is hidden for the IOS8
                // and DIY lock types, and for the default type when running in the host app,
                // whatever the right-expand setting says.
                LockType type = LockType.fromValue(SettingsStore.getInstance(context).getInt("themeSkinType", 1));
                // 这些锁屏类型下不显示右侧页
                if (type == LockType.LOCKTYPE_IOS8 || type == LockType.LOCKTYPE_DIY
                        || (type == LockType.LOCKTYPE_DEFAULT && AppStartReporter.isHostApp(context))) {
                    isRightEnabled = false;
                }
                rEnable = isRightEnabled;
                break;
            default:
                break;
            }

            return rEnable;
        }

    }

}
