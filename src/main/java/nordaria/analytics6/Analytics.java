/*
 * Public static entry point for the tracking SDK. init stores the application context, platform
 * and app key in the shared AnalyticsConfig fields, creates one AnalyticsEngine on the first call
 * and starts it. The tracking calls then forward to that engine, which queues the work on its own
 * thread. init must run before trackEvent, trackSession or getDeviceId, because they throw
 * NullPointerException while the engine is null; setDebugMode and getAppChannel work without an
 * engine.
 */
package nordaria.analytics6;

import android.content.Context;

import nordaria.channel.ChannelUtils;
import nordaria.log.ErrorLogger;
import nordaria.core3.AnalyticsConfig;
import nordaria.core3.AnalyticsEngine;

/**
 * SDK Api Engine 
 *
 */
public final class Analytics {


    /**
     * Session-continuity bounds in milliseconds: 30 s by default, at least 5 s and at most one day
     * (3600 * 24 * 1000 = 86,400,000).
     */
    public static final long DEFAULT_CONTINUOUS_SESSION_MILLIS = 30000;
    public static final long MIN_CONTINUOUS_SESSION_MILLIS = 5000;
    public static final long MAX_CONTINUOUS_SESSION_MILLIS = 3600 * 24 * 1000;

    /**
     * Created by the first init and kept for the life of the process; later init calls reuse it
     * and only call start again.
     */
    private static AnalyticsEngine engine;

    private Analytics() {

    }

    /**
     * 设置Debug 模式
     * 
     * @param enabled
     */
    public static void setDebugMode(boolean enabled) {
        AnalyticsConfig.debugMode = enabled;
    }

    /**
     * Init 9Analytics
     * 
     * @param context
     * @param settings
     */
    public static void init(Context context, AnalyticsSettings settings) {
        if (context == null) {
            throw new NullPointerException("9Analytics : Null context");
        }
        // The context is stored before settings is checked, so a call with null settings still
        // leaves appContext set before it throws.
        AnalyticsConfig.appContext = context.getApplicationContext();

        if (settings == null) {
            throw new NullPointerException(
                    "9Analytics : settings hasn't been initialized.");
        }

        // Platform and app key are copied only when the engine is first created, so settings
        // passed to later init calls do not change these two values.
        if (engine == null) {
            engine = new AnalyticsEngine();
            AnalyticsConfig.platform = settings.getPlatform();
            AnalyticsConfig.appKey = settings.getAppKey();
        }

        engine.start();
    }

    /**
     * The engine is checked before the context, so an uninitialised call with a null context
     * reports the missing init.
     */
    private static void checkInitialized(Context context) {

        if (engine == null) {
            throw new NullPointerException(
                    "9Analytics : hasn't been initialized.");
        }

        if (context == null) {
            throw new NullPointerException("9Analytics : Null context");
        }
    }

    /**
     * The context argument is not used; the engine reads the application context stored by init.
     */
    public static String getDeviceId(Context context) {
        if (engine == null) {
            throw new NullPointerException(
                    "9Analytics : hasn't been initialized.");
        }
        return engine.getDeviceId();
    }

    /**
     * 统计自定义事件
     * 
     * @param context
     * @param eventId
     *            事件ID
     * @param label
     *            事件标签
     */
    public static void trackEvent(Context context, int eventId, String label) {
        checkInitialized(context);
        // Module 0 and no params or extend data: only the id and label reach the event record.
        engine.trackEvent(context, 0, eventId, label, null, null);
    }

    /**
     * 手动统计一次会话
     * 
     * @param context
     */
    public static void trackSession(Context context) {
        checkInitialized(context);
        engine.trackSession(context);
    }

    /**
     * If ChannelUtils throws, the error is reported and the empty string is returned instead of an
     * exception.
     */
    public static String getAppChannel(Context context) {
        String channel = "";
        try {
            channel = ChannelUtils.getChannel(context);
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
        return channel;
    }

}
