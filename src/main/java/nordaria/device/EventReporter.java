/*
 * report sends an event through Analytics.onEvent with the application context; a null label goes
 * out as an empty string, and any exception is logged instead of thrown.
 */
package nordaria.device;

import android.content.Context;

import com.dalneno.corelib.analytics.Analytics;

import nordaria.log.ErrorLogger;

/**
 * Description: 锁屏的统计上报: 事件号加标签(通常是锁屏配置的包名)
 */
public class EventReporter {

    public static void report(Context context, int eventId, String label) {
        if (context == null) {
            return;
        }
        try {
            Analytics.onEvent(context.getApplicationContext(), eventId, label == null ? "" : label);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** 亮屏, 标签为当前包名 */
    public static void reportScreenOn(Context context) {
        // The context is used here before report's null check, so it must not be null.
        report(context, EventType.Event.EVENT_SCREEN_ON, context.getPackageName());
    }
}
