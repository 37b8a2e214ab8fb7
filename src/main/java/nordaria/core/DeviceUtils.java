/*
 * Gives statistics code the app version, a coarse network mode and a per-module recall check, all
 * through the global application context.
 */
package nordaria.core;

import android.content.Context;
import android.content.SharedPreferences;

import nordaria.app.AppGlobals;
import nordaria.common.NetworkUtils;

/**
 * Description: 统计用的设备与网络信息
 */
public class DeviceUtils {

    /** 网络方式: 0 无网络, 1 WiFi, 2 移动网络 */
    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;

    /** 超过这么久没有上报过, 这次上报算作召回(毫秒) */
    private static final long RECALL_INTERVAL = 7L * 24 * 3600 * 1000;

    private static Context context() {
        return AppGlobals.getContext();
    }

    public static String getVersionName() {
        Context c = context();
        return c == null ? "" : NetworkUtils.getAppVersion(c);
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(context());
    }

    public static boolean isWifi() {
        return NetworkUtils.isWifi(context());
    }

    public static int getNetMode() {
        // WiFi is tested first, so a device on WiFi reports NET_WIFI even when mobile data is also
        // up.
        if (isWifi()) {
            return NET_WIFI;
        }
        return isNetworkAvailable() ? NET_MOBILE : NET_NONE;
    }

    /**
     * 该模块距上次活跃已超过7天时为召回; 每次调用都记下本次时间
     */
    public static boolean isRecall(int module) {
        Context c = context();
        if (c == null) {
            return false;
        }
        SharedPreferences sp = c.getSharedPreferences("analytics_recall", Context.MODE_PRIVATE);
        String key = "last_active_" + module;
        long now = System.currentTimeMillis();
        long last = sp.getLong(key, 0L);
        // The new time is saved before the check, so only the first call after a long gap returns
        // true; a second call for the same module sees the fresh timestamp.
        sp.edit().putLong(key, now).apply();
        // A last time of 0 means nothing was ever stored, so the first call is false. The gap must
        // exceed 7 days, 604,800,000 ms, so a gap of exactly 7 days is false.
        return last > 0 && now - last > RECALL_INTERVAL;
    }
}
