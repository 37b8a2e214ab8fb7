/*
 * Stores the app's settings as named keys in one SharedPreferences file, reached through a lazily
 * built singleton. getInstance takes the SharedPreferences from the shared SettingsStore instance,
 * so keys written here sit in the same file the parent class reads, and every accessor reads or
 * writes the static preferences field. Most members are getter/setter pairs, each with its own
 * default when the key is unset; setters use commit (synchronous) or apply (asynchronous) case by
 * case. The upload log keeps every UploadSection in one ";"-terminated string that is parsed and
 * rewritten as a whole on each change. Comment permission is passed on to VideopaperPrefs, and
 * sound changes also notify ActionRouter.
 */
package com.dalneno.videopaper.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.vellano.account.login.LoginManager;

import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.upload3.UploadSection;
import nordaria.router.ActionRouter;

import java.util.Map;

public class AppPreferences extends SettingsStore {
    /**
     * Static so the static setDalnenoSdkConfig can reach it; it is only filled in getInstance, so
     * any access before the first getInstance call finds it null.
     */
    private static SharedPreferences preferences;
    private static AppPreferences instance;

    public static final String STATIC_WALLPAPER_PATH = "static_wallpaper_path";
    private String[] presetValues = new String[]{
            "JLy4zyrVVhocbhHDRhaNdTKfzPSg1BLO",
            "4BxjLJ2XuywYq7dvEZ574TTlzSwSIv4D",
            "kSwbR3cG3L5Xs0m3KZuKIGXwbbd3gRL4",
            "cOo8ZksDH5nZrL22AhDVNfJE0HFr5UAM"
    };

    protected AppPreferences(Context context) {
        super(context);
    }

    /**
     * Synchronized so two threads can't each build an instance on first use. The two null checks
     * are separate, so the preferences field and the instance are each filled once, both from the
     * context held in AppGlobals.
     */
    public synchronized static AppPreferences getInstance() {
        if (preferences == null)
            preferences = SettingsStore.getInstance(AppGlobals.getContext()).getSharedPreferences();
        if (instance == null)
            instance = new AppPreferences(AppGlobals.getContext());
        return instance;
    }

