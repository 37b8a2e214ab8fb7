/*
 * Static settings and a last-sent timestamp that callers consult before sending analytics data.
 * init loads the timestamp from preferences. markSent updates it in memory and on disk and clears
 * the deferred flag. The interval checks compare the current time against it.
 */
package nordaria.core3;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description: 统计数据的发送策略. 实时模式(默认): 每条事件存下后即发; 批量模式: 按间隔发,
 * 没有间隔时随会话一起发. 上次发送时间存在本地, 进程重启后接着算间隔
 */
public class UploadPolicy {

    public static final int MODE_INSTANT = 0;
    public static final int MODE_BATCH = 1;

    private static final String PREFS = "9analytics";
    private static final String KEY_LAST_SENT = "last_sent_millis";

    /**
     * mode, sendIntervalMillis and wifiOnly are package-private and have no setters in this class.
     */
    static int mode = MODE_INSTANT;
    /** 批量模式的发送间隔(毫秒), 0为不限 */
    static long sendIntervalMillis = 0;
    static boolean wifiOnly = false;

    /**
     * Stays zero until init or markSent runs, so the first interval check passes at once.
     */
    private static long lastSentMillis = 0;
    /** 会话时没到间隔而推迟的发送, 由下一条事件补发 */
    private static boolean deferred = false;

    public static synchronized void init() {
        Context context = AnalyticsConfig.appContext;
        if (context != null) {
            lastSentMillis = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_LAST_SENT, 0);
        }
    }

    public static boolean isInstantMode() {
        return mode == MODE_INSTANT;
    }

    public static boolean isBatchMode() {
        return mode == MODE_BATCH;
    }

    public static boolean hasSendInterval() {
        return sendIntervalMillis > 0;
    }

    public static boolean isWifiOnly() {
        return wifiOnly;
    }

    private static synchronized boolean intervalReached() {
        // With an interval of 60000 and a last send 45000 ms ago this gives false; with an
        // interval of 0 any non-negative elapsed time passes.
        return System.currentTimeMillis() - lastSentMillis >= sendIntervalMillis;
    }

    /** 实时模式下, 有间隔时也要等到间隔过去才发 */
    public static boolean shouldSendNow() {
        return !hasSendInterval() || intervalReached();
    }

    /** 事件之后: 间隔已到, 或有推迟的发送 */
    public static synchronized boolean isEventIntervalReached() {
        // A deferred send makes the next event send regardless of the interval.
        return deferred || intervalReached();
    }

    public static boolean isSessionIntervalReached() {
        return intervalReached();
    }

    public static synchronized void deferSend() {
        deferred = true;
    }

    public static synchronized void markSent() {
        // Call this only after a send succeeds; otherwise the interval keeps counting from the
        // older send and a deferred send stays pending.
        deferred = false;
        lastSentMillis = System.currentTimeMillis();
        Context context = AnalyticsConfig.appContext;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            sp.edit().putLong(KEY_LAST_SENT, lastSentMillis).apply();
        }
    }
}
