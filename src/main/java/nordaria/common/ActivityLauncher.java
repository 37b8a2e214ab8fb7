/*
 * Static helpers for starting activities without crashing. Every start variant ends in
 * startActivity or startActivityForResult, which return false on null input or any exception and
 * log the error instead of throwing. Non-Activity contexts get FLAG_ACTIVITY_NEW_TASK added, since
 * starting from them without it fails. Also holds toast, soft-keyboard, decimal rounding and
 * foreground-package helpers; many names are plain aliases of one implementation.
 */
package nordaria.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.math.BigDecimal;
import java.util.List;

import nordaria.log.ErrorLogger;

/**
 * Description: 启动界面(非Activity的context自动加NEW_TASK), 失败只记录不抛出; 以及价格取整等小工具
 */
public class ActivityLauncher {

    /**
     * @return 是否启动成功
     */
    public static boolean startActivity(Context context, Intent intent) {
        // A null context or intent reports failure instead of throwing.
        if (context == null || intent == null) {
            return false;
        }
        try {
            // Android requires NEW_TASK when starting from an Application or Service context; the
            // flag is added to the caller's own intent object.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ErrorLogger.log(e);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    public static boolean start(Context context, Intent intent) {
        return startActivity(context, intent);
    }

    public static boolean launch(Context context, Intent intent) {
        return startActivity(context, intent);
    }

    public static boolean launchFrom(Context context, Intent intent) {
        return startActivity(context, intent);
    }

    /**
     * Alias; like start, launch, launchFrom and startActivitySilently, it behaves exactly like
     * startActivity.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        return startActivity(context, intent);
    }

    public static boolean startActivitySilently(Context context, Intent intent) {
        return startActivity(context, intent);
    }

    /**
     * Forces NEW_TASK even for an Activity context, then goes through the same checks.
     */
    public static boolean startActivityNewTask(Context context, Intent intent) {
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return startActivity(context, intent);
    }

    /**
     * Same null checks and logging as startActivity, but calls the activity's
     * startActivityForResult directly and adds no flags.
     */
    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            return false;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    public static boolean startForResult(Activity activity, Intent intent, int requestCode) {
        return startActivityForResult(activity, intent, requestCode);
    }

    /**
     * The three toast methods all pass the string resource to ToastUtil2.show.
     */
    public static void showToast(Context context, int resId) {
        ToastUtil2.show(context, resId);
    }

    public static void showTip(Context context, int resId) {
        ToastUtil2.show(context, resId);
    }

    public static void showMessage(Context context, int resId) {
        ToastUtil2.show(context, resId);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing if the input method service is unavailable.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus is requested first because the input method only shows for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 四舍五入保留scale位小数
     */
    public static double round(double value, int scale) {
        // Rounding the Double.toString text instead of the exact binary value makes round(2.675,
        // 2) give 2.68, where new BigDecimal(2.675) would give 2.67.
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double roundTo(double value, int scale) {
        return round(value, scale);
    }

    public static double roundPrice(double value, int scale) {
        return round(value, scale);
    }

    public static double formatPrice(double value, int scale) {
        return round(value, scale);
    }

    public static double formatDecimal(Double value, int scale) {
        // A null value is treated as 0, so the result is 0.0.
        return round(value == null ? 0 : value, scale);
    }

    /**
     * 前台应用的包名
     */
    public static String getCurrentPackageName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    // Returns the first package of the first process reported as foreground.
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && info.pkgList != null && info.pkgList.length > 0) {
                        return info.pkgList[0];
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Falls back to this app's own package when no foreground process is found or the query
        // fails.
        return context.getPackageName();
    }
}
