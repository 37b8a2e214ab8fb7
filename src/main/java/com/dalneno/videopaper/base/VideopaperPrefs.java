/*
 * Typed getters and setters over the SharedPreferences shared with ConfigPrefs, holding wallpaper,
 * playlist, sound, profile, ad and upload state. getInstance lazily fills two statics: the
 * preferences object taken from ConfigPrefs, and the singleton itself. Both come from AppGlobals'
 * application context, so it must not be called before that context is set. Setters that write
 * these prefs use commit(), which writes to disk synchronously on the caller's thread. A few
 * setters reach further: setLatestMediaPath also blanks the static wallpaper path,
 * setPendingMediaPath writes to SettingsStore instead, and upload logs are one semicolon-joined
 * string that SectionInfo parses and rewrites.
 */
package com.dalneno.videopaper.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalneno.corelib.common.ConfigPrefs;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videopaper.pluginlaunch.UriActionHandler;
import com.dalneno.videopaper.upload.SectionInfo;

import java.util.Map;

import nordaria.app.SettingsStore;

/**
 * 用于存储壁纸相关配置的类
 */
public class VideopaperPrefs extends ConfigPrefs {
    /**
     * The singleton; all its methods read and write through the static prefs below, not through
     * state set by the constructor.
     */
    private static VideopaperPrefs instance;
    /**
     * Shared SharedPreferences taken from ConfigPrefs, so the keys here live in the same store as
     * ConfigPrefs' own keys and must not reuse their names.
     */
    private static SharedPreferences prefs;

    /**
     * Protected so that getInstance, which supplies the application context from AppGlobals, is
     * the normal way in.
     */
    protected VideopaperPrefs(Context context) {
        super(context);
    }

    /**
     * Synchronized so concurrent first calls build prefs and instance once; both need
     * AppGlobals.getAppContext to be set, which VideopaperApplication does at start-up.
     */
    public synchronized static VideopaperPrefs getInstance() {
        if (prefs == null) {
            prefs = ConfigPrefs.getInstance(AppGlobals.getAppContext()).getPrefs();
        }

        if (instance == null) {
            instance = new VideopaperPrefs(AppGlobals.getAppContext());
        }

        return instance;
    }

    /**
     * These key strings are what is stored on disk; renaming one makes the saved value unreadable
     * and its getter falls back to the default.
     */
    public static final String KEY_LATEST_MEDIA_PATH = "latest_media_path";
    public static final String KEY_LATEST_MEDIA_VIDEO_ID = "latest_media_videoid";
    public static final String TOPIC_LIST_KEY = "topic_list_key";
    public static final String TOPIC_LIST_ID = "topic_list_id";
    public static final String KEY_LATEST_VIDEO_PREVIEW_URL = "latest_preview_url";
    public static final String KEY_PENDING_MEDIA_PATH = "pending_media_path";
    public static final String KEY_CURRENT_SERIES_ID_AND_IDENTIFIER = "key_current_series_id_and_identifier";
    public static final String KEY_CURRENT_SERIES_INTERVAL = "key_current_series_interval";
    public static final String KEY_LAST_VIDEO_APPLY_TIME = "key_last_video_apply_time";
    public static final String KEY_VIDEO_UPLOAD_LOGGING = "key_video_upload_logging";
    public static final String KEY_RECORD_DOWNLOADED_ROWID = "key_record_downloaded_rowid";
    public static final String KEY_RECORD_DOWNLOADED_COUNT = "key_record_downloaded_count";
    public static final String IS_WIFI_AUTO_ENABLE = "is_wifi_auto_enable";
    public static final String VIDEO_THEME_APPLY = "video_theme_apply";
    public static final String KEY_LATEST_NOVEL_PAGE_INDEX = "key_latest_novel_page_index";

