/*
 * Screen helpers: density-based size conversion, the current width, and a nested class that reads
 * navigation bar facts from the platform's own resources.
 */
package com.nd.hilauncherdev.kitset.util;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getCurrentScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The navigation bar at the bottom of the screen. */
    public static class Nav {
        public static boolean hasNavBar(Context context) {
            Resources res = context.getResources();
            // getIdentifier returns 0 when the framework has no such resource, and the device is
            // then taken to have no bar.
            int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
            return id > 0 && res.getBoolean(id);
        }

        /** Its height in pixels; 0 when the device shows none. */
        public static int getNavBarHeight(Context context) {
            if (!hasNavBar(context)) {
                return 0;
            }
            Resources res = context.getResources();
            int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
            // A missing framework dimension also gives 0, the same as no bar.
            return id > 0 ? res.getDimensionPixelSize(id) : 0;
        }
    }
}
