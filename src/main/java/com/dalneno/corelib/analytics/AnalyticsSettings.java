package com.dalneno.corelib.analytics;

/**
 * Switches of the analytics layer: whether events are reported at all and whether sessions are
 * uploaded. Both start off and are turned on by the application once it is set up.
 */
public class AnalyticsSettings {

    private static final AnalyticsSettings INSTANCE = new AnalyticsSettings();

    private volatile boolean reportEnabled;
    private volatile boolean uploadEnabled;

    private AnalyticsSettings() {
    }

    public static AnalyticsSettings getInstance() {
        return INSTANCE;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public void setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }
}