    public static final String VIDEO_DOWN_HD_DIALOG = "video_down_hd_dialog";
    public static final String KEY_RECOMMEND_NOVEL_PAGE_INDEX = "key_recommend_novel_page_index";
    /** the signed-in user's profile, as last loaded */
    public static final String KEY_USER_NICKNAME = "key_user_nickname";
    public static final String KEY_USER_AVATAR_URL = "key_user_avatar_url";
    public static final String KEY_USER_SIGNATURE = "key_user_signature";
    public static final String IS_COMMENT_PERMISSION_ALLOWED = "is_comment_permission_allowed";
    public static final String AD_OPEN_ADS_FIRST = "ad_open_ads_first";
    public static final String AD_OPEN_ADS_POSITION = "ad_open_ads_position";
    public static final String AD_OPEN_ADS_FIRST_DOUBLE_CLICK = "ad_open_ads_first_double_click";
    public static final String AD_DOUBLE_CLICK_ADS_POSITION = "ad_double_click_ads_position";

    public static final String IS_SUBSCRIBE_LIST_CHANGED = "is_subscribe_list_changed";
    public static final String VIDEOPLAY_BF_LAUNCHER = "videoplay_bf_launcher";
    public static final String VIDEOPLAY_BF_DETAIL = "videoplay_bf_Detail";

    public static final String PUBLISH_GUIDE_SHOW_FIRST = "publish_guide_show_first";

    public static final String PUBLISH_TIPS_SHOW_FIRST = "publish_tips_show_first";
    public static final String STATIC_WALLPAPER_PATH = "static_wallpaper_path";
    public static final String STATIC_WALLPAPER_SHOW_TOAST = "static_wallpaper_show_toast";
    public static final String PUBLISH_USE_PROXY = "publish_use_proxy";
    public static final String AD_SCREEN_ON_ADS_FIRST = "ad_screen_on_ads_first";
    public static final String AD_SCREEN_ON_ADS_POSITION = "ad_screen_on_ads_position";
    public static final String AD_SCREEN_ON_REQUEST = "ad_screen_on_request";

    public void setLatestMediaPath(String latestLocalPath) {
        // Storing a new video path also blanks the static wallpaper path (to an empty string, not
        // removed), so whichever of the two was set last is the live one.
        prefs.edit().putString(KEY_LATEST_MEDIA_PATH, latestLocalPath).commit();
        setStaticWallpaperPath("");
    }

    public String getLatestMediaPath() {
        // Returns null when no path was ever stored.
        return prefs.getString(KEY_LATEST_MEDIA_PATH, null);
    }

    /**
     * setLatestMediaPath does not touch this id; each is written on its own.
     */
    public void setLatestMediaVideoId(String videoId) {
        prefs.edit().putString(KEY_LATEST_MEDIA_VIDEO_ID, videoId).commit();
    }

    public String getLatestMediaVideoId() {
        return prefs.getString(KEY_LATEST_MEDIA_VIDEO_ID, null);
    }

    public void setLatestPreviewUrl(String preview) {
        // The preview URL has no getter in this class.
        prefs.edit().putString(KEY_LATEST_VIDEO_PREVIEW_URL, preview).commit();
    }

    public void setTopicListKey(String topicKey) {
        prefs.edit().putString(TOPIC_LIST_KEY, topicKey).commit();
    }

    public String getTopicListKey() {
        return prefs.getString(TOPIC_LIST_KEY, null);
    }

    public void setTopicListId(String id) {
        prefs.edit().putString(TOPIC_LIST_ID, id).commit();
    }

    public String getTopicListId() {
        // Defaults to an empty string, while getTopicListKey defaults to null.
        return prefs.getString(TOPIC_LIST_ID, "");
    }

    public void setPendingMediaPath(String localPath) {
        // Does not touch KEY_PENDING_MEDIA_PATH; the same path goes to SettingsStore as both the
        // video path and the wallpaper path.
        SettingsStore.getInstance().setVideoPath(localPath);
        SettingsStore.getInstance().setWallpaperPath(localPath);
    }

    public void setCurrentSeriesIdAndIdentifier(String currentSeriesId) {
        prefs.edit().putString(KEY_CURRENT_SERIES_ID_AND_IDENTIFIER, currentSeriesId).commit();
    }

