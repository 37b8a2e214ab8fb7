package com.dalneno.corelib.analytics;

import android.content.Context;

import com.dalneno.corelib.common.AppGlobals;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Counts named user operations of a screen (record) and sends the counts in one event when the
 * screen is left (commit).
 */
public class EventRecorder {

    /** Event id under which the counted operations are sent; the label is "name:count,...". */
    public static final int EVENT_ID = 25000999;

    private static final Map<String, Integer> counts = new LinkedHashMap<>();

    public static void record(String name) {
        String key = name == null ? "" : name;
        synchronized (counts) {
            Integer n = counts.get(key);
            counts.put(key, n == null ? 1 : n + 1);
        }
    }

    public static void commit() {
        StringBuilder label = new StringBuilder();
        synchronized (counts) {
            if (counts.isEmpty()) {
                return;
            }
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                if (label.length() > 0) {
                    label.append(',');
                }
                label.append(e.getKey()).append(':').append(e.getValue());
            }
            counts.clear();
        }
        Context context = AppGlobals.getAppContext();
        if (context != null) {
            Analytics.submitEvent(context, EVENT_ID, label.toString());
        }
    }
}
