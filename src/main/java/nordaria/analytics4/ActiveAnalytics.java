package nordaria.analytics4;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsReporter;

import nordaria.app.AppConfig;

/**
 * Description: 插件的事件上报与每日活跃上报(每天一次)
 */
public class ActiveAnalytics {

    /** 日活事件号 */
    public static final int EVENT_ACTIVE = 25000001;
    private static final String PREFS = "active_analytics";
    private static final String KEY_LAST_DAY = "last_active_day";

    private static ActiveAnalytics instance;
    private final Context context;

    private ActiveAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ActiveAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new ActiveAnalytics(context);
        }
        return instance;
    }

    public void reportEvent(Context context, int eventId) {
        AnalyticsReporter.onEvent(context, eventId);
    }

    public void reportEventWithExtra(Context context, int eventId, String extra) {
        AnalyticsReporter.onEvent(context, eventId, extra == null ? "" : extra);
    }

    public String getAppKey() {
        return AppConfig.appKey;
    }

    /** 今天还没有报过活跃时上报一次 */
    public boolean reportActiveIfDue() {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long today = System.currentTimeMillis() / 86400000L;
        if (sp.getLong(KEY_LAST_DAY, -1L) == today) {
            return false;
        }
        Analytics.onEvent(context, EVENT_ACTIVE);
        sp.edit().putLong(KEY_LAST_DAY, today).apply();
        return true;
    }
}
