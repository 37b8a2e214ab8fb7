/*
 * Converts dp and sp to pixels and reads screen, real-screen and status-bar sizes. Most methods
 * fall back to the global app context when given null, and the dp converters are aliases of
 * dipToPx.
 */
package nordaria.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import nordaria.app.AppGlobals;

/**
 * Description: 屏幕尺寸与单位换算
 */
public class DisplayUtil {

    /**
     * Methods routed through here accept a null context.
     */
    private static DisplayMetrics metrics(Context context) {
        if (context == null) {
            context = AppGlobals.getContext();
        }
        return context.getResources().getDisplayMetrics();
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dip * metrics(context).density + 0.5f);
    }

    public static int dip2px(Context context, float dip) {
        return dipToPx(context, dip);
    }

    public static int dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        // scaledDensity includes the user's font size setting, so sp results grow with larger
        // system fonts.
        return (int) (sp * metrics(context).scaledDensity + 0.5f);
    }

    public static float getDensity() {
        // Always reads the global app context's density.
        return metrics(null).density;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * @return {宽, 高}
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = metrics(context);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int[] getScreenSize() {
        return getScreenSize(AppGlobals.getContext());
    }

    public static int[] getScreenResolution(Context context) {
        return getScreenSize(context);
    }

    /**
     * 含导航栏的屏幕高度
     */
    public static int getRealScreenHeight(Context context) {
        // Needs a non-null context; without a WindowManager it falls back to the metrics height.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return getScreenHeight(context);
        }
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getRealSize includes system decorations such as the navigation bar.
        display.getRealSize(size);
        return size.y;
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            context = AppGlobals.getContext();
        }
        // Looks up the platform's own status_bar_height dimension by name.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        // If the platform has no such resource, 25 dp converted to pixels is used.
        return dipToPx(context, 25);
    }
}
