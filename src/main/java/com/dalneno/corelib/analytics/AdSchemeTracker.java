package com.dalneno.corelib.analytics;

/**
 * Counts the shows of an ad scheme (scheme id, data type, slot) with the page's event recorder.
 */
public class AdSchemeTracker {

    public static void report(String adSchemeId, String dataType, String adSlot) {
        EventRecorder.record("adScheme|" + adSchemeId + "|" + dataType + "|" + adSlot);
    }
}
