/*
 * Process-wide static settings shared across the SDK: Analytics.init fills appContext, platform
 * and appKey, setDebugMode sets debugMode, and AnalyticsEngine reads userId and
 * crashHandlerEnabled and fills deviceId.
 */
package nordaria.core3;

import android.content.Context;

import nordaria.analytics6.AppInfo;

public class AnalyticsConfig {

    public static int platform;
    public static String appKey;
    public static Context appContext;

    /* SDK 版本信息 */
    public static final String sVersion = "V2.4";

    /* 用户 Id */
    public static String userId = null;

    /* 连续会话超时时间，默认为 30s */
    public static long sessionTimeoutMillis = 30 * 1000;

    /* 是否为debug模式，默认为<code>false</code> */
    public static boolean debugMode = false;

    /**
     * Empty means not loaded yet; AnalyticsEngine.start fills it, and getDeviceId loads a value
     * itself while it is still empty.
     */
    public static String deviceId = "";

    public static AppInfo appInfo = new AppInfo();

    // 记录 Crash 日志
    public static boolean crashHandlerEnabled = true;

    public static String apiUrl = "http://collect.example/api2.ashx";

    public static String funcApiUrl = "http://service.example/api2.ashx";

}
