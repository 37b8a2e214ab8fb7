/*
 * Names for the download statistics: most are aliases of AnalyticsConstants codes, and three codes
 * are defined here. report passes everything on to AnalyticsConstants.report.
 */
package com.dalneno.corelib.analytics;

/**
 * Codes of the video series and unit download statistics; report sends one action like
 * AnalyticsConstants.report.
 */
public class StatConstants {

    public static final int CHANNEL = AnalyticsConstants.SOURCE_DEFAULT;
    public static final String DEFAULT_VALUE = AnalyticsConstants.DEFAULT_VALUE;
    public static final int RESOURCE_TYPE = AnalyticsConstants.TYPE_FREE;

    public static final int SERIES_DOWNLOAD_START = AnalyticsConstants.ACTION_DOWNLOAD_START;
    public static final int SERIES_DOWNLOAD_STOP = 10;
    /**
     * D_FAILED, EVENT_DOWNLOAD_FAILED and EVENT_DOWNLOAD_ERROR share one code, as D_SUCCESS and
     * EVENT_DOWNLOAD_DONE do, so a report cannot tell those names apart.
     */
    public static final int D_SUCCESS = AnalyticsConstants.ACTION_DOWNLOAD_SUCCESS;
    public static final int D_FAILED = AnalyticsConstants.ACTION_DOWNLOAD_FAIL;
    public static final int EVENT_DOWNLOAD_FAILED = AnalyticsConstants.ACTION_DOWNLOAD_FAIL;
    public static final int EVENT_INSTALL_SUCCESS = 11;
    public static final int EVENT_DOWNLOAD_DONE = AnalyticsConstants.ACTION_DOWNLOAD_SUCCESS;
    public static final int EVENT_DOWNLOAD_ERROR = AnalyticsConstants.ACTION_DOWNLOAD_FAIL;
    public static final int EVENT_NO_NETWORK = 12;

    /**
     * Forwards every argument unchanged and in the same order.
     */
    public static void report(String resId, int resType, String source, int action, String ext1, String ext2, int type) {
        AnalyticsConstants.report(resId, resType, source, action, ext1, ext2, type);
    }
}
