package com.dalneno.corelib.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * The analytics SDK the application reports its events and sessions to.
 */
public interface AppAnalytics {

    void onActivityStart(Activity activity);

    void onActivityStop(Activity activity);

    void onEvent(Context context, int key, String value);

    void onEventWithoutLabel(Context context, int key);

    String getDeviceId(Context context);

    void startUp(Context context);

    void startUpQuietly(Context context);
}
