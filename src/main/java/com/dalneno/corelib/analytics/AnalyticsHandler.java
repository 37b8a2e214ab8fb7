package com.dalneno.corelib.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Receiver of the events Analytics sends, set by a host (e.g. the plugin application) that reports
 * through its own channel.
 */
public interface AnalyticsHandler {

    void submitEvent(Context context, int eventId, String label);

    void submitEvent(Context context, int eventId);

    String getAppKey(Context context);

    void reportActive(Context context);

    void reportServiceActive(Context context);

    void submitPageResume(Activity activity);

    void submitPagePause(Activity activity);
}
