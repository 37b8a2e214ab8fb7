/*
 * Decides which child views the lock screen's expanded area receives, with one candidate per
 * ExpandViewType constant. getChildViews and getChildClassNames walk ExpandViewType.values() in
 * declaration order, skip NONE, and ask isAvailable. One then builds each view and the other
 * resolves its class name, so both lists come out in the same order under unchanged settings. For
 * RIGHT, the concrete class comes from two SettingsStore switches: right-card expansion is checked
 * first, then news expansion, and Ios8ExpandedView is used when neither is on.
 */
package com.baidu.screenlock.core.lock.lockview.expandview;

import android.content.Context;

import com.baidu.screenlock.core.lock.lockview.LockType;
import com.baidu.screenlock.core.lock.lockview.base.BaseLockChildView;
import com.baidu.screenlock.core.lock.lockview.rightslide.Ios8ExpandedView;
import nordaria.config.SettingsStore;
import nordaria.startup.AppStartReporter;

import java.util.ArrayList;

public class ExpandViewProvider extends BaseExpandViewProvider {

    /**
     * MAIN and RIGHT map to concrete views, while NONE has no case in any switch, so createView
     * and getViewClassName return null for it and isAvailable returns true.
     */
    public static enum ExpandViewType {

        MAIN, RIGHT, NONE;

        /**
         * For RIGHT the first enabled switch wins: with both switches on the result is a
         * RightCardExpandView, and with both off it is an Ios8ExpandedView. getViewClassName must
         * mirror these branches exactly.
         */
        public BaseLockChildView createView(Context context) {
            BaseLockChildView view = null;
            switch (this) {
                case MAIN:
                    view = new SoExpandMainView(context);
                    break;
                case RIGHT:
                    if (SettingsStore.getInstance(context).isRightCardExpandEnabled()) {//right expanded view switcher
                        view = RightCardExpandView.newInstance(context);
                    } else {
                        if (SettingsStore.getInstance(context).isNewsExpandEnabled()) {// ad news view switcher
                            view = new NewsExpandView(context);
                        } else {//default expanded view
                            view = new Ios8ExpandedView(context);
                        }
                    }
                    break;

            }
            return view;
        }

        /**
         * Returns the name of the class createView would build under the same settings, without
         * constructing it, so any change to one switch body must be repeated in the other.
         */
        public String getViewClassName(Context context) {
            String className = null;
            switch (this) {
                case MAIN:
                    className = SoExpandMainView.class.getName();
                    break;
                case RIGHT:
                    if (SettingsStore.getInstance(context).isRightCardExpandEnabled()) {//right expanded view switcher
                        className = RightCardExpandView.class.getName();
                    } else {
                        if (SettingsStore.getInstance(context).isNewsExpandEnabled()) {// ad news view switcher
                            className = NewsExpandView.class.getName();
                        } else {//default expanded view
                            className = Ios8ExpandedView.class.getName();
                        }
                    }
                    break;

            }
            return className;
        }

        /**
         * MAIN and NONE are always available. RIGHT is hidden for LOCKTYPE_IOS8, for LOCKTYPE_DIY,
         * and for LOCKTYPE_DEFAULT when AppStartReporter.isHostApp is true; otherwise it follows
         * isNewsOpened. A missing themeSkinType setting is read as 1 before LockType.fromValue
         * maps it.
         */
        private boolean isAvailable(Context context) {
            switch (this) {
                case RIGHT:
                    boolean newsOpened = SettingsStore.getInstance(context).isNewsOpened();
                    LockType type = LockType.fromValue(SettingsStore.getInstance(context).getInt("themeSkinType", 1));
                    if ( type == LockType.LOCKTYPE_IOS8 ||
                            (type == LockType.LOCKTYPE_DEFAULT && AppStartReporter.isHostApp(context))
                            || type == LockType.LOCKTYPE_DIY
                            ) {
                        return false;
                    }
                    return newsOpened;
            }

            return true;
        }
    }

    /**
     * Only MAIN is passed true to setupChildView, and every other type gets false. A view that
     * comes back null is dropped instead of being added to the list.
     */
    @Override
    public ArrayList<BaseLockChildView> getChildViews(Context context) {
        ArrayList<BaseLockChildView> list = new ArrayList<BaseLockChildView>();
        for (ExpandViewType type : ExpandViewType.values()) {
            if (type != null && type != ExpandViewType.NONE) {
                if (type.isAvailable(context)) {
                    BaseLockChildView view = type.createView(context);
                    if (view != null) {
                        if (type == ExpandViewType.MAIN) setupChildView(view, true);
                        else setupChildView(view, false);
                        list.add(view);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Applies the same filtering as getChildViews but collects class names, so callers can learn
     * which views would appear without creating any of them.
     */
    @Override
    public ArrayList<String> getChildClassNames(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        for (ExpandViewType type : ExpandViewType.values()) {
            if (type != null && type != ExpandViewType.NONE) {
                if (type.isAvailable(context)) {
                    String className = type.getViewClassName(context);
                    if (className != null) list.add(className);
                }
            }
        }
        return list;
    }


}