    public void setCurrentSeriesInterval(long interval) {
        // Stored as given; getCurrentSeriesInterval returns 0 when none was set.
        prefs.edit().putLong(KEY_CURRENT_SERIES_INTERVAL, interval).commit();
    }

    public long getCurrentSeriesInterval() {
        return prefs.getLong(KEY_CURRENT_SERIES_INTERVAL, 0);
    }

    public void setLastVideoApplyTime(long lastVideoApplyTime) {
        // Stored as a long, in whatever unit the caller passes.
        prefs.edit().putLong(KEY_LAST_VIDEO_APPLY_TIME, lastVideoApplyTime).commit();
    }

    public void saveUploadLog(SectionInfo log) {
        // A null log writes nothing. Otherwise the entry under log.entireMd5 is removed first and
        // the new one appended with a trailing semicolon: a stored string holding entries a and b,
        // saved with a newer a, becomes b then the newer a. One md5 keeps one entry as long as
        // SectionInfo.parse keys entries by that md5.
        if (log != null) {
            removeUploadLog(log.entireMd5);
            String oldValue = prefs.getString(KEY_VIDEO_UPLOAD_LOGGING, "");
            String newValue = oldValue + SectionInfo.serialize(log) + ";";
            prefs.edit().putString(KEY_VIDEO_UPLOAD_LOGGING, newValue).commit();
        }
    }

    public void removeUploadLog(String md5) {
        // The whole log is parsed into a map on each call; nothing is written when parsing gives
        // null or the md5 is absent.
        String video_upload_logging = prefs.getString(KEY_VIDEO_UPLOAD_LOGGING, "");
        Map<String, SectionInfo> log = SectionInfo.parse(video_upload_logging);
        if (log != null) {
            if (log.containsKey(md5)) {
                log.remove(md5);
                StringBuffer stringBuffer = new StringBuffer();
                // Remaining entries are serialized again in the map's iteration order, each
                // followed by a semicolon, and the result replaces the stored string.
                for (Map.Entry<String, SectionInfo> entry : log.entrySet()) {
                    SectionInfo sectionInfo = entry.getValue();
                    String str = SectionInfo.serialize(sectionInfo);
                    stringBuffer.append(str);
                    stringBuffer.append(";");
                }
                prefs.edit().putString(KEY_VIDEO_UPLOAD_LOGGING,
                        stringBuffer.toString()).commit();
            }
        }
    }

    public void clearUploadLog() {
        // Removes the key, so later reads get an empty string and parse from that.
        prefs.edit().remove(KEY_VIDEO_UPLOAD_LOGGING).commit();
    }

    public SectionInfo getUploadLog(String md5) {
        String video_upload_logging = prefs.getString(KEY_VIDEO_UPLOAD_LOGGING, "");
        Map<String, SectionInfo> log = SectionInfo.parse(video_upload_logging);
        // Null when parsing gives null or no entry has this md5.
        return log != null ? log.get(md5) : null;
    }

    public void setRecordDownloadedRowId(int rowId) {
        prefs.edit().putInt(KEY_RECORD_DOWNLOADED_ROWID, rowId).commit();
    }

    public int getRecordDownloadedRowId() {
        // Row id and count default to 0 when nothing was recorded.
        return prefs.getInt(KEY_RECORD_DOWNLOADED_ROWID, 0);
    }

    public void setRecordDownloadedCount(int count) {
        prefs.edit().putInt(KEY_RECORD_DOWNLOADED_COUNT, count).commit();
    }

    public int getRecordDownloadedCount() {
        return prefs.getInt(KEY_RECORD_DOWNLOADED_COUNT, 0);
    }

    public boolean isWifiAutoEnable() {
        // Defaults to true: Wi-Fi auto stays on until turned off.
        return prefs.getBoolean(IS_WIFI_AUTO_ENABLE, true);
    }

