/*
 * Checks and requests the overlay and usage-access permissions. canDrawOverlays and
 * hasUsageStatsPermission report the current state, and hasOverlayAndUsagePermission combines the
 * two. openPermissionSettings and openUsageStatsSettings send the user to a settings screen, with
 * the screen chosen by device-maker checks in DeviceUtils and by SDK level. When
 * DeviceUtils.isVivo is true, overlay state is not queried; a process-wide skip flag and a prompt
 * counter stored in AppSettings decide it instead. Failures to start an activity are logged, not
 * thrown.
 */
package nordaria.foreground;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.dalneno.foregroundpaper.R;

import java.util.List;

import nordaria.permission.PermissionCompat;
import nordaria.log.ErrorLogger;
import nordaria.media2.DeviceUtils;
import nordaria.setting.AppSettings;

/**
 * permission helper
 **/
public class PermissionHelper {
    /**
     * Request code passed to startActivityForResult for the overlay settings screen, so the
     * activity's result callback can recognise the return.
     */
    public final static int OVERLAY_PERMISSION_REQUEST_CODE = 111;
    public final static int APP_DETAIL_REQUEST_CODE = 222;

    /**
     * Static, so the flag lasts only for the process and is false again after each restart.
     */
    private static boolean skipOverlayPrompt = false;


    public static void openPermissionSettings(Activity act) {
        // The DeviceUtils.isVivo check comes before the SDK check, so those devices always try the
        // vendor package; the other maker-specific screens are tried only below Marshmallow, since
        // from Marshmallow the system overlay settings screen is used.
        if (DeviceUtils.isVivo()) {
            //vivo
            launchApp(act, "com.iqoo.secure");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + act.getPackageName()));
            try {
                act.startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST_CODE);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        } else if (DeviceUtils.isHuawei()) {
            // huawei
            if (!startSettingsActivity(act, "com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity")) {
                launchApp(act, "com.huawei.systemmanager");
            }
        } else if (DeviceUtils.isOppo()) {
            // oppo
            if (!startSettingsActivity(act, "com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity")) {
                launchApp(act, "com.coloros.safecenter");
            }
        } else {
            PermissionCompat.gotoPermissionSettings(act);
        }
    }

    private static void launchApp(Context context, String packageName) {
        final Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Does nothing when the package has no launch intent, for example when it is not
        // installed.
        if (appIntent != null) {
            try {
                // NEW_TASK lets a non-Activity context start the activity.
                appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(appIntent);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    }

    private static boolean startSettingsActivity(Context context, String packageName, String clsName) {
        Intent newIntent = new Intent();
        newIntent.setClassName(packageName, clsName);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // The intent is resolved first so that a missing component is not started; true is
            // returned only after startActivity succeeds.
            if (isIntentResolvable(context, newIntent)) {
                context.startActivity(newIntent);
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return false;
    }

    private static boolean isIntentResolvable(Context context, Intent intent) {
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> apps = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        if (apps.size() > 0) {
            return true;
        }
        return false;
    }

    public static boolean hasUsageStatsPermission(Context context) {
        boolean flag = true;
        // Both branches run the same check; below Lollipop the flag stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionCompat.checkSelfPermission(context, "android.permission.PACKAGE_USAGE_STATS") != PackageManager.PERMISSION_GRANTED)
                flag = false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (PermissionCompat.checkSelfPermission(context, "android.permission.PACKAGE_USAGE_STATS") != PackageManager.PERMISSION_GRANTED)
                flag = false;
        }
        return flag;
    }

    public static boolean checkUsageStatsPermission(final Activity activity) {
        boolean flag;
        // Shows a prompt and returns false at once without waiting for the user; confirm opens the
        // usage access settings, and cancelling does nothing.
        if (!hasUsageStatsPermission(activity)) {
            Resources resources = activity.getResources();
            String msg = String.format(resources.getString(R.string.fp_require_app_usage_access),
                    resources.getString(R.string.fp_app_name));
            new AlertDialog.Builder(activity).setMessage(msg)
                    .setPositiveButton(R.string.fp_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            openUsageStatsSettings(activity);
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {

                }
            }).create().show();
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    public static void openUsageStatsSettings(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // The settings screen is opened only when some activity handles it; otherwise the call
        // does nothing.
        if (pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                ctx.startActivity(intent);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    }

    public static boolean canDrawOverlays(Context ctx) {
        boolean flag = true;
        // Example: after three calls to increaseOverlayPromptCount the stored count is 3, so this
        // branch returns true even while the skip flag is false.
        if (DeviceUtils.isVivo()) {
            // vivo: rely on the skip flag or on the number of prompts already shown
            flag = skipOverlayPrompt || AppSettings.getVivoAlertPermissionCount() >= 3;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = Settings.canDrawOverlays(ctx);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat up to Marshmallow the permission is checked like a runtime permission;
            // below KitKat the flag stays true.
            if (PermissionCompat.checkSelfPermission(ctx, "android.permission.SYSTEM_ALERT_WINDOW") != PackageManager.PERMISSION_GRANTED)
                flag = false;
        }
        return flag;
    }

    public static void setSkipOverlayPrompt(boolean skipOverlayPrompt) {
        PermissionHelper.skipOverlayPrompt = skipOverlayPrompt;
    }

    public static void increaseOverlayPromptCount() {
        int count = AppSettings.getVivoAlertPermissionCount();
        // The count stops at 3, the same threshold canDrawOverlays uses, so calls after that leave
        // it unchanged.
        if (count < 3) {
            AppSettings.setVivoAlertPermissionCount(++count);
        }
    }

    public static boolean hasOverlayAndUsagePermission(Context context) {
        // Usage access is checked first, and canDrawOverlays is not called when it is missing.
        return hasUsageStatsPermission(context) && canDrawOverlays(context);
    }
}
