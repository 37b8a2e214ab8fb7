/*
 * Screen-size helpers and a check for a notch or rounded corners. On API 17 and up, the size
 * getters read the real display metrics, with no window decor subtracted. They fall back to
 * ScreenMetrics on older versions or when no WindowManager is available. hasVivoNotch looks up a
 * platform feature class by reflection and reports false when that class is absent or the call
 * fails.
 */
package nordaria.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import nordaria.app.AppGlobals;
import nordaria.media2.ScreenMetrics;

import java.lang.reflect.Method;

/**
 * 判断是否有刘海屏
 */
public class NotchUtil {
    /**
     * Flag values passed as style to hasVivoNotch.
     */
    public static final int VIVO_ROUNDED_IN_SCREEN_VOIO = 0x00000008; // 是否有圆角
    public static final int VIVO_NOTCH_IN_SCREEN_VOIO = 0x00000020;   // 是否有刘海


    public static float getScreenWidth() {
        Context context = AppGlobals.getAppContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getRealMetrics(dm);
                return dm.widthPixels;
            }
        }
        return ScreenMetrics.getScreenWidth(context);
    }

    public static float getScreenHeight() {
        Context context = AppGlobals.getAppContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getRealMetrics(dm);
                return dm.heightPixels;
            }
        }
        return ScreenMetrics.getScreenHeight(context);
    }

    public static boolean hasVivoNotch(final Context context, final int style) {
        boolean ret = false;
        try {
            Class FtFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            // isFeatureSupport is static, so the receiver argument is ignored, and the boxed
            // result is unboxed to boolean.
            ret = (boolean) method.invoke(FtFeature, style);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        } finally {
            // Returning from finally gives false for every failure, after the matching log line.
            return ret;
        }
    }
}
