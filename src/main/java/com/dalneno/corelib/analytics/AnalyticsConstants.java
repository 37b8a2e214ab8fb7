/*
 * Holds the int and string codes callers put into resource reports, grouped as actions, free/paid
 * types, opening sources, feed tabs, data types and detail-list queries, with several names
 * sharing one value. report is the single sender: it turns a resource id, type, source, action,
 * two extras and a free/paid type into one Analytics event whose id is the type and whose label
 * joins the rest with "|". Every other static method reshapes its arguments and ends in report.
 * The one mutable member is sourceType, a shared static that callers read and write directly.
 */
package com.dalneno.corelib.analytics;

import android.content.Context;

import com.dalneno.corelib.common.AppGlobals;

/**
 * Codes of the resource statistics (where a resource was opened from, what was done with it and
 * whether it was free) and the report that sends one resource action.
 */
public class AnalyticsConstants {

    // ----- actions on a resource
    public static final int ACTION_VIEW = 1;
    /**
     * Action codes run 1 to 9 but several names share a value: DOWNLOAD and DOWNLOAD_START are 4,
     * DONE, COMPLETE and SUCCESS are 5, BUY_CLICK and PAY_START are 7, so a report cannot tell
     * such names apart.
     */
    public static final int ACTION_START = 2;
    public static final int ACTION_FINISH = 3;
    public static final int ACTION_DOWNLOAD = 4;
    public static final int ACTION_DOWNLOAD_START = 4;
    public static final int ACTION_DOWNLOAD_DONE = 5;
    public static final int ACTION_DOWNLOAD_COMPLETE = 5;
    public static final int ACTION_DOWNLOAD_SUCCESS = 5;
    public static final int ACTION_DOWNLOAD_FAIL = 6;
    public static final int ACTION_BUY_CLICK = 7;
    public static final int ACTION_PAY_START = 7;
    public static final int ACTION_PAY_SUCCESS = 8;
    public static final int ACTION_PAY_FAIL = 9;
    /**
     * The STEP_ and STATE_ names alias the download actions rather than adding values.
     */
    public static final int STEP_START = ACTION_DOWNLOAD_START;
    public static final int STEP_FINISH = ACTION_DOWNLOAD_DONE;
    public static final int STATE_DOWNLOAD_START = ACTION_DOWNLOAD_START;
    public static final int STATE_DOWNLOAD_SUCCESS = ACTION_DOWNLOAD_SUCCESS;
    public static final int STATE_DOWNLOAD_FAIL = ACTION_DOWNLOAD_FAIL;

    // ----- extra values of a report
    public static final String DEFAULT_VALUE = "";
    /**
     * All four extra-value names are the empty string, which is also what report writes for a null
     * extra.
     */
    public static final String EMPTY_VALUE = "";
    public static final String NO_VALUE = "";
    public static final String VALUE_NONE = "";

    // ----- free or paid
    public static final int TYPE_FREE = 0;
    /**
     * Free/paid types: 0 free (also NORMAL), 1 paid (also CHARGE), 2 VIP; the STATE_FREE/PAID,
     * STATUS_FREE/PAID, RES_TYPE_, DIY_TYPE_ and SOURCE_EFFECT_ names below alias these.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_PAID = 1;
    public static final int TYPE_CHARGE = 1;
    public static final int TYPE_VIP = 2;
    public static final int STATE_FREE = TYPE_FREE;
    public static final int STATE_PAID = TYPE_PAID;
    public static final int STATUS_FREE = TYPE_FREE;
    public static final int STATUS_PAID = TYPE_PAID;
    /**
     * STATUS_OK and STATUS_FAILED are not aliases of the types: OK is 1 like PAID and FAILED is 0
     * like FREE, so the meaning depends on which slot the value fills.
     */
    public static final int STATUS_OK = 1;
    public static final int STATUS_FAILED = 0;
    public static final int VALUE_TRUE = 1;
    public static final int VALUE_FALSE = 0;
    public static final int RES_TYPE_FREE = TYPE_FREE;
    public static final int RES_TYPE_VIP = TYPE_VIP;
    public static final int DIY_TYPE_FREE = TYPE_FREE;
    public static final int DIY_TYPE_PAID = TYPE_PAID;
    public static final int SOURCE_EFFECT_FREE = TYPE_FREE;
    public static final int SOURCE_EFFECT_VIP = TYPE_VIP;
    public static final int RES_TYPE_WING = 80040;

