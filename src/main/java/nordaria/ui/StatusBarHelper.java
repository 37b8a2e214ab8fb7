/*
 * setupStatusBar asks for a translucent status bar with dark text on an Activity, but only when
 * LoginManager.isOverseas is set. For one host package it calls a helper class looked up by name
 * through reflection, and every other package goes through StatusBarCompat. Where dark text cannot
 * be set, the bar is tinted with translucent black.
 */
package nordaria.ui;

import android.app.Activity;

import com.vellano.account.login.LoginManager;

import java.lang.reflect.Method;

import nordaria.log.ErrorLogger;
import nordaria.statusbar.StatusBarCompat;

public class StatusBarHelper {

    /**
     * 设置状态栏
     */
    public static void setupStatusBar(Activity activity) {
        if (LoginManager.isOverseas) {
            try {

                //wefun 工程
                if ("com.dalneno.android.wefun".equals(activity.getPackageName())) {
                    // Any lookup or call failure, such as the class being absent, is caught below
                    // and logged, leaving the status bar unchanged or only partly set.
                    Class<?> cls = Class.forName("com.dalneno.android.common.util.statusbar.StatusBarUtil");
                    Method setFitsSystemWindow = cls.getMethod("setRootViewFitsSystemWindows", Activity.class, boolean.class);
                    // The Class object is passed as the receiver, which Method.invoke ignores when
                    // the method is static.
                    setFitsSystemWindow.invoke(cls, activity, false);
                    cls.getMethod("setTranslucentStatus", Activity.class).invoke(cls, activity);
                    boolean isSuccess = (boolean) cls.getMethod("setStatusBarDarkTheme", Activity.class, boolean.class).invoke(cls, activity, true);
                    if (!isSuccess) {//不支持深色状态栏文字时
                        //设置状态栏黑色半透明
                        cls.getMethod("setStatusBarColor", Activity.class, int.class).invoke(cls, activity, 0x55000000);
                    }
                } else {//其他工程
                    setupStatusBarFallback(activity);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Runs the same steps as the reflective branch through StatusBarCompat, and has no overseas
     * check of its own.
     */
    public static void setupStatusBarFallback(Activity activity) {
        StatusBarCompat.setTranslucent(activity, true);
        StatusBarCompat.setImmersive(activity);
        boolean setSuccess = StatusBarCompat.setDarkText(activity, true);
        if (!setSuccess) {
            // 0x55000000 is black with alpha 0x55, which is 85 of 255, so roughly one third
            // opaque.
            StatusBarCompat.setColor(activity, 0x55000000);
        }
    }

}