    public void setWifiAutoEnable(boolean enable) {
        prefs.edit().putBoolean(IS_WIFI_AUTO_ENABLE, enable).commit();
    }

    public static final String IS_SUBSCRIBE_ENABLED = "is_subscribe_enabled";

    /**
     * Whether the subscribed videos play in turn as the wallpaper; on by default.
     */
    public boolean isSubscribeEnabled() {
        return prefs.getBoolean(IS_SUBSCRIBE_ENABLED, true);
    }

    public void setSubscribeEnabled(boolean enable) {
        prefs.edit().putBoolean(IS_SUBSCRIBE_ENABLED, enable).commit();
    }

    public boolean isVideoThemeApply() {
        // Video theme apply defaults to false.
        return prefs.getBoolean(VIDEO_THEME_APPLY, false);
    }

    public void setVideoThemeApply(boolean enable) {
        prefs.edit().putBoolean(VIDEO_THEME_APPLY, enable).commit();
    }

    public int getLatestNovelPageIndex() {
        // Both novel page indexes, latest and recommended, default to 0.
        return prefs.getInt(KEY_LATEST_NOVEL_PAGE_INDEX, 0);
    }

    public void setLatestNovelPageIndex(int pageIndex) {
        prefs.edit().putInt(KEY_LATEST_NOVEL_PAGE_INDEX, pageIndex).commit();
    }

    public void setNickname(String nickname) {
        prefs.edit().putString(KEY_USER_NICKNAME, nickname).commit();
    }

    public void setAvatarUrl(String avatarUrl) {
        prefs.edit().putString(KEY_USER_AVATAR_URL, avatarUrl).commit();
    }

    public void setSignature(String signature) {
        prefs.edit().putString(KEY_USER_SIGNATURE, signature).commit();
    }

    public void setRecommendNovelPageIndex(int pageIndex) {
        prefs.edit().putInt(KEY_RECOMMEND_NOVEL_PAGE_INDEX, pageIndex).commit();
    }

    public int getRecommendNovelPageIndex() {
        return prefs.getInt(KEY_RECOMMEND_NOVEL_PAGE_INDEX, 0);
    }

    public boolean isCommentPermissionAllowed() {
        // On by default, like the subscribe-list-changed flag below, which reports a change on its
        // first read.
        return prefs.getBoolean(IS_COMMENT_PERMISSION_ALLOWED, true);
    }

    public void setCommentPermissionAllowed(boolean allowed) {
        prefs.edit().putBoolean(IS_COMMENT_PERMISSION_ALLOWED, allowed).commit();
    }

    public boolean isSubscribeListChanged() {
        return prefs.getBoolean(IS_SUBSCRIBE_LIST_CHANGED, true);
    }

    public void setSubscribeListChanged(boolean isChanged) {
        prefs.edit().putBoolean(IS_SUBSCRIBE_LIST_CHANGED, isChanged).commit();
    }

    public boolean isAdOpenAdsFirst() {
        // Both first-time ad flags default to true and both ad positions to 0 until set.
        return prefs.getBoolean(AD_OPEN_ADS_FIRST, true);
    }

    public void setAdOpenAdsFirst(boolean isOpening) {
        prefs.edit().putBoolean(AD_OPEN_ADS_FIRST, isOpening).commit();
    }

    public int getAdOpenAdsPosition() {
        return prefs.getInt(AD_OPEN_ADS_POSITION, 0);
    }

    public void setAdOpenAdsPosition(int position) {
        prefs.edit().putInt(AD_OPEN_ADS_POSITION, position).commit();
    }

    public boolean isAdOpenAdsFirstDoubleClick() {
        return prefs.getBoolean(AD_OPEN_ADS_FIRST_DOUBLE_CLICK, true);
    }

    public void setAdOpenAdsFirstDoubleClick(boolean isOpening) {
        prefs.edit().putBoolean(AD_OPEN_ADS_FIRST_DOUBLE_CLICK, isOpening).commit();
    }