    // ----- where a resource was opened from (sp)
    public static final int SOURCE_DEFAULT = 0;
    /**
     * Source codes are sparse: 0 to 5, then 10 to 27 and 30 to 59, with SCENE_DEFAULT and
     * DEFAULT_SCENE reusing 0.
     */
    public static final int SOURCE_TYPE = 1;
    public static final int SOURCE_CODE = 2;
    public static final int DOWNLOAD_SOURCE = 3;
    public static final int SOURCE_PAGE = 4;
    public static final int SOURCE_DIY = 5;
    public static final int SCENE_DEFAULT = 0;
    public static final int DEFAULT_SCENE = SCENE_DEFAULT;
    public static final int SOURCE_RES_LIST = 10;
    public static final int SOURCE_WALLPAPER_LIST = 11;
    public static final int SOURCE_CATEGORY = 12;
    public static final int SOURCE_LATEST = 13;
    public static final int SOURCE_QQ = 14;
    public static final int SOURCE_WECHAT = 15;
    public static final int SOURCE_FREE = 16;
    public static final int SOURCE_PAID = 17;
    public static final int SOURCE_TAG = 18;
    public static final int SOURCE_TOPIC = 19;
    public static final int SOURCE_TOPIC_EXTRA = 20;
    public static final int SOURCE_RANK_FREE = 21;
    public static final int SOURCE_RANK_FEE = 22;
    public static final int SOURCE_PREFERENTIAL_LIST = 23;
    public static final int SOURCE_VIP_LIST = 24;
    public static final int SOURCE_FOLLOW = 25;
    public static final int SOURCE_FOREGROUND = 26;
    public static final int SOURCE_COIN_WELFARE = 27;
    public static final int FROM_RES_LIST = 30;
    public static final int FROM_PROMOTION_LIST = 31;
    public static final int FROM_QQWECHAT_TAG_LIST = 32;
    public static final int FROM_STATIC_TAG_LIST = 33;
    public static final int FROM_FOREGROUND_TAG_LIST = 34;
    public static final int FROM_SEARCH_QQ_WECHAT_WALLPAPER = 35;
    public static final int FROM_SEARCH_STATIC_WALLPAPER = 36;
    public static final int FROM_SP_DOWNLOAD_PICK = 37;
    public static final int FROM_WALLPAPER_WINDOW_QQ_WECHAT = 38;
    public static final int FROM_WALLPAPER_WINDOW_STATIC = 39;
    public static final int FROM_WALLPAPER_WINDOW_VIDEO = 40;
    public static final int FROM_WX_CIRCLE_COVER = 41;
    public static final int FROM_WX_CIRCLE_COVER_LIST = 42;
    public static final int FROM_WX_CIRCLE_COVER_HOT = 43;
    public static final int FROM_WX_CIRCLE_COVER_TOPIC = 44;
    public static final int FROM_WX_CIRCLE_COVER_SUBJECT = 45;
    public static final int FROM_WX_CIRCLE_COVER_TAG_LIST = 46;
    public static final int FROM_WX_CIRCLE_COVER_CATEGORY_HOT = 47;
    public static final int FROM_WX_CIRCLE_COVER_CATEGORY_NEW = 48;
    public static final int SP_WALLPAPER_VIDEO_FLOW = 49;
    public static final int SP_WX_CIRCLE_COVER_FLOW = 50;
    public static final int MESSAGE_LIST = 51;
    public static final int ACTION_EVENT_SOURCE = 52;
    public static final int VIDEO_DETAIL_SOURCE = 53;
    public static final int VIDEO_WALLPAPER_SOURCE = 54;
    public static final int DETAIL_FROM_ADVERT = 55;
    public static final int DETAIL_FROM_ADVERT_WALLPAPER = 56;
    public static final int VIDEO_FROM_TYPE = 57;
    public static final int DELETE_NOTICE_SOURCE = 58;
    public static final int DELETE_NOTICE_SOURCE_ALT = 59;
    /**
     * The only non-final field: a process-wide value starting at SOURCE_DEFAULT, with no
     * synchronization, so whoever writes it last decides what later readers see.
     */
    public static int sourceType = SOURCE_DEFAULT;

    // ----- feed tabs
    public static final int TAB_RECOMMEND = 0;
    /**
     * Tab codes 0 to 2 overlap the data types and the first source codes, so a code is only
     * meaningful together with the slot it is sent in.
     */
    public static final int TAB_DISCOVER = 1;
    public static final int TAB_INTEREST = 2;

    // ----- how the detail list was loaded (data type)
    public static final int DEFAULT_DATA_TYPE = 0;
    public static final int DATATYPE_NORMAL = DEFAULT_DATA_TYPE;
    public static final int DATA_TYPE_PAGED = 1;
    public static final int COMMENT_DATA_TYPE = 2;

