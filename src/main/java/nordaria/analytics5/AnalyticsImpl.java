/*
 * Implements AppAnalytics on top of the analytics6 Analytics API. The static init configures
 * Analytics with the app key and app id. After that, instances forward events, device-id lookups
 * and session tracking to it. startUp and startUpQuietly track a session only when
 * READ_PHONE_STATE is granted, and differ only in that startUp also logs. The activity start and
 * stop callbacks do nothing.
 */
package nordaria.analytics5;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dalneno.corelib.analytics.AppAnalytics;

import nordaria.app.AppConfig;
import nordaria.common.PermissionUtil;
import nordaria.analytics6.Analytics;
import nordaria.analytics6.AnalyticsSettings;

public class AnalyticsImpl implements AppAnalytics {

    /**
     * -1 means setup has not run; init sets it to 1 after configuring Analytics, and later calls
     * skip setup while it is not -1.
     */
    private static int initialized = -1;

    public static void init(Context context) {
        if (initialized == -1) {
            AnalyticsSettings analyticSettings = new AnalyticsSettings();
            analyticSettings.setAppKey(AppConfig.appKey);
            analyticSettings.setPlatform(AppConfig.appId);
            Analytics.setDebugMode(true);
            Analytics.init(context, analyticSettings);
            initialized = 1;
            Log.e("AppAnalyticsImpl", "=============================HiAnalytics.init=============================");
        }
    }

    @Override
    public void onActivityStart(Activity activity) {
    }

    @Override
    public void onActivityStop(Activity activity) {
    }

    @Override
    public void onEvent(Context context, int key, String value) {
        Analytics.trackEvent(context,key,value);
    }

    @Override
    public void onEventWithoutLabel(Context context, int key) {
        // Events without a label go out with an empty string as their value.
        onEvent(context,key,"");
    }

    @Override
    public String getDeviceId(Context context) {
        return Analytics.getDeviceId(context);
    }

    @Override
    public void startUp(Context context) {
        // Without the permission no session is tracked and nothing is logged.
        if (PermissionUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
             Analytics.trackSession(context);
            Log.e("AppAnalyticsImpl", "=============================HiAnalytics.startUp=============================");
        }
    }

    @Override
    public void startUpQuietly(Context context) {
        if (PermissionUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            Analytics.trackSession(context);
        }
    }
}