    public int getAdDoubleClickAdsPosition() {
        return prefs.getInt(AD_DOUBLE_CLICK_ADS_POSITION, 0);
    }

    public void setAdDoubleClickAdsPosition(int position) {
        prefs.edit().putInt(AD_DOUBLE_CLICK_ADS_POSITION, position).commit();
    }

    public void setVideoplayBfLauncher(int preference) {
        // Both videoplay preferences default to 0.
        prefs.edit().putInt(VIDEOPLAY_BF_LAUNCHER, preference).commit();
    }

    public int getVideoplayBfLauncher() {
        return prefs.getInt(VIDEOPLAY_BF_LAUNCHER, 0);
    }

    public void setVideoplayBfDetail(int preference) {
        prefs.edit().putInt(VIDEOPLAY_BF_DETAIL, preference).commit();
    }

    public int getVideoplayBfDetail() {
        return prefs.getInt(VIDEOPLAY_BF_DETAIL, 0);
    }

    @Override
    public void setVideoWallpaperVolumeEnabled(boolean enable) {
        // Passes the flag to UriActionHandler before the parent stores it, so both receive the
        // same value.
        UriActionHandler.setSoundEnabled(AppGlobals.getAppContext(), enable);
        super.setVideoWallpaperVolumeEnabled(enable);
    }

    public void setPublishGuideShowFirst(boolean isFirst) {
        prefs.edit().putBoolean(PUBLISH_GUIDE_SHOW_FIRST, isFirst).commit();
    }

    public void setStaticWallpaperPath(String path) {
        // Writes the path as given; an empty string is stored, not removed.
        prefs.edit().putString(STATIC_WALLPAPER_PATH, path).commit();
    }

    public void setStaticWallpaperShowToast(boolean isShow) {
        prefs.edit().putBoolean(STATIC_WALLPAPER_SHOW_TOAST, isShow).commit();
    }

    public static final String KEY_FANS_NUM = "key_fans_num";
    public static final String KEY_FOLLOW_NUM = "key_follow_num";
    public static final String KEY_LIKE_NUM = "key_like_num";

    public int getFansNum() {
        // Profile counters default to 0 before the first set.
        return prefs.getInt(KEY_FANS_NUM, 0);
    }

    public void setFansNum(int num) {
        prefs.edit().putInt(KEY_FANS_NUM, num).commit();
    }

    public int getFollowNum() {
        return prefs.getInt(KEY_FOLLOW_NUM, 0);
    }

    public void setFollowNum(int num) {
        prefs.edit().putInt(KEY_FOLLOW_NUM, num).commit();
    }

    public int getLikeNum() {
        return prefs.getInt(KEY_LIKE_NUM, 0);
    }

    public void setLikeNum(int num) {
        prefs.edit().putInt(KEY_LIKE_NUM, num).commit();
    }

    public static final String IS_PLAYLIST_ENABLED = "is_playlist_enabled";
    public static final String IS_SOUND_ENABLED = "is_sound_enabled";
    public static final String IS_SOUND_SWITCH_ENABLED = "is_sound_switch_enabled";
    public static final String IS_HIGH_QUALITY_ENABLED = "is_high_quality_enabled";
    public static final String IS_NEW_PLAYLIST = "is_new_playlist";
    public static final String KEY_PLAY_MODE = "key_play_mode";
    public static final String KEY_PLAY_PROGRESS = "key_play_progress";
    public static final String KEY_PLAYLIST_STATE = "key_playlist_state";

    /**
     * Whether the wallpaper plays a playlist rather than one video.
     */
    public boolean isPlaylistEnabled() {
        return prefs.getBoolean(IS_PLAYLIST_ENABLED, false);
    }

    public void setPlaylistEnabled(boolean enabled) {
        // Turning the playlist off does not clear its state; clearPlaylist does that.
        prefs.edit().putBoolean(IS_PLAYLIST_ENABLED, enabled).commit();
    }

