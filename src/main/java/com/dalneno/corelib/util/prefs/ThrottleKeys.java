package com.dalneno.corelib.util.prefs;

/**
 * Names under which ActionReporter remembers when something last happened.
 */
public class ThrottleKeys {
    public static final String AD_CONFIG = "throttle_ad_config";
    public static final String CONFIG_INIT = "throttle_config_init";
    public static final String MOBILE_NETWORK_TIPS = "throttle_mobile_network_tips";
    public static final String MOBILE_NETWORK_TIP = MOBILE_NETWORK_TIPS;
    public static final String RECOMMEND_REFRESH = "throttle_recommend_refresh";
    public static final String RECORD_PERMISSION_DIALOG = "throttle_record_permission_dialog";
    public static final String SERIES_DETAIL_TIP = "throttle_series_detail_tip";
    public static final String SERIES_DETAIL = "refresh_series_detail";
    public static final String LATEST = "refresh_latest";
}
