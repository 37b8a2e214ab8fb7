package com.dalneno.corelib.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Screen size and dp-to-pixel conversion.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** Pixels of a length in dp, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** True when this device's model is one of the given ones. */
    public static boolean matchesModel(String... models) {
        for (String model : models) {
            if (model != null && model.equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }
}