    /**
     * Forgets where the playlist was: its loop target, state and progress.
     */
    public void clearPlaylist() {
        // Removes three keys, so the state and progress getters fall back to 0; the
        // playlist-enabled flag and the play mode stay as they are.
        prefs.edit().remove(KEY_PLAYLIST_LOOP_ID_AND_TYPE).remove(KEY_PLAYLIST_STATE)
                .remove(KEY_PLAY_PROGRESS).commit();
    }

    public int getPlaylistState() {
        // 0 when unset, which is neither 1 nor 3, so isSeriesMode is false for a fresh install.
        return prefs.getInt(KEY_PLAYLIST_STATE, 0);
    }

    /**
     * 1: single videos, 3: a series.
     */
    public void setPlaylistState(int state) {
        prefs.edit().putInt(KEY_PLAYLIST_STATE, state).commit();
    }

    public void clearPlaylistState() {
        // Unlike clearPlaylist, the loop target key is kept; only state and progress go.
        prefs.edit().remove(KEY_PLAYLIST_STATE).remove(KEY_PLAY_PROGRESS).commit();
    }

    /**
     * The playlist plays a series (its state is 3).
     */
    public boolean isSeriesMode() {
        return getPlaylistState() == 3;
    }

    public boolean isSoundEnabled() {
        // Sound defaults to off and the sound switch to on, so isAudioEnabled is true && false =
        // false until sound is turned on.
        return prefs.getBoolean(IS_SOUND_ENABLED, false);
    }

    public void setSoundEnabled(boolean enabled) {
        prefs.edit().putBoolean(IS_SOUND_ENABLED, enabled).commit();
    }

    public boolean isSoundSwitchEnabled() {
        return prefs.getBoolean(IS_SOUND_SWITCH_ENABLED, true);
    }

    public void setSoundSwitchEnabled(boolean enabled) {
        prefs.edit().putBoolean(IS_SOUND_SWITCH_ENABLED, enabled).commit();
    }

    /**
     * The wallpaper plays with sound: the sound switch is shown and sound is on.
     */
    public boolean isAudioEnabled() {
        // Needs both flags: switch on with sound off gives false, and so does switch off with
        // sound on.
        return isSoundSwitchEnabled() && isSoundEnabled();
    }

    /**
     * isSoundOn and setSoundOn are other names for the same IS_SOUND_ENABLED key, not for the
     * volume setting handled by setVideoWallpaperVolumeEnabled.
     */
    public boolean isSoundOn() {
        return isSoundEnabled();
    }

    public void setSoundOn(boolean on) {
        setSoundEnabled(on);
    }

    public boolean isHighQualityEnabled() {
        // High quality defaults to off.
        return prefs.getBoolean(IS_HIGH_QUALITY_ENABLED, false);
    }

    public void setHighQualityEnabled(boolean enabled) {
        prefs.edit().putBoolean(IS_HIGH_QUALITY_ENABLED, enabled).commit();
    }

    public boolean isNewPlaylist() {
        // The new-playlist flag defaults to false.
        return prefs.getBoolean(IS_NEW_PLAYLIST, false);
    }

    public void setNewPlaylist(boolean isNew) {
        prefs.edit().putBoolean(IS_NEW_PLAYLIST, isNew).commit();
    }

    /**
     * 1: play the new playlist from its start, 3: go on where it was.
     */
    public int getPlayMode() {
        // Defaults to 3, so with nothing stored the player goes on where it was.
        return prefs.getInt(KEY_PLAY_MODE, 3);
    }

    public void setPlayMode(int mode) {
        prefs.edit().putInt(KEY_PLAY_MODE, mode).commit();
    }

    public int getPlayProgress() {
        // Progress has no setter in this class other than the reset below and clearPlaylist's
        // removal.
        return prefs.getInt(KEY_PLAY_PROGRESS, 0);
    }

    public void resetPlayProgress() {
        // Writes 0 rather than removing the key; reading gives 0 either way.
        prefs.edit().putInt(KEY_PLAY_PROGRESS, 0).commit();
    }
}
