/*
 * Every reporter here ends in send, which passes an event id and a text label to
 * Analytics.trackEvent. The labels are built by label() as a name, a colon and figures joined by
 * underscores. One of the two init methods has to run before any event: both set the engine up
 * through initEngine, which also sends the channel event, and init then tracks a session. The
 * class keeps no state of its own.
 */
package nordaria.report;

import android.content.Context;

import nordaria.analytics6.Analytics;
import nordaria.analytics6.AnalyticsSettings;

/**
 * Sends the app's statistics (page, show, click and action events) through the 9Analytics
 * engine. Each event goes out as its id with a label that carries its figures, "name:v1_v2...".
 */
public class AnalyticsSender {

    /** the event that reports which channel the app came from */
    private static final int EVENT_CHANNEL = 66;

    public static void init(Context context, int appId, String channel) {
        initEngine(context, appId, channel);
        // The session is tracked only after the engine exists and the channel event has been
        // queued.
        Analytics.trackSession(context);
    }

    /** Sets the engine up without opening a session; the first event opens it. */
    public static void initAlternative(Context context, int appId, String channel) {
        initEngine(context, appId, channel);
    }

    /**
     * The numeric app id is given to the engine as its decimal string. Analytics.init has to come
     * before the channel event, because that event goes through the engine just set up.
     */
    private static void initEngine(Context context, int appId, String channel) {
        AnalyticsSettings settings = new AnalyticsSettings();
        settings.setAppKey(String.valueOf(appId));
        Analytics.init(context, settings);
        // A null channel becomes an empty label, so the channel event is still sent.
        send(context, EVENT_CHANNEL, channel == null ? "" : channel);
    }

    /**
     * The label is passed on unchanged; callers that need figures build it with label().
     */
    public static void send(Context context, int eventId, String label) {
        Analytics.trackEvent(context, eventId, label);
    }

    public static void sendPageStart(Context context, int pageId) {
        send(context, pageId, "page_start");
    }

    public static void sendPageEnd(Context context, int pageId) {
        send(context, pageId, "page_end");
    }

    /**
     * For example, sendShow(ctx, 101, 3, 7, 9) sends event 101 with the label "show:3_7_9".
     */
    public static void sendShow(Context context, int eventCode, int zoneCode, int previousPageCode, int pageCode) {
        send(context, eventCode, label("show", zoneCode, previousPageCode, pageCode));
    }

    public static void sendClick(Context context, int eventCode, int zoneCode, int previousPageCode, int pageCode) {
        send(context, eventCode, label("click", zoneCode, previousPageCode, pageCode));
    }

    public static void beginAction(Context context, int action) {
        send(context, action, "begin");
    }

    public static void endAction(Context context, int action) {
        send(context, action, "end");
    }

    /**
     * The tagged and timed variants differ only in the trailing tagId figure: begin with (1, 250,
     * 42) gives "begin:1_250_42", and with tag 5 gives "begin:1_250_42_5".
     */
    public static void beginTaggedAction(Context context, int action, int actionResult, int spendTime, int videoId, int tagId) {
        send(context, action, label("begin", actionResult, spendTime, videoId, tagId));
    }

    public static void beginTimedAction(Context context, int action, int actionResult, int spendTime, int videoId) {
        send(context, action, label("begin", actionResult, spendTime, videoId));
    }

    public static void endTaggedAction(Context context, int action, int actionResult, int spendTime, int videoId, int tagId) {
        send(context, action, label("end", actionResult, spendTime, videoId, tagId));
    }

    public static void endTimedAction(Context context, int action, int actionResult, int spendTime, int videoId) {
        send(context, action, label("end", actionResult, spendTime, videoId));
    }

    public static void reportAction(Context context, int action, int actionResult, int subAction, int spendTime) {
        send(context, action, label("action", actionResult, subAction, spendTime));
    }

    public static void reportConfiguredAction(Context context, int action, int actionResult, int subAction, int spendTime, int config) {
        send(context, action, label("action", actionResult, subAction, spendTime, config));
    }

    /**
     * An underscore goes before every value except the first. With no values the result is just
     * "name:". Negative values keep their minus sign, so label("action", 1, -1) gives
     * "action:1_-1".
     */
    static String label(String name, int... values) {
        StringBuilder sb = new StringBuilder(name).append(':');
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append('_');
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }
}
