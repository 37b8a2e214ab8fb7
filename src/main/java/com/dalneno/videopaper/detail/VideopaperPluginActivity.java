/*
 * Activity that hands the incoming intent to the dynamically loaded video plugin. startTransfer
 * fills in a default target class when none was given and reports an analytics event. It then
 * applies an optional minimum plugin version from the intent and loads the plugin by package and
 * jar name. The constants name the intent extra keys and the integer from-type and action codes.
 * VideoLauncher2 writes FROM_TYPE_VIDEOPAPER_APP, or a caller's value, under VIDEO_FROM_TYPE.
 * afterTransfer does nothing.
 */
package com.dalneno.videopaper.detail;

import android.text.TextUtils;

import com.dalneno.corelib.analytics.EventRecorder;
import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.nd.hilauncherdev.dynamic.Transfer.BaseTransferActivity;

public class VideopaperPluginActivity extends BaseTransferActivity {
    /**
     * Key for the from-type code, which should be one of the FROM_TYPE values below.
     */
    public static final String VIDEO_FROM_TYPE = "VIDEO_FROM_TYPE";
    /**
     * From-type codes run from 0 to 14; 0x0000 and 0x000A are simply 0 and 10 written in hex.
     */
    public static final int FROM_TYPE_DEFAULT = 0x0000;
    public static final int FROM_TYPE_91_ZHUOMIAN_DOUBLE_CLICK = 1;
    public static final int FROM_TYPE_91_ZHUOMIAN_SWIPE_RIGHT = 2;
    public static final int FROM_TYPE_91_ZHUOMIAN_NAVIGATION = 3;
    public static final int FROM_TYPE_91_LOCKER = 4;
    public static final int FROM_TYPE_91_LOCKER_OVERSEAS = 5;
    public static final int FROM_TYPE_91_LAUNCHER_DOUBLE_CLICK = 6;
    public static final int FROM_TYPE_91_LAUNCHER_SWIPE_RIGHT = 7;
    public static final int FROM_TYPE_ZHUOMIAN_WALLPAPER_SERVICE_SWIPE_RIGHT_RIGHT = 8;
    public static final int FROM_TYPE_ZHUOMIAN_WALLPAPER_SERVICE_DOUBLE_CLICK = 9;
    public static final int FROM_TYPE_VIDEOPAPER_APP = 0x000A;
    public static final int FROM_TYPE_91_ZHUOMIAN_RECOMMEND_ICON = 11;
    public static final int FROM_TYPE_91_ZHUOMIAN_GUIDE_SET_WALLPAPER = 12;
    public static final int FROM_TYPE_APP_WALLPAPER_SERVICE_DOUBLE_CLICK = 13;
    public static final int FROM_TYPE_APP_WALLPAPER_SERVICE_RIGHT_RIGHT = 14;

    /**
     * Public and non-final, so unlike the other constants it can be reassigned at runtime.
     */
    public static String PLUGIN_PACKAGE = "com.dalneno.videopaper.plugin";

    public static final String INTENT_ACTION = "intent_action";
    public static final String INTENT_MINUM_PLUGIN_VERSION = "intent_minum_plugin_version";

    /**
     * Named keys matching the raw strings "VIDEO_IDS" and "VIDEO_START_INDEX" that VideoLauncher2
     * writes directly.
     */
    public static final String INTENT_TAG_IDS = "VIDEO_IDS";
    public static final String INTENT_TAG_FROM_TYPE_PAGE_INDEX = "INTENT_TAG_FROM_TYPE_PAGE_INDEX";
    public static final String INTENG_TAG_START_VIDEO_INDEX = "VIDEO_START_INDEX";

    /**
     * Integer action codes grouped with the INTENT_ACTION key.
     */
    public static final int ACTION_MAIN = 100;
    public static final int ACTION_VIDEO_LIST = 1;
    public static final int ACTION_VIDEO_APPLY_STATIC_WALLPAPER = 2;
    public static final int ACTION_VIDEO_APPLY_VIDEO = 3;

    @Override
    public void startTransfer() {
        EventRecorder.record("");
        // Fall back to the plugin's URI dispatcher when no target activity was requested
        if (TextUtils.isEmpty(getIntent().getStringExtra("pluginLoaderActivity.MainClassName"))) {
            getIntent().putExtra("pluginLoaderActivity.MainClassName", "com.video.dalneno.videopaper.plugin.activity.PluginUriDispatchActivity");
        }

        // Reports analytics event 25000902 on every transfer.
        AnalyticsReporter.report(this, 25000902);

        // A missing extra reads as 0, and any value of 0 or below leaves the minimum version
        // unchanged.
        int minVersion = getIntent().getIntExtra(INTENT_MINUM_PLUGIN_VERSION, 0);
        if (minVersion > 0) {
            this.setMinPluginVersion(minVersion);
        }
        // Called only after the target class extra and the minimum version have been set.
        this.loadPlugin("com.dalneno.videopaper.plugin", "com.dalneno.videopaper.plugin.jar");
    }

    /**
     * Does nothing after the transfer.
     */
    @Override
    public void afterTransfer() {

    }
}
