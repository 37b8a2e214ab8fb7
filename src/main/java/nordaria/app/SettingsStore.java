/*
 * Wraps one SharedPreferences file named PREFS_NAME, opened in multi-process mode, and serves it
 * through a process-wide instance with many typed accessors for video wallpaper state. Every
 * accessor goes through the generic get/put/remove methods. These read the current sp field and
 * write with apply(), so a write is visible in memory at once and reaches the file later. Several
 * accessor pairs share one key string, so a value written by one is read by another, and each
 * getter picks its own default. load() and reload() reopen the file to pick up values another
 * process wrote.
 */
package nordaria.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description: 视频壁纸的设置项, 存于一个SharedPreferences
 */
public class SettingsStore {
    /**
     * File name passed to getSharedPreferences; every instance reads and writes this single file.
     */
    public static final String PREFS_NAME = "videopaper_settings";

    /**
     * Set lazily by getInstance(Context); once it exists, the context given to later calls is
     * ignored.
     */
    private static SettingsStore instance;

    /**
     * Holds the application context when one is available, so the long-lived instance does not
     * keep an Activity alive; reload() reopens the file through it.
     */
    private final Context context;
    /**
     * Not final because reload() replaces it; every accessor reads this field at call time.
     */
    private SharedPreferences sp;

    public SettingsStore(Context context) {
        // The given context is used only when getApplicationContext() returns null.
        this.context = context == null ? null : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
        this.sp = open(this.context);
    }

