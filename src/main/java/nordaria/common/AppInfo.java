/*
 * Builds one underscore-joined summary of version name, version code, device model and SDK level;
 * every other getter here returns that same summary.
 */
package nordaria.common;

import android.content.Context;
import android.os.Build;

/**
 * Description: 错误上报里附带的应用与设备摘要, 如 "versionName:1.0_versionCode:10_model:X_sdk:28"
 */
public class AppInfo {

    public static String getSummary(Context context) {
        StringBuilder sb = new StringBuilder();
        // With a null context the version parts are skipped, giving e.g. "model:X_sdk:28".
        if (context != null) {
            sb.append("versionName:").append(NetworkUtils.getVersionName(context, context.getPackageName()));
            sb.append("_versionCode:").append(NetworkUtils.getVersionCode(context));
            sb.append("_");
        }
        sb.append("model:").append(Build.MODEL);
        sb.append("_sdk:").append(Build.VERSION.SDK_INT);
        return sb.toString();
    }

    public static String getAppInfo(Context context) {
        return getSummary(context);
    }

    public static String getVersionInfo(Context context) {
        return getSummary(context);
    }

    public static String describe(Context context) {
        return getSummary(context);
    }

    public static String getDeviceInfo(Context context) {
        return getSummary(context);
    }

    /**
     * Despite its name, returns the full summary, not just the version name.
     */
    public static String getVersionName(Context context) {
        return getSummary(context);
    }
}
