/*
 * Two-page layout made of a left page and the main page, in that order. createViews builds each
 * view and marks only the main one as main. getViewNames returns the matching class names with the
 * same filtering, and every page except NONE is enabled.
 */
package com.baidu.screenlock.core.lock.lockview.expandview;

import android.content.Context;

import com.baidu.screenlock.core.lock.lockview.base.BaseLockChildView;

import java.util.ArrayList;

/**
 * @Title: TwoPanelViewType.java
 *         双页面视图
 */
public class TwoPanelViewType extends ExpandViewType {

    @Override
    public ArrayList<BaseLockChildView> createViews(Context context) {
        ArrayList<BaseLockChildView> views = new ArrayList<>();
        // values() gives LEFT, MAIN, NONE. NONE is skipped and both other entries create a view,
        // so the list is [left, main].
        for (TwoPanelViewPanel viewItem : TwoPanelViewPanel.values()) {
            if (viewItem != null && viewItem != TwoPanelViewPanel.NONE && viewItem.isEnabled(context)) {
                BaseLockChildView childView = viewItem.createView(context);
                if (childView != null) {
                    if (viewItem == TwoPanelViewPanel.MAIN) {
                        // Only the MAIN view is marked as main; the left view is marked false
                        // explicitly.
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
        for (TwoPanelViewPanel viewItem : TwoPanelViewPanel.values()) {
            if (viewItem != null && viewItem != TwoPanelViewPanel.NONE && viewItem.isEnabled(context)) {
                String cls = viewItem.getClassName(context);
                if (cls != null) {
                    views.add(cls);
                }
            }
        }
        return views;
    }

    public enum TwoPanelViewPanel {
        LEFT, MAIN, NONE;

        public BaseLockChildView createView(Context context) {
            BaseLockChildView view = null;

            switch (this) {
            case LEFT:
                view = new LeftExpandView(context);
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
            case MAIN:
                cls = SoExpandMainView.class.getName();
                break;
            default:
                break;
            }

            return cls;

        }

        /**
         * 双页面类型下各页面均启用
         */
        private boolean isEnabled(Context context) {
            // The switch has only a default branch, so every page answers true.
            boolean rEnable = true;
            switch (this) {
            default:
                break;
            }

            return rEnable;
        }

    }

}
