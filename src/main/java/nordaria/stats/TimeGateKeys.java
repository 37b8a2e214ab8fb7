/*
 * String constants, one per time gate or one-time tip, with no behaviour of their own. Callers
 * pass them by name, so each gate always reads and writes the same tag.
 */
package nordaria.stats;

/**
 * Tags kept by StatsTracker for the time gates and one-time tips.
 */
public class TimeGateKeys {
    /**
     * Every value has the tag_ prefix and differs from the others. Two keys with the same value
     * would share one record.
     */
    public static final String KEY_UPGRADE_CHECK = "tag_upgrade_check";
    public static final String KEY_REMOTE_CONFIG = "tag_remote_config";
    public static final String UPLOAD_LOG_CLEAR = "tag_upload_log_clear";
    public static final String UPGRADE_DIALOG = "tag_upgrade_dialog";
    public static final String DETAIL_COUNT_RESET = "tag_detail_count_reset";
    public static final String PAGE_RESET = "tag_page_reset";
    public static final String DOUBLE_CLICK_TIPS = "tag_double_click_tips";
    public static final String MOBILE_NETWORK_TIPS = "tag_mobile_network_tips";
    public static final String LOCK_SERVICE_FIRST_START = "tag_lock_service_first_start";
    public static final String TEMPLATE_TIP = "tag_template_tip";
    public static final String MUSIC_TIP = "tag_music_tip";
}