    // ----- queries of the plugin detail list
    public static final int FEATURED = 1;
    /**
     * Query codes run 1 to 30 without gaps and share their numbers with source codes of the same
     * values.
     */
    public static final int FINE_CHOICE = 2;
    public static final int RANDOM_RECOMMEND = 3;
    public static final int AUTHOR_WORKS = 4;
    public static final int TAG_RESOURCES_1 = 5;
    public static final int TAG_RESOURCES_2 = 6;
    public static final int TAG_RESOURCES_3 = 7;
    public static final int TAG_RESOURCES_4 = 8;
    public static final int TAG_RESOURCES_5 = 9;
    public static final int TAG_RESOURCES_6 = 10;
    public static final int SEARCH = 11;
    public static final int AUTHOR_RES = 12;
    public static final int PENDING_RES = 13;
    public static final int FAVORITE_RES = 14;
    public static final int FEATURED_SECONDARY = 15;
    public static final int TOPIC_IMAGE = 16;
    public static final int TOPIC_VIDEO = 17;
    public static final int LOCAL_ONLY = 18;
    public static final int LOCAL_ONLY_2 = 19;
    public static final int LOCAL_ONLY_3 = 20;
    public static final int TAG = 21;
    public static final int CATA_LIST = 22;
    public static final int CATEGORY_FEATURED = 23;
    public static final int CATEGORY_FREE = 24;
    public static final int CATEGORY_AUTHOR = 25;
    public static final int INFO_FLOW = 26;
    public static final int MODULE_FEATURED = 27;
    public static final int MODULE_MORE = 28;
    public static final int MUSIC = 29;
    public static final int PAGED_LIST = 30;

    /**
     * Sends one action on a resource: the resource type is the event id, the label carries the
     * resource id, the source, the action, the two extra values and the free/paid type.
     */
    public static void report(String resId, int resType, String source, int action, String ext1, String ext2, int type) {
        // The application context comes from AppGlobals; while it is null the report is dropped
        // without a log.
        Context context = AppGlobals.getAppContext();
        if (context == null) {
            return;
        }
        // Example: report("42", 7, "3", 4, null, "x", 1) sends event 7 with label "42|3|4||x|1"; a
        // null extra becomes "", but a null resId or source is concatenated as "null".
        Analytics.submitEvent(context, resType,
                resId + "|" + source + "|" + action + "|" + nonNull(ext1) + "|" + nonNull(ext2) + "|" + type);
    }

    /**
     * Only the two extras go through this; resId and source are not passed through it.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** Report of a resource named by id and title, its type given as text. */
    public static void onEvent(String resId, String resName, String resType, int action, String ext1, String ext2, int type) {
        int typeCode;
        try {
            // A type that is not a plain integer, such as "abc", "" or null, gives type code 0
            // instead of throwing.
            typeCode = Integer.parseInt(resType);
        } catch (NumberFormatException e) {
            typeCode = 0;
        }
        // The resource name fills the source slot of the label.
        report(resId, typeCode, resName, action, ext1, ext2, type);
    }

    /** Report of the older form: resource, its name, the source, position and page, the action. */
    public static void reportEvent(String resId, String resName, int source, int position, int page, int action, String ext, int type) {
        // The event id is always 0, the source number becomes text, the name moves into the first
        // extra, and position and page are dropped: reportEvent("9", "Sky", 12, 3, 2, 4, "e", 0)
        // sends label "9|12|4|Sky|e|0".
        report(resId, 0, String.valueOf(source), action, resName, ext, type);
    }

    public static void trackDownload(String resId, String resName, int source, int position, int page, int action, String ext, int type) {
        // Same as the older reportEvent above.
        reportEvent(resId, resName, source, position, page, action, ext, type);
    }

    public static void reportEvent(String resId, int resType, String source, int action, String ext1, String ext2, int type) {
        // This and the six methods after it differ only in name, passing their arguments to report
        // unchanged.
        report(resId, resType, source, action, ext1, ext2, type);
    }

    public static void reportDownloadEvent(String resId, int resType, String source, int action, String ext1, String ext2, int type) {
        report(resId, resType, source, action, ext1, ext2, type);
    }

    public static void reportResourceEvent(String resId, int resType, String source, int action, String ext1, String ext2, int type) {
        report(resId, resType, source, action, ext1, ext2, type);
    }

    public static void submitDownloadEvent(String resId, int resType, String source, int action, String ext1, String ext2, int type) {
        report(resId, resType, source, action, ext1, ext2, type);
    }

    public static void submitResourceEvent(String resId, int resType, String source, int action, String ext1, String ext2, int type) {
        report(resId, resType, source, action, ext1, ext2, type);
    }

    public static void trackResourceDownload(String resId, int resType, String source, int action, String ext1, String ext2, int type) {
        report(resId, resType, source, action, ext1, ext2, type);
    }

    public static void trackResourceEvent(String resId, int resType, String source, int action, String ext1, String ext2, int type) {
        report(resId, resType, source, action, ext1, ext2, type);
    }
}
