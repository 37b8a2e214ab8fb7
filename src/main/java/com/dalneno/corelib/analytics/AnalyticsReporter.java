/*
 * Loads the application's AppAnalytics by class name in init and keeps it, with the application
 * context, in statics that every other method reads. Events, session start-up and device id all go
 * through getSdk; before a successful init, events are logged and dropped and the device id is "".
 * The promoted-app download states are ordinary events with fixed ids and a two-part label.
 */
package com.dalneno.corelib.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * The application's link to its analytics SDK: events with an optional label, the start-up
 * session, and the download states of promoted apps. Events sent before init are only logged.
 * The SDK is the application's AppAnalytics implementation, found by name (it lives in the
 * application, above this library), the way the analytics bridges find their targets.
 */
public class AnalyticsReporter {
    private static final String TAG = "AnalyticsReporter";

    /** Event ids of the promoted-app download states; the label is "infoCode|clickKey". */
    public static final int EVENT_DOWNLOADING = 25000701;
    public static final int EVENT_DOWNLOAD_COMPLETE = 25000702;
    public static final int EVENT_DOWNLOAD_FAILED = 25000703;

    /**
     * Public and mutable, read only by init, so any change must happen before the first successful
     * init.
     */
    public static String sdkClassName = "nordaria.analytics5.AnalyticsImpl";

    private static AppAnalytics sdk;
    private static Context appContext;

    public static synchronized void init(Context context) {
        // Once an SDK is held later calls do nothing; after a failed load sdk stays null, so the
        // next init tries again and also replaces appContext.
        if (sdk != null) {
            return;
        }
        appContext = context.getApplicationContext();
        try {
            // forName with true runs the static initializers; the static init(Context) is invoked
            // with no instance, then a public no-argument instance is made and cast. Any failure,
            // a wrong type included, is caught and logged, leaving sdk null even if the static
            // init already ran.
            Class<?> cls = Class.forName(sdkClassName, true, appContext.getClassLoader());
            cls.getMethod("init", Context.class).invoke(null, appContext);
            sdk = (AppAnalytics) cls.newInstance();
        } catch (Throwable e) {
            Log.w(TAG, "analytics sdk not available: " + e);
        }
    }

    static synchronized AppAnalytics getSdk() {
        return sdk;
    }

    public static void startSession(Context context) {
        AppAnalytics a = getSdk();
        // With uploads enabled in AnalyticsSettings the full startUp runs, otherwise
        // startUpQuietly; without an SDK neither does.
        if (a != null && AnalyticsSettings.getInstance().isUploadEnabled()) {
            a.startUp(context);
        } else if (a != null) {
            a.startUpQuietly(context);
        }
    }

    public static void onEvent(Context context, int eventId) {
        onEvent(context, eventId, "");
    }

    public static void onEvent(Context context, int eventId, String label) {
        AppAnalytics a = getSdk();
        if (a == null) {
            Log.d(TAG, "not initialized, event " + eventId + " " + label);
            return;
        }
        // An empty or null label uses the SDK's label-less call.
        if (TextUtils.isEmpty(label)) {
            a.onEventWithoutLabel(context, eventId);
        } else {
            a.onEvent(context, eventId, label);
        }
    }

    public static void onEventWithLabel(Context context, int eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void logEvent(Context context, int eventId) {
        onEvent(context, eventId, "");
    }

    public static void logEventWithLabel(Context context, int eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void report(Context context, int eventId) {
        onEvent(context, eventId, "");
    }

    public static void report(Context context, int eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void reportEvent(Context context, int eventId) {
        onEvent(context, eventId, "");
    }

    public static void reportEvent(Context context, int eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void submitEvent(Context context, int eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void reportDownloading(String infoCode, String clickKey) {
        reportDownloadState(EVENT_DOWNLOADING, infoCode, clickKey);
    }

    public static void reportDownloadComplete(String infoCode, String clickKey) {
        reportDownloadState(EVENT_DOWNLOAD_COMPLETE, infoCode, clickKey);
    }

    public static void reportDownloadFailed(String infoCode, String clickKey) {
        reportDownloadState(EVENT_DOWNLOAD_FAILED, infoCode, clickKey);
    }

    private static void reportDownloadState(int eventId, String infoCode, String clickKey) {
        // Uses the context saved by init, which is set even when the SDK failed to load; in that
        // case onEvent logs the state instead.
        Context context = appContext;
        if (context == null) {
            Log.d(TAG, "not initialized, download state " + eventId);
            return;
        }
        // For example reportDownloadFailed("a1", "k9") sends event 25000703 with label "a1|k9"; a
        // null part appears as "null".
        onEvent(context, eventId, infoCode + "|" + clickKey);
    }

    public static String getDeviceId(Context context) {
        AppAnalytics a = getSdk();
        return a == null ? "" : a.getDeviceId(context);
    }
}
