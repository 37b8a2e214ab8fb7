/*
 * Static helpers that read the network state, the app's version name and a once-per-process recall
 * flag from AnalyticsConfig.appContext. Without a context each helper falls back to no network, an
 * empty version name, or not a recall. isRecall is the only method that writes, and it stores the
 * current start time in the 9analytics preferences file.
 */
package nordaria.core3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import nordaria.log.ErrorLogger;

/**
 * Description: 统计用的环境信息: 网络状态, 版本名, 是否为召回用户; 都取自AnalyticsConfig.appContext
 */
public class EnvUtils {

    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;

    /** 距上次启动超过这么久算召回 */
    static final long RECALL_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private static final String PREFS = "9analytics";
    private static final String KEY_LAST_START = "last_start_millis";

    /**
     * Null until isRecall decides; after that the answer is cached for the life of the process.
     */
    private static Boolean recall;

    /**
     * Returns null when there is no context, no ConnectivityManager, or an exception.
     */
    private static NetworkInfo activeNetwork() {
        Context context = AnalyticsConfig.appContext;
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** NET_NONE, NET_WIFI or NET_MOBILE */
    public static int getNetMode() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Any connected type other than TYPE_WIFI, ethernet included, counts as NET_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }

    public static String getVersionName() {
        Context context = AnalyticsConfig.appContext;
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The manifest may omit versionName, so null becomes an empty string.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return "";
        }
    }

    /**
     * 本进程第一次问时定下: 上次启动在RECALL_MILLIS之前即为召回(第一次启动不算), 并记下这次启动时间
     */
    public static synchronized boolean isRecall() {
        if (recall == null) {
            Context context = AnalyticsConfig.appContext;
            if (context == null) {
                // Nothing is cached here, so a later call can still decide once a context exists.
                return false;
            }
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            long now = System.currentTimeMillis();
            long last = sp.getLong(KEY_LAST_START, 0);
            // The threshold is 604800000 ms; a start eight days ago gives true, six days ago gives
            // false, and a stored 0 marks a first launch and gives false.
            recall = last > 0 && now - last >= RECALL_MILLIS;
            // The new time is stored even when the answer is false, so the next process measures
            // from this launch.
            sp.edit().putLong(KEY_LAST_START, now).apply();
        }
        return recall;
    }
}
