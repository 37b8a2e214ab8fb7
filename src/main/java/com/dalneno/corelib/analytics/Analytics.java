/*
 * Funnels labelled events into submitEvent, which drops them when the context is null or reporting
 * is off in AnalyticsSettings, then hands them to the host-set AnalyticsHandler if one is
 * installed, else to AnalyticsReporter. The onEvent, logEvent, trackEvent, record and report
 * overloads add no behaviour: each forwards to a submitEvent form, with "" for a missing label,
 * except onEvent(String), which goes to EventRecorder. Page resume, page pause and user-active
 * reports use the same handler-first order but fall back to the SDK object AnalyticsReporter holds
 * once its init has run. getChannel and getDeviceId read values without sending anything.
 */
package com.dalneno.corelib.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The event statistics every screen reports to. An event is an id and an optional label (given as
 * text or as a string resource). Events go to the handler a host has set (the plugin application
 * sets its own), else to the application's analytics SDK through AnalyticsReporter. Nothing is
 * sent while reporting is switched off in AnalyticsSettings.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    /**
     * Volatile, so a handler set on one thread is seen by reporting threads; each report copies it
     * once into a local, so a concurrent release cannot null it between the check and the call.
     */
    private static volatile AnalyticsHandler delegate;

    public static void setDelegate(AnalyticsHandler handler) {
        delegate = handler;
    }

    /** Drops the handler set by the host, so later events go to the application's SDK. */
    public static void release() {
        delegate = null;
    }

    public static void submitEvent(Context context, int eventId) {
        submitEvent(context, eventId, "");
    }

    public static void submitEvent(Context context, int eventId, String label) {
        // The switch is checked on every event, so switching reporting off also silences a host
        // handler.
        if (context == null || !AnalyticsSettings.getInstance().isReportEnabled()) {
            return;
        }
        AnalyticsHandler handler = delegate;
        if (handler != null) {
            // Null or empty labels go to the handler's two-argument form, any other label to the
            // three-argument one.
            if (TextUtils.isEmpty(label)) {
                handler.submitEvent(context, eventId);
            } else {
                handler.submitEvent(context, eventId, label);
            }
        } else {
            // The label passes on unchanged; AnalyticsReporter makes the same empty-label split
            // and only logs the event if its SDK was never loaded.
            AnalyticsReporter.onEvent(context, eventId, label);
        }
    }

    public static void submitEvent(Context context, int eventId, int labelRes) {
        if (context == null) {
            return;
        }
        // The resource is looked up before the reporting switch is checked, so an unknown resource
        // id throws even while reporting is off.
        submitEvent(context, eventId, context.getString(labelRes));
    }

    /** An event known only by its name: reported through the event recorder of the current page. */
    public static void onEvent(String name) {
        // Neither the reporting switch nor the delegate applies to events sent by name.
        EventRecorder.record(name);
    }

    /**
     * This and every overload down to onPageResume differ only in name, forwarding their arguments
     * to submitEvent.
     */
    public static void onEvent(Context context, int eventId) {
        submitEvent(context, eventId, "");
    }

    public static void onEvent(Context context, int eventId, String label) {
        submitEvent(context, eventId, label);
    }

    public static void onEvent(Context context, int eventId, int labelRes) {
        submitEvent(context, eventId, labelRes);
    }

    public static void onEventWithLabel(Context context, int eventId, String label) {
        submitEvent(context, eventId, label);
    }

    public static void onEventWithLabel(Context context, int eventId, int labelRes) {
        submitEvent(context, eventId, labelRes);
    }

    public static void onEventRes(Context context, int eventId, int labelRes) {
        submitEvent(context, eventId, labelRes);
    }

    public static void onEventWithLabelRes(Context context, int eventId, int labelRes) {
        submitEvent(context, eventId, labelRes);
    }

    public static void onEventLabelRes(Context context, int eventId, int labelRes) {
        submitEvent(context, eventId, labelRes);
    }

    public static void logEvent(Context context, int eventId) {
        submitEvent(context, eventId, "");
    }

    public static void logEvent(Context context, int eventId, String label) {
        submitEvent(context, eventId, label);
    }

    public static void logEvent(Context context, int eventId, int labelRes) {
        submitEvent(context, eventId, labelRes);
    }

    public static void logEventByResId(Context context, int eventId, int labelRes) {
        submitEvent(context, eventId, labelRes);
    }

    public static void trackEvent(Context context, int eventId) {
        submitEvent(context, eventId, "");
    }

    public static void trackEvent(Context context, int eventId, String label) {
        submitEvent(context, eventId, label);
    }

    public static void trackEvent(Context context, int eventId, int labelRes) {
        submitEvent(context, eventId, labelRes);
    }

    public static void trackEventLabel(Context context, int eventId, String label) {
        submitEvent(context, eventId, label);
    }

    public static void submitEventRes(Context context, int eventId, int labelRes) {
        submitEvent(context, eventId, labelRes);
    }

    public static void submitLabeledEvent(Context context, int eventId, String label) {
        submitEvent(context, eventId, label);
    }

    public static void record(Context context, int eventId, int labelRes) {
        submitEvent(context, eventId, labelRes);
    }

    public static void record(Context context, int eventId, String label) {
        submitEvent(context, eventId, label);
    }

    public static void report(Context context, int eventId, int labelRes) {
        submitEvent(context, eventId, labelRes);
    }

    public static void report(Context context, int eventId, String label) {
        submitEvent(context, eventId, label);
    }

    public static void reportEvent(Context context, int eventId) {
        submitEvent(context, eventId, "");
    }

    public static void reportEvent(Context context, int eventId, int labelRes) {
        submitEvent(context, eventId, labelRes);
    }

    public static void reportEvent(Context context, int eventId, String label) {
        submitEvent(context, eventId, label);
    }

    public static void onPageResume(Activity activity) {
        if (!AnalyticsSettings.getInstance().isReportEnabled()) {
            return;
        }
        AnalyticsHandler handler = delegate;
        // With a handler set, only the handler hears of the page and the SDK is not told.
        if (handler != null) {
            handler.submitPageResume(activity);
            return;
        }
        // Null until AnalyticsReporter.init has loaded the SDK, in which case the resume is
        // dropped without a log.
        AppAnalytics sdk = AnalyticsReporter.getSdk();
        if (sdk != null) {
            sdk.onActivityStart(activity);
        }
    }

    /**
     * Mirrors onPageResume, closing the page with onActivityStop on the same SDK.
     */
    public static void onPagePause(Activity activity) {
        if (!AnalyticsSettings.getInstance().isReportEnabled()) {
            return;
        }
        AnalyticsHandler handler = delegate;
        if (handler != null) {
            handler.submitPagePause(activity);
            return;
        }
        AppAnalytics sdk = AnalyticsReporter.getSdk();
        if (sdk != null) {
            sdk.onActivityStop(activity);
        }
    }

    /** Reports that the user is active (e.g. the screen came on with our wallpaper). */
    public static void reportActive(Context context) {
        if (!AnalyticsSettings.getInstance().isReportEnabled()) {
            return;
        }
        AnalyticsHandler handler = delegate;
        if (handler != null) {
            handler.reportActive(context);
            return;
        }
        AppAnalytics sdk = AnalyticsReporter.getSdk();
        if (sdk != null) {
            // Always the quiet start-up here, whatever the upload setting that
            // AnalyticsReporter.startSession consults to choose between startUp and
            // startUpQuietly.
            sdk.startUpQuietly(context);
        } else {
            // Unlike the page calls, a missing SDK is logged here.
            Log.d(TAG, "reportActive before init");
        }
    }

    /** The distribution channel written in the manifest's "CHANNEL" meta-data; "" when absent. */
    public static String getChannel(Context context) {
        try {
            // Any failure, such as the package lookup throwing, is logged and ends in the ""
            // below.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // String.valueOf turns a meta-data value the platform read as a number, for
                // example 123, into "123".
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (Exception e) {
            Log.w(TAG, "channel: " + e);
        }
        return "";
    }

    public static String getDeviceId(Context context) {
        // Gives "" while the SDK is not loaded.
        return AnalyticsReporter.getDeviceId(context);
    }
}
