package com.dalneno.corelib.analytics;

/**
 * Codes of the video feed statistics: feed tabs and sources a video is opened from, detail results
 * and the actions on a video series or unit. report sends one resource action like
 * AnalyticsConstants.report.
 */
public class AnalyticsEvent {

    public static final String NONE = "";
    public static final int DEFAULT = 0;
    public static final int DEFAULT_DATA_TYPE = 0;

    public static final int SOURCE = 1;
    public static final int SOURCE_RECOMMEND = 2;
    public static final int SOURCE_HOTTEST = 3;
    public static final int SOURCE_LATEST = 4;
    public static final int SOURCE_NEWEST = 5;
    public static final int SOURCE_FOLLOW = 6;
    public static final int SEARCH_VIDEO = 7;
    public static final int FROM_PERSONAL_CENTER_FIRST_TAB = 8;
    public static final int FROM_PERSONAL_CENTER_SECOND_TAB = 9;
    public static final int FROM_PERSONAL_CENTER_THIRD_TAB = 10;

    public static final int FEED_TYPE_HOTTEST = 1;
    public static final int FEED_TYPE_LATEST = 2;

    /** Event ids of the category page tabs. */
    public static final int PAGE_TAB_0 = 25000911;
    public static final int PAGE_TAB_1 = 25000912;
    public static final int PAGE_TAB_2 = 25000913;
    public static final int PAGE_TAB_3 = 25000914;
    public static final int PAGE_TAB_4 = 25000915;
    public static final int PAGE_TAB_5 = 25000916;

    /** Results of a detail load: the first and the second (paged) result carry no video list. */
    public static final int RESULT_FIRST = 1;
    public static final int RESULT_SECOND = 2;

    public static final String EVENT_DOWNLOAD = "download";
    public static final String EVENT_APPLY = "apply";
    public static final String EVENT_MAKE = "make";
    public static final String SERIES_DOWNLOAD_START = "download";
    public static final String SERIES_DOWNLOAD_CONTINUE = "continue";
    public static final String SERIES_APPLY = "apply";

    public static void report(String resId, int resType, String source, int result, String ext1, String ext2, int type) {
        AnalyticsConstants.report(resId, resType, source, result, ext1, ext2, type);
    }
}