    private static SharedPreferences open(Context context) {
        // With MODE_MULTI_PROCESS, getSharedPreferences checks the file on disk for changes even
        // when the platform already holds it in memory, which is what lets reload() see writes
        // from other processes.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Synchronized so two threads racing on the first call cannot create two stores; a null
     * argument is replaced by AppGlobals.getContext().
     */
    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context != null ? context : AppGlobals.getContext());
        }
        return instance;
    }

    /**
     * Used by the static accessors such as getLastCheckTime and getCount, which have no context of
     * their own.
     */
    public static SettingsStore getInstance() {
        return getInstance(AppGlobals.getContext());
    }

    /**
     * get and from are plain aliases of getInstance(Context).
     */
    public static SettingsStore get(Context context) {
        return getInstance(context);
    }

    public static SettingsStore from(Context context) {
        return getInstance(context);
    }

    /**
     * 重新打开设置文件, 读到其他进程写入的值
     */
    public static SettingsStore load(Context context) {
        // The shared instance is fetched first, so the reopen affects the store that every caller
        // of getInstance sees.
        SettingsStore store = getInstance(context);
        store.reload();
        return store;
    }

    public void reload() {
        // Only swaps the reference; values that callers have already read are not refreshed.
        sp = open(context);
    }

    /**
     * Both getters return the live field, so a caller that keeps the result holds the old object
     * after a later reload().
     */
    public SharedPreferences getSharedPreferences() {
        return sp;
    }

    public SharedPreferences getPreferences() {
        return sp;
    }

    public Context getContext() {
        return context;
    }

    // ---------- 通用读写 ----------
    public String getString(String key, String def) {
        // A missing key yields def; a key stored under another type makes SharedPreferences throw
        // ClassCastException.
        return sp.getString(key, def);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory map at once and writes the file in the background; of the
        // writers here, only saveSortSetting uses commit().
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        // Once a key is removed, every getter for it falls back to its own default.
        sp.edit().remove(key).apply();
    }

    // ---------- 视频壁纸设置 ----------
    public void setSoundEnabled(boolean value) {
        // setDesktopSound and setSoundOn write this same sound_enabled key, and the missing-key
        // default depends on the reader: isSoundOn and isSoundEnabled give true, isPlayWithSound
        // and isSoundSwitchOn give false.
        putBoolean("sound_enabled", value);
    }

    public boolean isSoundOn() {
        return getBoolean("sound_enabled", true);
    }

    public void saveSortSetting() {
        // Reads both values through their getters and writes them back in one edit with commit(),
        // which blocks until the file is written; a key that was absent is thereby stored
        // explicitly with its default, 0 or false.
        sp.edit().putInt("subscribe_sort_type", getSubscribeSortType())
                .putBoolean("single_loop", isSingleLoop()).commit();
    }

    public void setApplyTime(long value) {
        putLong("apply_time", value);
    }

    public long getApplyTime() {
        // 0 when no apply time is stored.
        return getLong("apply_time", 0L);
    }

    /** 每天以静态图方式设置壁纸的次数上限 */
    public int getMaxSetCount() {
        // Default 3 when the key is absent; no method in this class writes max_set_count.
        return getInt("max_set_count", 3);
    }

    public String getCurrentWallpaper() {
        // Same value as getCurrentVideoPath and getCachedPaperPath; setWallpaperPath and
        // setCurrentVideoPath write it.
        return getCurrentVideoPath();
    }

    public boolean isEnabled() {
        return getBoolean("enabled", true);
    }

    public boolean usePrimarySpec() {
        return getBoolean("use_primary_spec", true);
    }

    /** 清掉一项设置 */
    public void clear(String key) {
        remove(key);
    }

    /** 音频裁剪的计数、时间、状态回到初始 */
    public void resetCount() {
        // Removing the key instead of writing zero lets each reader apply its own default.
        remove("audio_clip_count");
    }

    public void resetTime() {
        remove("audio_clip_time");
    }

    public void resetState() {
        remove("audio_clip_state");
    }

    public void putClipInfo(String clipInfo) {
        putString("clip_info", clipInfo);
    }

    /** 预览的视频、图片地址清空 */
    public void resetPreview() {
        // Both keys are removed in one edit. Afterwards getPreviewPath and getPreviewImageUrl
        // return empty strings until setVideoPath writes preview_path again.
        sp.edit().remove("preview_path").remove("preview_image_url").apply();
    }

    /** 视频循环播放了一遍 */
    public void markVideoRepeated() {
        // Reads, then writes back one more: with no stored value, 0 becomes 1, and the next call
        // turns 1 into 2.
        putInt("video_repeat_count", getInt("video_repeat_count", 0) + 1);
    }

    public boolean isReminderOpened(long uid) {
        // The key is built per user id, for example uid 42 gives reminder_opened_42; an absent key
        // means false.
        return getBoolean("reminder_opened_" + uid, false);
    }

    public long getReminderEventId(long uid) {
        // -1 when no event id is stored for this uid.
        return getLong("reminder_event_id_" + uid, -1L);
    }

    public boolean isPatchTipShown(long across) {
        // Keyed by the across value, so each value has its own flag, for example 7 maps to
        // patch_tip_shown_7.
        return getBoolean("patch_tip_shown_" + across, false);
    }

    public void setPatchTipShown(long across, boolean shown) {
        putBoolean("patch_tip_shown_" + across, shown);
    }

    public void setMintegralEnabled(boolean value) {
        this.putBoolean("mintegral_enabled", value);
    }

    public void setBuglyEnabled(boolean value) {
        this.putBoolean("bugly_enabled", value);
    }

    public void setTemplateMinVersion(int value) {
        this.putInt("template_min_version", value);
    }

    public void setRecordExtra(String value) {
        this.putString("record_extra", value);
    }

    public int getSavedCount() {
        return this.getInt("saved_count", 0);
    }

    public boolean isRewardEnabled() {
        return this.getBoolean("reward_enabled", true);
    }

    public boolean isMobileDataTipEnabled() {
        return this.getBoolean("mobile_data_tip_enabled", true);
    }

    public boolean isDownloadGuideEnabled() {
        return this.getBoolean("download_guide_enabled", true);
    }

    public int getPlayCount() {
        return this.getInt("play_count", 0);
    }

    public void setPlayCount(int value) {
        this.putInt("play_count", value);
    }

    public boolean isTouchGuideShown() {
        return this.getBoolean("touch_guide_shown", false);
    }

    public void setTouchGuideShown(boolean value) {
        this.putBoolean("touch_guide_shown", value);
    }

    public boolean isSoundDialogSkipped() {
        return this.getBoolean("sound_dialog_skipped", false);
    }

    public static long getLastCheckTime() {
        // Static, so it goes through getInstance(), which falls back to AppGlobals.getContext() if
        // no store exists yet.
        return getInstance().getLong("last_check_time", 0L);
    }

    public static void setLastCheckTime(long value) {
        getInstance().putLong("last_check_time", value);
    }

    public void setDetailOptionsShown(boolean value) {
        this.putBoolean("detail_options_shown", value);
    }

    public boolean isSkipWatermark() {
        return this.getBoolean("skip_watermark", false);
    }

    public void setDesktopSound(boolean value) {
        this.putBoolean("sound_enabled", value);
    }

    public void setLockSound(boolean value) {
        this.putBoolean("lock_sound", value);
    }

    public boolean isPlayWithSound() {
        return this.getBoolean("sound_enabled", false);
    }

    public boolean isWifiOnlyAutoPlay() {
        return this.getBoolean("wifi_only_auto_play", true);
    }

    public String getViewCountRecord() {
        // Returns an empty string, not null, when nothing is stored, as every fixed-key String
        // getter here does; putString with null removes the key, so the empty default returns.
        return this.getString("view_count_record", "");
    }

    public void setViewCountRecord(String value) {
        this.putString("view_count_record", value);
    }

    public boolean isMuted() {
        return this.getBoolean("muted", false);
    }

    public void setMuted(boolean value) {
        this.putBoolean("muted", value);
    }

    public boolean isFlowWarningEnabled() {
        return this.getBoolean("flow_warning_enabled", true);
    }

    public boolean isPlayGuideShown() {
        return this.getBoolean("play_guide_shown", false);
    }

    public void setPlayGuideShown(boolean value) {
        this.putBoolean("play_guide_shown", value);
    }

    public boolean isSaveToAlbumEnabled() {
        return this.getBoolean("save_to_album_enabled", true);
    }

    public void setBoundWallpaperEnabled(boolean value) {
        this.putBoolean("bound_wallpaper_enabled", value);
    }

    public void setWallpaperPath(String value) {
        // Writes current_video_path, the same key as setCurrentVideoPath.
        this.putString("current_video_path", value);
    }

    public void setWallpaperThumb(String value) {
        this.putString("wallpaper_thumb", value);
    }

    public void setWallpaperId(String value) {
        this.putString("wallpaper_id", value);
    }

    public void setNeedRefresh(boolean value) {
        this.putBoolean("need_refresh", value);
    }

    public void setMusicPath(String value) {
        this.putString("music_path", value);
    }

    public void setCurrentMusic(String value) {
        this.putString("current_music", value);
    }

    public void setHasScrolled(boolean value) {
        this.putBoolean("has_scrolled", value);
    }

    public void setDoubleTapHint(boolean value) {
        this.putBoolean("double_tap_hint", value);
    }

    public String getSelectedAudioPath() {
        return this.getString("selected_audio_path", "");
    }

    public void setSelectedAudioPath(String value) {
        this.putString("selected_audio_path", value);
    }

    public void setDefaultTab(int value) {
        this.putInt("default_tab", value);
    }

    public boolean isVipWatermark() {
        return this.getBoolean("vip_watermark", false);
    }

    public boolean isVipFilter() {
        return this.getBoolean("vip_filter", false);
    }

    public boolean isVipEffect() {
        return this.getBoolean("vip_effect", false);
    }

    public String getLastTaskId() {
        // Reads sign_in_code, the key that setSignInCode writes.
        return this.getString("sign_in_code", "");
    }

    public int getConsecutiveDays() {
        return this.getInt("consecutive_days", 0);
    }

    public String getMusicInfo() {
        return this.getString("music_info", "");
    }

    public void setMusicInfo(String value) {
        this.putString("music_info", value);
    }

    public boolean isFaceGuideShown() {
        return this.getBoolean("face_guide_shown", false);
    }

    public void setFaceGuideShown(boolean value) {
        this.putBoolean("face_guide_shown", value);
    }

    public int getMaxFrameCount() {
        return this.getInt("max_frame_count", 0);
    }

    public void setPlaylistUpdated(boolean value) {
        this.putBoolean("playlist_updated", value);
    }

    public void setPlaylistCount(int value) {
        this.putInt("playlist_count", value);
    }

    public boolean isQqEditEnabled() {
        return this.getBoolean("qq_edit_enabled", true);
    }

    public boolean isWebEnabled() {
        return this.getBoolean("web_enabled", true);
    }

    public boolean isPublicEnabled() {
        return this.getBoolean("public_enabled", true);
    }

    public String getVideoId() {
        // Shares video_id with setVideoId, setSavedWallpaperId and getSavedWallpaperId.
        return this.getString("video_id", "");
    }

    public void setCurrentVideoPath(String value) {
        this.putString("current_video_path", value);
    }

    public void setVideoId(String value) {
        this.putString("video_id", value);
    }

    public String getPreviewPath() {
        return this.getString("preview_path", "");
    }

    public String getCurrentVideoPath() {
        return this.getString("current_video_path", "");
    }



    public void setExitTime(long value) {
        this.putLong("exit_time", value);
    }

    public boolean isDoubleTapEnabled() {
        return this.getBoolean("double_tap_enabled", true);
    }

    public boolean isAutoSetForeground() {
        return this.getBoolean("auto_set_foreground", false);
    }

    public void setAutoSetForeground(boolean value) {
        this.putBoolean("auto_set_foreground", value);
    }

    public String getPreviewImageUrl() {
        return this.getString("preview_image_url", "");
    }

    public boolean isShowApplyToast() {
        return this.getBoolean("show_apply_toast", true);
    }

    public boolean isRefreshOnScreenOn() {
        return this.getBoolean("refresh_on_screen_on", true);
    }

    public void setActiveReported(boolean value) {
        this.putBoolean("active_reported", value);
    }

    public int getWallpaperType() {
        return this.getInt("wallpaper_type", 0);
    }

    public boolean isActiveReported() {
        return this.getBoolean("active_reported", false);
    }

    public int getPlaylistSequenceType() {
        // Default 5 when unset; getSequenceType and setSequenceType use the same key and default.
        return this.getInt("playlist_sequence_type", 5);
    }

    public void setPlaylistSequenceType(int value) {
        this.putInt("playlist_sequence_type", value);
    }

    public boolean isPlaylistEnabled() {
        return this.getBoolean("playlist_enabled", true);
    }

    public void setActivePlaylistSequenceType(int value) {
        this.putInt("active_playlist_sequence_type", value);
    }

    public int getActivePlaylistSequenceType() {
        // A separate key from playlist_sequence_type, with default 0 instead of 5.
        return this.getInt("active_playlist_sequence_type", 0);
    }

    public String getCpcClickRecord() {
        return this.getString("cpc_click_record", "");
    }

    public void setCpcClickRecord(String value) {
        this.putString("cpc_click_record", value);
    }

    public void setStartupEnabled(boolean value) {
        this.putBoolean("startup_enabled", value);
    }

    public void setPending(boolean value) {
        this.putBoolean("pending", value);
    }

    public void setLockTitle(String value) {
        this.putString("lock_title", value);
    }

    public void setLockPath(String value) {
        this.putString("lock_path", value);
    }

    public void setLockThumb(String value) {
        this.putString("lock_thumb", value);
    }

    /**
     * Static, through getInstance(); the plain key names count and timestamp sit in the same file
     * as every other setting, so any accessor using the same name would share the value.
     */
    public static void setCount(int value) {
        getInstance().putInt("count", value);
    }

    public static int getCount() {
        return getInstance().getInt("count", 0);
    }

    public static void setTimestamp(long value) {
        getInstance().putLong("timestamp", value);
    }

    public boolean isShowWelcomeDialog() {
        // Defaults to true, so it reports true until setShowWelcomeDialog(false) is stored.
        return this.getBoolean("show_welcome_dialog", true);
    }

    public int getVersionCode() {
        return this.getInt("version_code", 0);
    }

    public void setShowWelcomeDialog(boolean value) {
        this.putBoolean("show_welcome_dialog", value);
    }

    public int getVideoPlayCount() {
        // Total and daily play counts are separate keys; this class only stores them, and any
        // daily reset has to go through setDailyVideoPlayCount.
        return this.getInt("video_play_count", 0);
    }

    public int getDailyVideoPlayCount() {
        return this.getInt("daily_video_play_count", 0);
    }

    public void setDailyVideoPlayCount(int value) {
        this.putInt("daily_video_play_count", value);
    }

    public void setVideoPlayCount(int value) {
        this.putInt("video_play_count", value);
    }

    public boolean isLockScreenSwitchOn() {
        return this.getBoolean("lock_screen_switch_on", false);
    }

    public boolean isVideoWallpaperEnabled() {
        return this.getBoolean("video_wallpaper_enabled", true);
    }

    public int getVideoWallpaperAddCount() {
        return this.getInt("video_wallpaper_add_count", 0);
    }

    public boolean isSoundSwitchOn() {
        return this.getBoolean("sound_enabled", false);
    }

    public void setDataChanged(boolean value) {
        this.putBoolean("data_changed", value);
    }

    public long getFirstRunTime() {
        // 0 until setFirstRunTime stores a time.
        return this.getLong("first_run_time", 0L);
    }

    public void setFollowDialogShown(boolean value) {
        this.putBoolean("follow_dialog_shown", value);
    }

    public void setFirstRunTime(long value) {
        this.putLong("first_run_time", value);
    }

    public void setPendingRefresh(boolean value) {
        this.putBoolean("pending_refresh", value);
    }

    /** The video of our live wallpaper: the id setVideoId keeps. */
    public void setSavedWallpaperId(String value) {
        this.putString("video_id", value);
    }

    public String getSavedWallpaperId() {
        return this.getString("video_id", "");
    }

    public void setLiveWallpaperPackage(String value) {
        this.putString("live_wallpaper_package", value);
    }

    public void setLiveWallpaperClass(String value) {
        this.putString("live_wallpaper_class", value);
    }

    public String getSelectedVideoId() {
        return this.getString("selected_video_id", "");
    }

    public int getSequenceType() {
        return this.getInt("playlist_sequence_type", 5);
    }

    public void setSequenceType(int value) {
        this.putInt("playlist_sequence_type", value);
    }

    public boolean shouldShowExitHint() {
        return this.getBoolean("show_exit_hint", true);
    }

    public void setExitHintShown(boolean value) {
        // Stores the value as given under show_exit_hint, so setExitHintShown(true) makes
        // shouldShowExitHint return true.
        this.putBoolean("show_exit_hint", value);
    }

    public int getScanCount() {
        return this.getInt("scan_count", 0);
    }

    public void setScanCount(int value) {
        this.putInt("scan_count", value);
    }

    /**
     * Each unlock flag has its own key and defaults to false when absent.
     */
    public boolean isLockUnlocked() {
        return this.getBoolean("lock_unlocked", false);
    }

    public void setLockUnlocked(boolean value) {
        this.putBoolean("lock_unlocked", value);
    }

    public boolean isTransparentUnlocked() {
        return this.getBoolean("transparent_unlocked", false);
    }

    public void setTransparentUnlocked(boolean value) {
        this.putBoolean("transparent_unlocked", value);
    }

    public boolean isDesktopUnlocked() {
        return this.getBoolean("desktop_unlocked", false);
    }

    public void setDesktopUnlocked(boolean value) {
        this.putBoolean("desktop_unlocked", value);
    }

    public boolean isDesktopLoopUnlocked() {
        return this.getBoolean("desktop_loop_unlocked", false);
    }

    public void setDesktopLoopUnlocked(boolean value) {
        this.putBoolean("desktop_loop_unlocked", value);
    }

    public boolean isWxCircleCoverUnlocked() {
        return this.getBoolean("wx_circle_cover_unlocked", false);
    }

    public void setWxCircleCoverUnlocked(boolean value) {
        this.putBoolean("wx_circle_cover_unlocked", value);
    }

    public boolean isForegroundUnlocked() {
        return this.getBoolean("foreground_unlocked", false);
    }

    public void setForegroundUnlocked(boolean value) {
        this.putBoolean("foreground_unlocked", value);
    }

    public boolean isLoopOn() {
        // loop_on defaults to true, while single_loop, read by isSingleLoop, defaults to false.
        return this.getBoolean("loop_on", true);
    }

    public boolean isDoubleClickOn() {
        return this.getBoolean("double_click_on", true);
    }

    public void setProviderId(int value) {
        this.putInt("provider_id", value);
    }

    public int getTodaySetCount() {
        return this.getInt("today_set_count", 0);
    }

    public void setPlaylistEnabled(boolean value) {
        this.putBoolean("playlist_enabled", value);
    }

    public void setPlayMode(int value) {
        this.putInt("play_mode", value);
    }

    public void setImagePath(String value) {
        // Same key as setStaticWallpaperPath; getStaticWallpaperPath reads it.
        this.putString("static_wallpaper_path", value);
    }

    public void setVideoPath(String value) {
        // Writes preview_path, which getPreviewPath reads and resetPreview clears.
        this.putString("preview_path", value);
    }

    public void setFromType(int value) {
        this.putInt("from_type", value);
    }

    public void setThumbUri(String value) {
        this.putString("thumb_uri", value);
    }

    public void setSoundOn(boolean value) {
        this.putBoolean("sound_enabled", value);
    }

    public boolean isSoundEnabled() {
        return this.getBoolean("sound_enabled", true);
    }

    public long getSwitchInterval() {
        return this.getLong("switch_interval", 0L);
    }

    public void setSwitchInterval(long value) {
        this.putLong("switch_interval", value);
    }

    public int getLatestPage() {
        return this.getInt("latest_page", 0);
    }

    public void setLatestPage(int value) {
        this.putInt("latest_page", value);
    }

    public int getSubscribeSortType() {
        return this.getInt("subscribe_sort_type", 0);
    }

    public void setSubscribeSortType(int value) {
        this.putInt("subscribe_sort_type", value);
    }

    public boolean isSingleLoop() {
        // No setter here writes single_loop; saveSortSetting is its only writer in this class.
        return this.getBoolean("single_loop", false);
    }

    public String getPlayOption() {
        return this.getString("play_option", "");
    }

    public void setVideoPlayBfLauncher(int value) {
        this.putInt("video_play_bf_launcher", value);
    }

    public int getVideoPlayBfLauncher() {
        return this.getInt("video_play_bf_launcher", 0);
    }

    public void setVideoPlayBfDetail(int value) {
        this.putInt("video_play_bf_detail", value);
    }

    public int getVideoPlayBfDetail() {
        return this.getInt("video_play_bf_detail", 0);
    }

    public void setStaticWallpaperPath(String value) {
        this.putString("static_wallpaper_path", value);
    }

    public String getStaticWallpaperPath() {
        return this.getString("static_wallpaper_path", "");
    }

    public void setPageIndex(int value) {
        this.putInt("page_index", value);
    }

    public void setSignInCode(String value) {
        this.putString("sign_in_code", value);
    }

    public void setSignInStatus(int value) {
        this.putInt("sign_in_status", value);
    }

    public String getCachedPaperPath() {
        // Reads current_video_path, the same value getCurrentVideoPath returns.
        return this.getString("current_video_path", "");
    }

    public int getPlaylistCount() {
        return this.getInt("playlist_count", 0);
    }

    public void setWallpaperSoundOn(boolean value) {
        this.putBoolean("wallpaper_sound_on", value);
    }

    public void setLockId(String value) {
        this.putString("lock_id", value);
    }


    /**
     * 当前锁屏视频的设置(json): 编号、标题、文件、缩略图、是否有声音
     */
    public String getLockConfig() {
        try {
            // Absent keys appear with their defaults rather than being left out, so the object
            // always has all five fields: empty strings and sound false.
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("id", getString("lock_id", ""));
            json.put("title", getString("lock_title", ""));
            json.put("path", getString("lock_path", ""));
            json.put("thumb", getString("lock_thumb", ""));
            json.put("sound", getBoolean("lock_sound", false));
            return json.toString();
        } catch (org.json.JSONException e) {
            // On JSONException the caller gets the string of an empty object rather than an
            // exception.
            return "{}";
        }
    }
}