    /**
     * The shared instance; context is used only when no application context has been set yet.
     */
    public static AppPreferences with(Context context) {
        // The application context is stored, not the passed one, so the global never holds an
        // Activity; an existing global context is never replaced.
        if (AppGlobals.getContext() == null && context != null) {
            AppGlobals.setContext(context.getApplicationContext());
        }
        return getInstance();
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public static final String TOPIC_LIST_KEY = "topic_list_key";  //当前专题 key
    public static final String TOPIC_LIST_ID = "topic_list_id";    //当前专题 id

    /**
     * 设置专题 key
     *
     * @param topicKey 专题 key
     */
    public void setTopicListKey(String topicKey) {
        // commit writes synchronously, so the value is on disk before this returns.
        preferences.edit().putString(TOPIC_LIST_KEY, topicKey).commit();
    }

    /**
     * 获取专题 key
     *
     * @return 专题key
     */
    public String getTopicListKey() {
        // Returns null when unset, while the topic id getter below returns "" instead, so callers
        // must check each in its own way.
        return preferences.getString(TOPIC_LIST_KEY, null);
    }

    /**
     * 设置专题 id
     *
     * @param topicId 专题 id
     */
    public void setTopicListId(String topicId) {
        preferences.edit().putString(TOPIC_LIST_ID, topicId).commit();
    }

    /**
     * 获取专题 id
     *
     * @return 专题id
     */
    public String getTopicListId() {
        return preferences.getString(TOPIC_LIST_ID, "");
    }

    public static final String KEY_RECORD_DOWNLOADED_ROWID = "key_record_downloaded_rowid";
    public static final String KEY_RECORD_DOWNLOADED_COUNT = "key_record_downloaded_count";
    public static final String KEY_RECOMMEND_NOVEL_PAGE_INDEX = "key_recommend_novel_page_index";
    public static final String KEY_LAST_VIDEO_APPLY_TIME = "key_last_video_apply_time";
    public static final String KEY_CURRENT_SERIES_INTERVAL = "key_current_series_interval";
    public static final String KEY_VIDEO_UPLOAD_LOGGING = "key_video_upload_logging";

    public void setLastVideoApplyTime(long time) {
        // Stored as a long; nothing here reads it back, so its unit is set by the caller.
        preferences.edit().putLong(KEY_LAST_VIDEO_APPLY_TIME, time).commit();
    }

    public void addUploadLogEntry(UploadSection sec) {
        if (sec == null) return;
        // Runs first so a section that is already stored is dropped before the new one is
        // appended, which keeps one entry per key. That removal commits on its own when the key is
        // found, so for a moment between the two commits the entry is absent.
        removeUploadLogEntry(sec.entireMd5);
        // An unset log reads as "", so the first entry turns into the whole string, e.g. "X;".
        String logEntries = getPreferences().getString(KEY_VIDEO_UPLOAD_LOGGING, "");
        // The appended section comes from sec, so it replaces any stored entry for sec.entireMd5.
        logEntries += UploadSection.toKey(sec) + ";";
        // Example: stored "A;B;" and a new B' with B's key: the removal leaves "A;", then this
        // writes "A;B';".
        getPreferences().edit().putString(KEY_VIDEO_UPLOAD_LOGGING, logEntries).commit();
    }

    public void removeUploadLogEntry(String key) {
        String logEntries = getPreferences().getString(KEY_VIDEO_UPLOAD_LOGGING, "");
        // The map's keys are what addUploadLogEntry passes (sec.entireMd5) and what
        // getUploadLogEntry looks up.
        Map<String, UploadSection> logs = UploadSection.parseSections(logEntries);
        // A string that can't be parsed is left stored unchanged.
        if (logs == null) {
            return;
        }
        // Nothing is written when the key is absent, so adding a new section costs only one
        // commit.
        if (!logs.containsKey(key)) {
            return;
        }
        logs.remove(key);
        // Rebuilds the log from the entries that remain, in the map's iteration order, each with
        // its ";" terminator; removing B from A, B, C gives "A;C;".
        StringBuffer strBuf = new StringBuffer();
        for (Map.Entry<String, UploadSection> item : logs.entrySet()) {
            strBuf.append(UploadSection.toKey(item.getValue())).append(";");
        }
        // Removing the last entry writes "" and keeps the key, which reads the same as a cleared
        // log.
        getPreferences().edit().putString(KEY_VIDEO_UPLOAD_LOGGING, strBuf.toString()).commit();
    }

    public void clearUploadLog() {
        // Removes the key itself; later reads get the "" default and parse as an empty log.
        getPreferences().edit().remove(KEY_VIDEO_UPLOAD_LOGGING).commit();
    }

    public UploadSection getUploadLogEntry(String key) {
        String logEntries = getPreferences().getString(KEY_VIDEO_UPLOAD_LOGGING, "");
        Map<String, UploadSection> logs = UploadSection.parseSections(logEntries);
        // null both when the stored string can't be parsed and when no entry has this key.
        return logs != null ? logs.get(key) : null;
    }

    public int getRecordDownloadedRowId() {
        // 0 when nothing has been stored.
        return preferences.getInt(KEY_RECORD_DOWNLOADED_ROWID, 0);
    }

    public void setRecordDownloadedCount(int count) {
        // Read back by getRecordDownloadedCount further down, which also defaults to 0.
        preferences.edit().putInt(KEY_RECORD_DOWNLOADED_COUNT, count).commit();
    }

    /**
     * 设置推荐的小说的页码
     *
     * @param pageIndex 页码
     */
    public void setRecommendNovelPageIndex(int pageIndex) {
        preferences.edit().putInt(KEY_RECOMMEND_NOVEL_PAGE_INDEX, pageIndex).commit();
    }

    /**
     * 获取推荐的小说的页码
     */
    public int getRecommendNovelPageIndex() {
        // Page index defaults to 0 before any page is saved.
        return preferences.getInt(KEY_RECOMMEND_NOVEL_PAGE_INDEX, 0);
    }

    public static final String IS_COMMENT_PERMISSION_ALLOWED = "is_comment_permission_allowed";

    /**
     * 获取评论权限，默认是允许评论的
     */
    public boolean isCommentPermissionAllowed() {
        // Commenting counts as allowed until a false value is stored (where the settings switch writes it).
        return VideopaperPrefs.getInstance().isCommentPermissionAllowed();
    }

    public void setCommentPermissionAllowed(boolean commentAllowed) {
        // Getter and setter both go through VideopaperPrefs rather than this class's preferences,
        // so IS_COMMENT_PERMISSION_ALLOWED is not read or written here.
        VideopaperPrefs.getInstance().setCommentPermissionAllowed(commentAllowed);
    }

    public static final String VIDEOPLAY_BF_LAUNCHER = "videoplay_bf_launcher";
    public static final String VIDEOPLAY_BF_DETAIL = "videoplay_bf_Detail";
    public static final String DALNENO_SDK_CONFIG = "dalneno_sdk_config";

    @Override
    public void setVideoPlayBfLauncher(int second) {
        // Launcher and detail values use separate keys, and both read back as 0 when unset.
        preferences.edit().putInt(VIDEOPLAY_BF_LAUNCHER, second).commit();
    }

    @Override
    public int getVideoPlayBfLauncher() {
        return preferences.getInt(VIDEOPLAY_BF_LAUNCHER, 0);
    }

    @Override
    public void setVideoPlayBfDetail(int second) {
        preferences.edit().putInt(VIDEOPLAY_BF_DETAIL, second).commit();
    }

    @Override
    public int getVideoPlayBfDetail() {
        return preferences.getInt(VIDEOPLAY_BF_DETAIL, 0);
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        // ActionRouter is told first, then the parent stores the flag, so anything the router
        // triggers runs before the new value is saved.
        ActionRouter.setSoundEnabled(AppGlobals.getContext(), enabled);
        super.setSoundEnabled(enabled);
    }

    public static final String PUBLISH_TIPS_SHOW_FIRST = "publish_tips_show_first";
    public static final String PUBLISH_GUIDE_SHOW_FIRST = "publish_guide_show_first";
    public static final String PUBLISH_USE_PROXY = "publish_use_proxy";

    public void setPublishGuideShowFirst(boolean isShow) {
        // Stores only the guide flag; PUBLISH_TIPS_SHOW_FIRST and PUBLISH_USE_PROXY are not
        // written here.
        preferences.edit().putBoolean(PUBLISH_GUIDE_SHOW_FIRST, isShow).commit();
    }

    @Override
    public void setStaticWallpaperPath(String path) {
        preferences.edit().putString(STATIC_WALLPAPER_PATH, path).commit();
    }

    @Override
    public String getStaticWallpaperPath() {
        // "" means no static wallpaper path has been saved.
        return preferences.getString(STATIC_WALLPAPER_PATH, "");
    }

    public static final String USER_INFO_COLLECTION = "user_info_collection";

    /**
     * 获取用户采集信息
     */
    public boolean isUserInfoCollection() {
        // Defaults to true, so collection counts as on until false is stored.
        return (preferences.getBoolean(USER_INFO_COLLECTION, true));
    }

    /**
     * 设置用户采集
     *
     * @param isUserInfoCollection 是否采集
     */
    public void setUserInfoCollection(boolean isUserInfoCollection) {
        preferences.edit().putBoolean(USER_INFO_COLLECTION, isUserInfoCollection).commit();
    }

    //是否为付费用户
    public static final String IS_VIP = "is_vip";

    public boolean isVip() {
        return preferences.getBoolean(IS_VIP, false);
    }

    public void setVip(boolean vip) {
        // VIP flags are saved with apply: the in-memory value changes at once and the disk write
        // happens later.
        preferences.edit().putBoolean(IS_VIP, vip).apply();
    }

    //是否为超级用户
    public static final String IS_SUPER_VIP = "is_super_vip";

    public boolean isSuperVip() {
        return preferences.getBoolean(IS_SUPER_VIP, false);
    }

    public void setSuperVip(boolean superVip) {
        // Super-VIP is a separate flag from IS_VIP; hasVipAccess accepts either one.
        preferences.edit().putBoolean(IS_SUPER_VIP, superVip).apply();
    }

    /**
     * 判断当前是否有vip权限
     *
     * @return 是否具有vip权限
     */
    public boolean hasVipAccess() {
        // Both parts must hold: is_vip=true with no user info in LoginManager gives false, and
        // is_super_vip=true with user info gives true.
        return (isVip() || isSuperVip()) && LoginManager.getInstance().hasUserInfo();
    }

    public static final String VIP_DISCOUNT = "vip_discount";

    public double getVipDiscount() {
        // Stored as a float and widened to double; 0.5 when unset.
        return preferences.getFloat(VIP_DISCOUNT, 0.5f);
    }

    public void setVipDiscount(double vipDiscount) {
        // Narrowed to float before storing, so precision is lost: 0.1 reads back as about
        // 0.10000000149.
        preferences.edit().putFloat(VIP_DISCOUNT, (float) vipDiscount).commit();
    }

    public static final String DIY_COURSE_ENABLE = "diy_course_enable";

    public boolean isDiyCourseEnabled() {
        // Off until enabled, and the link below defaults to "".
        return preferences.getBoolean(DIY_COURSE_ENABLE, false);
    }

    public void setDiyCourseEnabled(boolean diyCourseEnable) {
        preferences.edit().putBoolean(DIY_COURSE_ENABLE, diyCourseEnable).apply();
    }

    public static final String DIY_COURSE_LINK = "diy_course_link";

    public String getDiyCourseLink() {
        return preferences.getString(DIY_COURSE_LINK, "");
    }

    public void setDiyCourseLink(String diyCourseLink) {
        preferences.edit().putString(DIY_COURSE_LINK, diyCourseLink).apply();
    }

    public static final String HAS_SHOWED_MAIN_ACTIVITY_HINT_POPUPWIN = "has_showed_main_activity_hint_popupwin";

    public boolean hasShownMainActivityHintPopup() {
        // false until the popup is marked as shown, so callers can show it once.
        return preferences.getBoolean(HAS_SHOWED_MAIN_ACTIVITY_HINT_POPUPWIN, false);
    }

    public void setMainActivityHintPopupShown(boolean shown) {
        preferences.edit().putBoolean(HAS_SHOWED_MAIN_ACTIVITY_HINT_POPUPWIN, shown).apply();
    }

    public static final String HAS_DETECTED_CHANNEL_RECOMMEND_DISPATCH = "has_detected_channel_recommend_dispatch";

    public boolean hasDetectedChannelRecommendDispatch() {
        return preferences.getBoolean(HAS_DETECTED_CHANNEL_RECOMMEND_DISPATCH, false);
    }

    public void setChannelRecommendDispatchDetected(boolean detected) {
        // Uses commit, unlike the other one-time flags around it, so the flag is on disk before
        // this returns.
        preferences.edit().putBoolean(HAS_DETECTED_CHANNEL_RECOMMEND_DISPATCH, detected).commit();
    }

    private static final String DAILY_TASK_EXECUTE_TIME = "daily_task_execute_time";

    public long getDailyTaskExecuteTime() {
        // 0 means the daily task has no stored run time.
        return preferences.getLong(DAILY_TASK_EXECUTE_TIME, 0);
    }

    public void setDailyTaskExecuteTime(long time) {
        preferences.edit().putLong(DAILY_TASK_EXECUTE_TIME, time).apply();
    }

    private static final String HAS_REPORT_NOTI_PERM_OPENED = "has_report_noti_perm_opened";

    public boolean hasReportedNotiPermOpened() {
        // false until set, so the report can be made once.
        return preferences.getBoolean(HAS_REPORT_NOTI_PERM_OPENED, false);
    }

    public void setNotiPermOpenedReported(boolean reported) {
        preferences.edit().putBoolean(HAS_REPORT_NOTI_PERM_OPENED, reported).apply();
    }

    public static final String SQUARE_ENABLE = "square_enable";

    public void setSquareEnabled(boolean squareEnable) {
        // Only a setter is kept for this flag.
        preferences.edit().putBoolean(SQUARE_ENABLE, squareEnable).apply();
    }

    public static final String RINGS_ENABLE = "rings_enable";

    public boolean isRingsEnabled() {
        // Rings and original music both default to true, unlike most flags here.
        return preferences.getBoolean(RINGS_ENABLE, true);
    }

    public void setRingsEnabled(boolean ringsEnable) {
        preferences.edit().putBoolean(RINGS_ENABLE, ringsEnable).apply();
    }

    public static final String ORIGINAL_MUSIC_ENABLE = "original_music_enable";

    public boolean isOriginalMusicEnabled() {
        return preferences.getBoolean(ORIGINAL_MUSIC_ENABLE, true);
    }

    public void setOriginalMusicEnabled(boolean originalMusicEnable) {
        preferences.edit().putBoolean(ORIGINAL_MUSIC_ENABLE, originalMusicEnable).apply();
    }

    public static final String GET_MESSAGE_PRAISE_COUNT_TIME = "get_message_praise_count_time";

    public long getMessagePraiseCountTime() {
        // Each message type (praise, follower, at-me, notice) keeps its own time, each 0 until
        // set.
        return preferences.getLong(GET_MESSAGE_PRAISE_COUNT_TIME, 0);
    }

    public void setMessagePraiseCountTime(long time) {
        preferences.edit().putLong(GET_MESSAGE_PRAISE_COUNT_TIME, time).apply();
    }

    public static final String GET_MESSAGE_FOLLOWER_COUNT_TIME = "get_message_follower_count_time";

    public long getMessageFollowerCountTime() {
        return preferences.getLong(GET_MESSAGE_FOLLOWER_COUNT_TIME, 0);
    }

    public void setMessageFollowerCountTime(long time) {
        preferences.edit().putLong(GET_MESSAGE_FOLLOWER_COUNT_TIME, time).apply();
    }

    public static final String GET_MESSAGE_AT_ME_COUNT_TIME = "get_message_at_me_count_time";

    public long getMessageAtMeCountTime() {
        return preferences.getLong(GET_MESSAGE_AT_ME_COUNT_TIME, 0);
    }

    public void setMessageAtMeCountTime(long time) {
        preferences.edit().putLong(GET_MESSAGE_AT_ME_COUNT_TIME, time).apply();
    }

    public static final String GET_MESSAGE_NOTICE_COUNT_TIME = "get_message_notice_count_time";

    public long getMessageNoticeCountTime() {
        return preferences.getLong(GET_MESSAGE_NOTICE_COUNT_TIME, 0);
    }

    public void setMessageNoticeCountTime(long time) {
        preferences.edit().putLong(GET_MESSAGE_NOTICE_COUNT_TIME, time).apply();
    }

    public static final String GET_MESSAGE_ALL_COUNT_TIME = "get_message_all_count_time";

    public static void setDalnenoSdkConfig(String config) {
        // Static, so it uses the static preferences field directly and needs getInstance to have
        // run first.
        preferences.edit().putString(DALNENO_SDK_CONFIG, config).apply();
    }

    public static final String MESSAGE_TOPIC_RECOMMEND_DAILY_CLICK_COUNT = "message_topic_recommend_daily_click_count";
    public static final String MESSAGE_TOPIC_RECOMMEND_TOPIC_ID = "message_topic_recommend_topic_id";

    public boolean isRecorded(long id) {
        // The key is the decimal form of the id, e.g. 42 is stored under "42"; the named keys here
        // are never pure digits, so they can't clash with these.
        return preferences.getBoolean(String.valueOf(id), false);
    }

    public void markRecorded(long id) {
        // Only ever stores true; nothing here clears a recorded id.
        preferences.edit().putBoolean(String.valueOf(id), true).apply();
    }

    public void setVipChargeDefaultTabIndex(int index) {
        // Uses VIP_CHARGE_DEFAULT_TAB_INDEX, which is declared below; as a compile-time constant
        // it is usable here. Defaults to tab 0.
        preferences.edit().putInt(VIP_CHARGE_DEFAULT_TAB_INDEX, index).apply();
    }

    public int getVipChargeDefaultTabIndex() {
        return preferences.getInt(VIP_CHARGE_DEFAULT_TAB_INDEX, 0);
    }

    public static final String VIP_CHARGE_DEFAULT_TAB_INDEX = "vip_charge_default_tab_index";

    public static final String PIC_HANDLE_TIP_SHOWED = "PIC_HANDLE_TIP_SHOWED";

    public boolean isPicHandleTipShowed() {
        // The PIC_HANDLE_TIP_SHOWED key is uppercase, unlike the others, and must stay that way to
        // read values already saved.
        return preferences.getBoolean(PIC_HANDLE_TIP_SHOWED, false);
    }

    public void setPicHandleTipShowed(boolean shown) {
        preferences.edit().putBoolean(PIC_HANDLE_TIP_SHOWED, shown).apply();
    }

    public static final String DIY_TEMPLATE_SWITCH_TIP_SHOWED = "diy_template_switch_tip_showed";

    public boolean isDiyTemplateSwitchTipShowed() {
        return preferences.getBoolean(DIY_TEMPLATE_SWITCH_TIP_SHOWED, false);
    }

    public void setDiyTemplateSwitchTipShowed(boolean shown) {
        preferences.edit().putBoolean(DIY_TEMPLATE_SWITCH_TIP_SHOWED, shown).apply();
    }

    public static final String SPECIAL_CHAR_VERSION = "special_char_version";

    public int getSpecialCharVersion() {
        // 0 when no version has been stored, with the matching URL defaulting to "".
        return preferences.getInt(SPECIAL_CHAR_VERSION, 0);
    }

    public void setSpecialCharVersion(int version) {
        preferences.edit().putInt(SPECIAL_CHAR_VERSION, version).apply();
    }

    public static final String SPECIAL_CHAR_DOWNLOAD_URL = "special_char_download_url";

    public String getSpecialCharDownloadUrl() {
        return preferences.getString(SPECIAL_CHAR_DOWNLOAD_URL, "");
    }

    public void setSpecialCharDownloadUrl(String downloadUrl) {
        preferences.edit().putString(SPECIAL_CHAR_DOWNLOAD_URL, downloadUrl).apply();
    }

    public static final String GOLD_COIN_TIP_DIALOG_SHOWED = "gold_coin_tip_dialog_showed";

    public boolean isGoldCoinTipDialogShowed() {
        return preferences.getBoolean(GOLD_COIN_TIP_DIALOG_SHOWED, false);
    }

    public void setGoldCoinTipDialogShowed(boolean shown) {
        preferences.edit().putBoolean(GOLD_COIN_TIP_DIALOG_SHOWED, shown).apply();
    }

    public static final String GOLD_COIN_CLEAR_TIP_DIALOG_SHOWED = "gold_coin_clear_tip_dialog_showed";

    public boolean isGoldCoinClearTipDialogShowed(long across) {
        // The key carries the argument as a suffix, e.g. across 3 gives
        // "gold_coin_clear_tip_dialog_showed_3", so each value keeps its own flag.
        return preferences.getBoolean(GOLD_COIN_CLEAR_TIP_DIALOG_SHOWED + "_" + across, false);
    }

    public void setGoldCoinClearTipDialogShowed(long across, boolean shown) {
        preferences.edit().putBoolean(GOLD_COIN_CLEAR_TIP_DIALOG_SHOWED + "_" + across, shown).apply();
    }

    private static final String LAST_FETCH_GOLD_COIN_CLEARED_TIME = "last_fetch_gold_coin_cleared_time";

    public long getLastFetchGoldCoinClearedTime() {
        // 0 until the first fetch time is saved.
        return preferences.getLong(LAST_FETCH_GOLD_COIN_CLEARED_TIME, 0);
    }

    public void setLastFetchGoldCoinClearedTime(long time) {
        preferences.edit().putLong(LAST_FETCH_GOLD_COIN_CLEARED_TIME, time).apply();
    }

    public static final String GOLD_COIN_BANNER_TIPS = "gold_coin_banner_tips";

    public String getGoldCoinBannerTips() {
        // "" when no banner text is stored.
        return preferences.getString(GOLD_COIN_BANNER_TIPS, "");
    }

    public void setGoldCoinBannerTips(String goldCoinBannerTips) {
        preferences.edit().putString(GOLD_COIN_BANNER_TIPS, goldCoinBannerTips).apply();
    }

    private static final String LAST_REPORT_DEVICE_TIME = "last_report_device_time";

    public long getLastReportDeviceTime() {
        // 0 until a device report time is saved.
        return preferences.getLong(LAST_REPORT_DEVICE_TIME, 0);
    }

    public void setLastReportDeviceTime(long lastReportDeviceTime) {
        preferences.edit().putLong(LAST_REPORT_DEVICE_TIME, lastReportDeviceTime).apply();
    }

    public static final String AD_OPEN_ADS_POSITION = "ad_open_ads_position";
    public static final String AD_DOUBLE_CLICK_ADS_POSITION = "ad_double_click_ads_position";
    public static final String AD_OPEN_ADS_FIRST = "ad_open_ads_first";
    public static final String AD_OPEN_ADS_FIRST_DOUBLE_CLICK = "ad_open_ads_first_double_click";
    public static final String AD_SCREEN_ON_REQUEST = "ad_screen_on_request";


    public static final String KEY_UPDATE_TIME = "key_update_time";
    public static final String KEY_FEATURE_ENABLED = "key_feature_enabled";
    public static final String KEY_CURRENT_VIDEO_ID = "key_current_video_id";
    public static final String KEY_WALLPAPER_URL = "key_wallpaper_url";
    public static final String KEY_COIN_ENABLED = "key_coin_enabled";
    public static final String KEY_INVITE_FRIENDS_ENABLED = "key_invite_friends_enabled";
    public static final String KEY_LAST_LOADED_PAGE_INDEX = "key_last_loaded_page_index";
    public static final String KEY_TOPIC_PAGE = "key_topic_page";
    public static final String KEY_MEMORY_INFO_REPORTED = "key_memory_info_reported";
    public static final String KEY_NETWORK_TYPE = "key_network_type";
    public static final String KEY_OPENED_FROM_DISPATCH = "key_opened_from_dispatch";
    public static final String KEY_PLAYLIST_CHANGED = "key_playlist_changed";
    public static final String KEY_PLAYLIST_TYPE = "key_playlist_type";
    public static final String KEY_SHOW_STATIC_WALLPAPER_TOAST = "key_show_static_wallpaper_toast";
    public static final String KEY_PLAYLIST_SWITCH_ON = "key_playlist_switch_on";
    // the key the wallpaper readers ask (SettingsStore.isSoundOn), with their default
    public static final String KEY_VIDEO_VOLUME_ENABLED = "sound_enabled";
    public static final String KEY_AUTO_PLAY = "key_auto_play";
    public static final String KEY_AUTO_START = "key_auto_start";
    public static final String KEY_LOCK_SCREEN = "key_lock_screen";
    public static final String KEY_MUTE = "key_mute";
    public static final String KEY_SOUND = "key_sound";

    public void setUpdateTime(long time) {
        // Most setters in this block use commit, so writes finish before return.
        preferences.edit().putLong(KEY_UPDATE_TIME, time).commit();
    }

    public void setFeatureEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_FEATURE_ENABLED, enabled).commit();
    }

    /**
     * The id of the video last set as wallpaper; "0" before any.
     */
    public String getLastVideoId() {
        // Saved by setCurrentVideoId below under the same key.
        return preferences.getString(KEY_CURRENT_VIDEO_ID, "0");
    }

    public void setCurrentVideoId(String videoId) {
        preferences.edit().putString(KEY_CURRENT_VIDEO_ID, videoId).commit();
    }

    public void setWallpaperUrl(String url) {
        preferences.edit().putString(KEY_WALLPAPER_URL, url).commit();
    }

    public int getRecordDownloadedCount() {
        return preferences.getInt(KEY_RECORD_DOWNLOADED_COUNT, 0);
    }

    public boolean isCoinEnabled() {
        // Defaults to true, so coins count as enabled until false is stored.
        return preferences.getBoolean(KEY_COIN_ENABLED, true);
    }

    public void setInviteFriendsEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_INVITE_FRIENDS_ENABLED, enabled).commit();
    }

    public void setLastLoadedPageIndex(int page) {
        preferences.edit().putInt(KEY_LAST_LOADED_PAGE_INDEX, page).commit();
    }

    public void setTopicPage(int page) {
        preferences.edit().putInt(KEY_TOPIC_PAGE, page).commit();
    }

    public boolean isMemoryInfoReported() {
        return preferences.getBoolean(KEY_MEMORY_INFO_REPORTED, false);
    }

    public void setMemoryInfoReported(boolean reported) {
        // Memory-info flag defaults to false until set.
        preferences.edit().putBoolean(KEY_MEMORY_INFO_REPORTED, reported).commit();
    }

    public void setNetworkType(String type) {
        preferences.edit().putString(KEY_NETWORK_TYPE, type).commit();
    }

    public void setOpenedFromDispatch(boolean opened) {
        preferences.edit().putBoolean(KEY_OPENED_FROM_DISPATCH, opened).commit();
    }

    public void setPlaylistChanged(boolean changed) {
        preferences.edit().putBoolean(KEY_PLAYLIST_CHANGED, changed).commit();
    }

    public void setPlaylistType(int type) {
        // Goes through the parent's setSequenceType; KEY_PLAYLIST_TYPE is not written here.
        setSequenceType(type);
    }

    public void setShowStaticWallpaperToast(boolean show) {
        preferences.edit().putBoolean(KEY_SHOW_STATIC_WALLPAPER_TOAST, show).commit();
    }

    public boolean isPlaylistSwitchOn() {
        // Defaults to false, the opposite of the sound default below.
        return preferences.getBoolean(KEY_PLAYLIST_SWITCH_ON, false);
    }

    public boolean isVideoVolumeEnabled() {
        // Defaults to true, so sound counts as on until setMute(true) stores false.
        return preferences.getBoolean(KEY_VIDEO_VOLUME_ENABLED, true);
    }

    public void setAutoPlay(boolean enabled) {
        preferences.edit().putBoolean(KEY_AUTO_PLAY, enabled).commit();
    }

    public void setAutoStart(boolean enabled) {
        preferences.edit().putBoolean(KEY_AUTO_START, enabled).commit();
    }

    public void setLockScreen(boolean enabled) {
        preferences.edit().putBoolean(KEY_LOCK_SCREEN, enabled).commit();
    }

    public void setMute(boolean enabled) {
        // Stores the inverse under the sound_enabled key: setMute(true) writes false, and
        // isVideoVolumeEnabled then returns false; KEY_MUTE is not written.
        preferences.edit().putBoolean(KEY_VIDEO_VOLUME_ENABLED, !enabled).commit();
    }

    public void setSound(boolean enabled) {
        // A separate key from sound_enabled; setting it does not change isVideoVolumeEnabled.
        preferences.edit().putBoolean(KEY_SOUND, enabled).commit();
    }

    public static final String KEY_PLAYLIST_REFRESH_NEEDED = "key_playlist_refresh_needed";

    /**
     * True until the first playlist load has finished (and after a load that never finished).
     */
    public boolean isPlaylistRefreshNeeded() {
        return preferences.getBoolean(KEY_PLAYLIST_REFRESH_NEEDED, true);
    }

    public void setPlaylistRefreshNeeded(boolean needed) {
        // Stored under its own key, which reads back as true when unset.
        preferences.edit().putBoolean(KEY_PLAYLIST_REFRESH_NEEDED, needed).commit();
    }
}
