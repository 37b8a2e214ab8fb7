/*
 * Each submit method hands its event to the bridge set by setAnInterface and returns. Without a
 * bridge, it builds the reporter call itself and queues it on a background thread, so the caller
 * never waits. Page start and end events are paired through a shared map of start times keyed by
 * page id. init should run before any event sent with a null context.
 */
package com.dalneno.corelib.analytics;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Content statistics: page stay time, resource shows and clicks, CPC clicks and video play time.
 * A host may route them elsewhere with setAnInterface (the plugin application does); otherwise they
 * are sent with the application's event reporter (found by name, as the bridges find theirs) on a
 * background thread, since sending touches the network.
 */
public class CvAnalysis {

    /**
     * Public and non-final, so a host can point the reflective calls at another class;
     * invokeReporter reads it on every send.
     */
    public static String reporterClassName = "nordaria.stats.EventReporter";

    /**
     * Volatile, and each submit reads it once into a local, so a bridge swapped mid-call cannot
     * turn the checked value null before it is used.
     */
    private static volatile AnalyticsBridge anInterface;
    private static Context appContext;
    private static final Map<Integer, Long> pageStarts = new HashMap<>();
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        // setAnInterface does not call init on the bridge, so only a bridge set before this call
        // receives the context.
        AnalyticsBridge bridge = anInterface;
        if (bridge != null) {
            bridge.init(appContext);
        }
    }

    public static void setAnInterface(AnalyticsBridge bridge) {
        anInterface = bridge;
    }

    private static Context app(Context context) {
        // The caller's own application context wins; the one stored by init is used only when the
        // caller passes null, and with both missing the result is null.
        return context != null ? context.getApplicationContext() : appContext;
    }

    public static void submitPageStartEvent(Context context, int pageId) {
        AnalyticsBridge bridge = anInterface;
        if (bridge != null) {
            bridge.submitPageStartEvent(context, pageId);
            return;
        }
        // A second start for the same page overwrites the first; elapsedRealtime keeps counting
        // through wall clock changes.
        synchronized (pageStarts) {
            pageStarts.put(pageId, SystemClock.elapsedRealtime());
        }
    }

    /** Sends the time spent on the page since its start event; an end without a start is dropped. */
    public static void submitPageEndEvent(Context context, int pageId) {
        AnalyticsBridge bridge = anInterface;
        if (bridge != null) {
            bridge.submitPageEndEvent(context, pageId);
            return;
        }
        Long start;
        synchronized (pageStarts) {
            start = pageStarts.remove(pageId);
        }
        if (start == null) {
            return;
        }
        // Measured here, not when the queued task runs. Integer division drops the remainder:
        // 2,500 ms gives 2, and anything under 1,000 ms gives 0.
        final int seconds = (int) ((SystemClock.elapsedRealtime() - start) / 1000);
        send(context, new Sender() {
            public void send(Context c) {
                invokeReporter("reportShowImmediately", c, pageId, seconds, 0, 0, 0);
            }
        });
    }

    public static void submitShowEvent(Context context, int pageId, int positionId, int resId, int resType) {
        submitShowEvent(context, pageId, positionId, resId, resType, 0);
    }

    public static void submitShowEvent(Context context, final int pageId, final int positionId, final int resId,
                                       final int resType, final int sourceId) {
        AnalyticsBridge bridge = anInterface;
        if (bridge != null) {
            bridge.submitShowEvent(context, pageId, positionId, resId, resType, sourceId);
            return;
        }
        send(context, new Sender() {
            public void send(Context c) {
                invokeReporter("reportShowImmediately", c, pageId, 0, resId, resType, sourceId);
            }
        });
    }

    public static void submitClickEvent(Context context, int pageId, int positionId, int resId, int resType) {
        submitClickEvent(context, pageId, positionId, resId, resType, 0);
    }

    public static void submitClickEvent(Context context, final int pageId, final int positionId, final int resId,
                                        final int resType, final int sourceId) {
        AnalyticsBridge bridge = anInterface;
        if (bridge != null) {
            bridge.submitClickEvent(context, pageId, positionId, resId, resType, sourceId);
            return;
        }
        send(context, new Sender() {
            public void send(Context c) {
                // Click reports carry position, resource and source but no page id; CPC clicks
                // below use the same reporter call.
                invokeReporter("reportClick", c, positionId, resId, resType, sourceId);
            }
        });
    }

    public static void submitCpcClickEvent(Context context, final int positionId, final int resId,
                                           final int resType, final int sourceId) {
        AnalyticsBridge bridge = anInterface;
        if (bridge != null) {
            bridge.submitCpcClickEvent(context, positionId, resId, resType, sourceId);
            return;
        }
        send(context, new Sender() {
            public void send(Context c) {
                invokeReporter("reportClick", c, positionId, resId, resType, sourceId);
            }
        });
    }

    public static void submitVideoPlayTimeEvent(Context context, final int pageId, final int playTime,
                                                final int resId, final int resType, final int totalTime) {
        AnalyticsBridge bridge = anInterface;
        if (bridge != null) {
            bridge.submitVideoPlayTimeEvent(context, pageId, playTime, resId, resType, totalTime);
            return;
        }
        send(context, new Sender() {
            public void send(Context c) {
                // Play time fills the stay-time slot used by page ends, and the total length fills
                // the last slot.
                invokeReporter("reportShowImmediately", c, pageId, playTime, resId, resType, totalTime);
            }
        });
    }

    private interface Sender {
        void send(Context context);
    }

    private static void invokeReporter(String method, Context context, int... values) {
        try {
            // Loaded through the context's class loader on each call; with four values, as in
            // reportClick, the lookup is reportClick(Context, int, int, int, int), invoked as a
            // static method.
            Class<?> cls = Class.forName(reporterClassName, true, context.getClassLoader());
            Class<?>[] types = new Class<?>[values.length + 1];
            Object[] args = new Object[values.length + 1];
            types[0] = Context.class;
            args[0] = context;
            for (int i = 0; i < values.length; i++) {
                types[i + 1] = int.class;
                args[i + 1] = values[i];
            }
            cls.getMethod(method, types).invoke(null, args);
        } catch (Throwable e) {
            android.util.Log.w("CvAnalysis", method + " failed: " + e);
        }
    }

    private static void send(Context context, final Sender task) {
        final Context c = app(context);
        // Without any context the event is dropped before it is queued.
        if (c == null) {
            return;
        }
        // A single thread sends the events one at a time, in the order they were submitted.
        sender.execute(new Runnable() {
            @Override
            public void run() {
                task.send(c);
            }
        });
    }
}
