/*
 * Wraps one SharedPreferences file in a process-wide singleton. It offers generic typed get and
 * put methods plus one named accessor per setting, and each accessor fixes a key and a default.
 * Most accessors go through the generic methods, so all of them share one in-memory map and every
 * write uses apply(). The first getInstance call fixes the context, and getInstance() or a null
 * argument fall back to AppGlobals.getContext(). Keys missing from the file read as the accessor's
 * default, so on a fresh install lock_enabled reads false while most display switches read true.
 */
package nordaria.config;

import android.content.Context;
import android.content.SharedPreferences;

import nordaria.app.AppGlobals;

/**
 * Description: 锁屏的设置项, 存于一个SharedPreferences
 */
public class SettingsStore {
    /**
     * File name passed to getSharedPreferences; any other code that opens this name reads and
     * writes these same keys.
     */
    public static final String PREFS_NAME = "lock_settings";

    /**
     * Created once, under the class lock, by getInstance(Context) and never replaced, so contexts
     * passed by later callers are ignored.
     */
    private static SettingsStore instance;

    private final Context context;
    private final SharedPreferences sp;

    private SettingsStore(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold an
        // Activity passed by the first caller. It falls back to the given context when
        // getApplicationContext() returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Fetched once here; every accessor uses this one object for the life of the process.
        this.sp = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            // A null context is replaced by AppGlobals.getContext(); if that is also null, the
            // constructor throws a NullPointerException.
            instance = new SettingsStore(context != null ? context : AppGlobals.getContext());
        }
        return instance;
    }

    public static SettingsStore getInstance() {
        return getInstance(AppGlobals.getContext());
    }

    /**
     * Returns the shared object itself, so edits made through it are seen by every accessor here,
     * and the reverse.
     */
    public SharedPreferences getSharedPreferences() {
        return sp;
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putString(String key, String value) {
        // apply() changes the in-memory value at once and writes to disk asynchronously, so a read
        // right after a put already sees the new value.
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

    // ---------- 锁屏设置 ----------
    public void putSetting(String key, String value) {
        // The putSetting overloads pick putString, putInt or putBoolean by the argument's static
        // type. For example, putSetting("x", 1) stores an int, and reading it with getBoolean
        // would throw ClassCastException.
        putString(key, value);
    }

    public void putSetting(String key, int value) {
        putInt(key, value);
    }

    public void putSetting(String key, boolean value) {
        putBoolean(key, value);
    }

    public boolean getBooleanSetting(String key, boolean def) {
        return getBoolean(key, def);
    }

    public void removeSetting(String key) {
        // Removes the key, so the next read returns whatever default the reader passes; for
        // example, after lock_enabled is removed, isStarted() returns false.
        sp.edit().remove(key).apply();
    }

    /** 记下当前正在进行的操作(如"settings_changing_background") */
    public void setFlag(String flag) {
        // Always writes the single key flag, so each call overwrites the previous one and only the
        // latest operation is kept.
        putString("flag", flag);
    }

    public boolean isNewsAdPushed(String tag) {
        // Builds one key per tag, e.g. tag morning reads news_ad_pushed_morning; a null tag reads
        // news_ad_pushed_null.
        return getBoolean("news_ad_pushed_" + tag, false);
    }

    /** 锁屏音量, 0~1 */
    public float getLockVolume() {
        // Returns 1.0f, full volume, when nothing is stored. The stored value must be a float,
        // because SharedPreferences throws ClassCastException when the key holds another type.
        return sp.getFloat("lock_volume", 1.0f);
    }

    public static boolean isEnabled(Context context) {
        // Static shortcut that reads the same lock_enabled key as isStarted() and writes nothing.
        return getInstance(context).getBoolean("lock_enabled", false);
    }

    public String getNewsAdJson() {
        return this.getString("news_ad_json", "");
    }

    public boolean isNewsAdBlocked() {
        return this.getBoolean("news_ad_blocked", false);
    }

    public boolean isAdPushEnabled() {
        // Ad push defaults to on: a missing ad_push_enabled key reads true.
        return this.getBoolean("ad_push_enabled", true);
    }

    public boolean isLockOpened() {
        return this.getBoolean("lock_opened", false);
    }

    public int getNewsAdPushCount() {
        // Returns 0 until setNewsAdPushCount has stored a value; each set replaces the whole
        // count.
        return this.getInt("news_ad_push_count", 0);
    }

    public void setNewsAdPushCount(int value) {
        this.putInt("news_ad_push_count", value);
    }

    public void setNewsAdJson(String value) {
        this.putString("news_ad_json", value);
    }

    public boolean isNewsAdDisabled() {
        return this.getBoolean("news_ad_disabled", false);
    }

    public String getNewsAdShownIds() {
        return this.getString("news_ad_shown_ids", "");
    }

    public void setNewsAdShownIds(String value) {
        this.putString("news_ad_shown_ids", value);
    }

    public long getNewsAdLastTime() {
        // Returns 0L when no time has been stored.
        return this.getLong("news_ad_last_time", 0L);
    }

    public String getNewsAdSettings() {
        return this.getString("news_ad_settings", "");
    }

    public String getNewsAdPics() {
        return this.getString("news_ad_pics", "");
    }

    public void setNewsAdLastTime(long value) {
        this.putLong("news_ad_last_time", value);
    }

    public String getNewsAdSchedule() {
        return this.getString("news_ad_schedule", "");
    }

    public String getNewsAdLastDay() {
        // An empty string means no day has been stored yet.
        return this.getString("news_ad_last_day", "");
    }

    public void setNewsAdLastDay(String value) {
        this.putString("news_ad_last_day", value);
    }

    public void setNewsAdDoneSlots(String value) {
        this.putString("news_ad_done_slots", value);
    }

    public String getNewsAdDoneSlots() {
        return this.getString("news_ad_done_slots", "");
    }

    public void setPushInfos(String value) {
        this.putString("push_infos", value);
    }

    public boolean isPushClosed() {
        return this.getBoolean("push_closed", false);
    }

    public boolean isSysbarPushEnabled() {
        return this.getBoolean("sysbar_push_enabled", true);
    }

    public boolean isRefreshEnabled() {
        return this.getBoolean("refresh_enabled", true);
    }

    public boolean isLocalEnabled() {
        return this.getBoolean("local_enabled", true);
    }

    public String getCategoryId() {
        return this.getString("category_id", "");
    }

    public void setLastRefreshTime(long value) {
        this.putLong("last_refresh_time", value);
    }

    public long getLastRefreshTime() {
        return this.getLong("last_refresh_time", 0L);
    }

    public boolean isRightCardExpandEnabled() {
        return this.getBoolean("right_card_expand_enabled", true);
    }

    public boolean isNewsExpandEnabled() {
        return this.getBoolean("news_expand_enabled", true);
    }

    public boolean isNewsOpened() {
        return this.getBoolean("news_opened", false);
    }

    public boolean isExpandTouchDisabled() {
        return this.getBoolean("expand_touch_disabled", false);
    }

    public boolean isExpandGuideEnabled() {
        return this.getBoolean("expand_guide_enabled", true);
    }

    /** Width (dp) of the edge strip of the lock's main page that drags the left page in. */
    public int getLeftExpandWidth() {
        // Falls back to 30 dp, the same default as the right strip, when the key is missing.
        return this.getInt("left_expand_width", 30);
    }

    /** Width (dp) of the edge strip of the lock's main page that drags the right page in. */
    public int getRightExpandWidth() {
        return this.getInt("right_expand_width", 30);
    }

    /** Height (dp) of those edge strips. */
    public int getExpandFloatHeight() {
        // Falls back to 400 dp when the key is missing.
        return this.getInt("expand_float_height", 400);
    }

    public boolean isLunarOpen() {
        return this.getBoolean("lunar_open", true);
    }

    public boolean isWeatherOpen() {
        return this.getBoolean("weather_open", true);
    }

    public boolean isRightCardEnabled() {
        return this.getBoolean("right_card_enabled", true);
    }

    public boolean isRightExpandEnabled() {
        return this.getBoolean("right_expand_enabled", true);
    }

    public boolean isFullScreenEnabled() {
        return this.getBoolean("full_screen_enabled", true);
    }

    public int getDismissCount() {
        return this.getInt("dismiss_count", 0);
    }

    public void setDismissCount(int value) {
        this.putInt("dismiss_count", value);
    }

    public boolean isStarted() {
        // Reads the same key that setLockEnabled writes and the static isEnabled reads, so all
        // three always agree.
        return this.getBoolean("lock_enabled", false);
    }

    public void setLockEnabled(boolean value) {
        this.putBoolean("lock_enabled", value);
    }

    public void setLockBackground(String value) {
        this.putString("lock_background", value);
    }

    public String getLockBackground() {
        return this.getString("lock_background", "");
    }

    public int getThemeSkinType() {
        // Returns 0 when no skin type has been stored.
        return this.getInt("theme_skin_type", 0);
    }

    public boolean isFloatLockClosed() {
        return this.getBoolean("float_lock_closed", false);
    }

    public boolean isServiceEnabled() {
        return this.getBoolean("service_enabled", true);
    }

    public boolean isFloatingEnabled() {
        return this.getBoolean("floating_enabled", true);
    }

    public String getBackgroundSetting() {
        return this.getString("background_setting", "");
    }

    public boolean isThemeEnabled() {
        return this.getBoolean("theme_enabled", true);
    }

    public boolean hasPendingTheme() {
        return this.getBoolean("pending_theme", false);
    }

    public void setPendingTheme(boolean value) {
        this.putBoolean("pending_theme", value);
    }

    public boolean isLockAllowed() {
        return this.getBoolean("lock_allowed", true);
    }

    public boolean isSoundOnLockEnabled() {
        // Unlike isSoundEnabled and isLockSoundEnabled, this switch defaults to false.
        return this.getBoolean("sound_on_lock_enabled", false);
    }

    public boolean isLockPushShown() {
        return this.getBoolean("lock_push_shown", false);
    }

    public void setFirstNonwifiNetworkConnectedTime(long value) {
        // This class only writes this value; it has no getter, so reading it goes through
        // getSharedPreferences() or another opener of the same file.
        this.putLong("first_nonwifi_network_connected_time", value);
    }

    public void setFirstNonwifiNetworkConnectedAdState(int value) {
        this.putInt("first_nonwifi_network_connected_ad_state", value);
    }

    public String getCustomBackgroundName() {
        return this.getString("custom_background_name", "");
    }

    public void setCustomBackgroundName(String value) {
        this.putString("custom_background_name", value);
    }

    public String getCustomBackgroundBundle() {
        return this.getString("custom_background_bundle", "");
    }

    public void setCustomBackgroundBundle(String value) {
        this.putString("custom_background_bundle", value);
    }

    public int getDay() {
        // Stored as an int with default 0.
        return this.getInt("day", 0);
    }

    public void setDay(int value) {
        this.putInt("day", value);
    }

    public void setPushShowCfg(String value) {
        this.putString("push_show_cfg", value);
    }

    public void setInstallSoftInfo(String value) {
        this.putString("install_soft_info", value);
    }

    public String getDefaultPoSubscription() {
        return this.getString("default_po_subscription", "");
    }

    public void setDefaultPoSubscription(String value) {
        this.putString("default_po_subscription", value);
    }

    public void setOneKeyCleanSetting(String value) {
        this.putString("one_key_clean_setting", value);
    }

    public void setOneKeyGuideAdShowTime(int value) {
        this.putInt("one_key_guide_ad_show_time", value);
    }

    public void setNewsExpandViewSwitch(boolean value) {
        this.putBoolean("news_expand_view_switch", value);
    }

    public void setAdGuide(boolean value) {
        this.putBoolean("ad_guide", value);
    }

    public void setAdNewsRequestTimes(String value) {
        this.putString("ad_news_request_times", value);
    }

    public void setAdNewsPushSwitch(boolean value) {
        this.putBoolean("ad_news_push_switch", value);
    }

    public void setSysbarNotificationSwitch(boolean value) {
        this.putBoolean("sysbar_notification_switch", value);
    }

    public void setNetDayType(boolean value) {
        this.putBoolean("net_day_type", value);
    }

    public void setNeedSim(boolean value) {
        this.putBoolean("need_sim", value);
    }

    public void setShowRightCardPwd(boolean value) {
        this.putBoolean("show_right_card_pwd", value);
    }

    public void setShowLeftCardPwd(boolean value) {
        this.putBoolean("show_left_card_pwd", value);
    }

    public void setWebViewAddParam(boolean value) {
        this.putBoolean("web_view_add_param", value);
    }

    public void setLockCardLeftWidthPwd(int value) {
        // The *_pwd card sizes and the plain card_* sizes below are separate keys, so setting one
        // family leaves the other unchanged.
        this.putInt("lock_card_left_width_pwd", value);
    }

    public void setLockCardRightWidthPwd(int value) {
        this.putInt("lock_card_right_width_pwd", value);
    }

    public void setLockCardLeftRightHeightPwd(int value) {
        this.putInt("lock_card_left_right_height_pwd", value);
    }

    public void setCardLeftWidth(int value) {
        this.putInt("card_left_width", value);
    }

    public void setCardRightWidth(int value) {
        this.putInt("card_right_width", value);
    }

    public void setCardLeftRightHeight(int value) {
        this.putInt("card_left_right_height", value);
    }

    public void setAutoWakeUpSwitch(boolean value) {
        this.putBoolean("auto_wake_up_switch", value);
    }

    public void setAutoWakeUpPackages(String value) {
        this.putString("auto_wake_up_packages", value);
    }

    public String getLockTone() {
        // Returns an empty string when no tone has been chosen.
        return this.getString("lock_tone", "");
    }

    public String getSystemTonePath() {
        return this.getString("system_tone_path", "");
    }

    public boolean isSoundEnabled() {
        return this.getBoolean("sound_enabled", true);
    }

    public boolean isMuteWhenMusicPlaying() {
        return this.getBoolean("mute_when_music_playing", true);
    }

    public boolean isLockSoundEnabled() {
        return this.getBoolean("lock_sound_enabled", true);
    }

    public String getFirstNetDay() {
        // First-network days are kept as strings in two forms, plain and *_long, each defaulting
        // to empty; this class only reads them.
        return this.getString("first_net_day", "");
    }

    public String getFirstNoWifiNetDay() {
        return this.getString("first_no_wifi_net_day", "");
    }

    public String getFirstNetDayLong() {
        return this.getString("first_net_day_long", "");
    }

    public String getFirstNoWifiNetDayLong() {
        return this.getString("first_no_wifi_net_day_long", "");
    }

    public String getInstallDate() {
        return this.getString("install_date", "");
    }

    public void setNewsAdExtra(String value) {
        this.putString("news_ad_extra", value);
    }

    public void setNewsAdId(String value) {
        this.putString("news_ad_id", value);
    }


    /** 某类推送被用户关闭 */
    public boolean isPushTypeDisabled(String pushType) {
        // Uses one key per push type, push_type_disabled_ followed by the type, and treats an
        // unset type as enabled.
        return getBoolean("push_type_disabled_" + pushType, false);
    }
}
