/*
 * Static accessors over the SettingsStore singleton. Each getter and setter pair shares one string
 * key, and the default is given at the read site. Nothing is cached, so every call goes to the
 * store. nextPaperConfigId is the only method that reads and writes in one call.
 */
package nordaria.setting;

import nordaria.config.SettingsStore;

/**
 * 琐碎设置封装类
 */
public class AppSettings {
    public static boolean isSuperpositionEnabled() {
        // Defaults to true, so effects stack until false is stored; when it is false, PaperSession
        // empties its repository before applying a config.
        return SettingsStore.getInstance().getBoolean("SuperpositionEffectKEY", true);
    }

    public static boolean isHorizontalToastShown() {
        // Defaults to true until setHorizontalToastShown stores another value under the same key.
        return SettingsStore.getInstance().getBoolean("ShowHorizontalToastKey", true);
    }

    public static void setHorizontalToastShown(boolean set) {
        SettingsStore.getInstance().putBoolean("ShowHorizontalToastKey", set);
    }

    public static int getVivoAlertPermissionCount() {
        // Starts at 0 when nothing is stored. The setter overwrites rather than increments, so
        // callers must compute the new count themselves.
        return SettingsStore.getInstance().getInt("VivoAlertWindowPermissionCount", 0);
    }

    public static void setVivoAlertPermissionCount(int setCount) {
        SettingsStore.getInstance().putInt("VivoAlertWindowPermissionCount", setCount);
    }

    public static boolean isClockCountDownEnabled() {
        // Off unless true has been stored; this class has no setter for it.
        return SettingsStore.getInstance().getBoolean("ClockCountDownEffectSwitch", false);
    }

    public static boolean isVideoPaperVolumeEnabled() {
        // Defaults to false, and there is no setter here either.
        return SettingsStore.getInstance().getBoolean("videoPaperVolumeKey", false);
    }

    public static String getServerCurrentTime() {
        // Returns an empty string, not null, when nothing is stored, so callers must treat "" as
        // no value.
        return SettingsStore.getInstance().getString("serverCurrentTime", "");
    }

    public static boolean isClockShowReported() {
        // Defaults to true and is paired with setClockShowReported on the key "reportClockShow".
        return SettingsStore.getInstance().getBoolean("reportClockShow", true);
    }

    public static void setClockShowReported(boolean set) {
        SettingsStore.getInstance().putBoolean("reportClockShow", set);
    }

    public static long getSettingBackgroundTimestamp() {
        // Returns 0 when no timestamp was ever stored; the setter takes milliseconds.
        return SettingsStore.getInstance().getLong("settingBackgroundTimestamp", 0L);
    }

    public static void setSettingBackgroundTimestamp(long millis) {
        SettingsStore.getInstance().putLong("settingBackgroundTimestamp", millis);
    }

    public static long getFloatUpdatePkgTime() {
        // Returns 0 as the never-set value, with milliseconds stored by setFloatUpdatePkgTime.
        return SettingsStore.getInstance().getLong("FloatUpdatePKGTimePoint", 0L);
    }

    public static void setFloatUpdatePkgTime(long millis) {
        SettingsStore.getInstance().putLong("FloatUpdatePKGTimePoint", millis);
    }

    public static int getSelectedSceneType() {
        // Returns -1 when nothing is stored, so a selected scene type can be told apart from no
        // selection.
        return SettingsStore.getInstance().getInt("selectedSceneType", -1);
    }

    public static void setSelectedSceneType(int type) {
        SettingsStore.getInstance().putInt("selectedSceneType", type);
    }

    public static String nextPaperConfigId() {
        // Reads, adds one, writes back and returns the new value. With nothing stored, the first
        // call returns "1"; with 4 stored, it stores 5 and returns "5". After Integer.MAX_VALUE
        // the int addition wraps to a negative number.
        int newId = SettingsStore.getInstance().getInt("paperConfigId", 0) + 1;
        SettingsStore.getInstance().putInt("paperConfigId", newId);
        return String.valueOf(newId);
    }

    public static String getCurrentAlbumResConfig() {
        // Empty string when unset; the value is stored as given, with no parsing.
        return SettingsStore.getInstance().getString("currentAlbumResConfig", "");
    }

    public static void setCurrentAlbumResConfig(String config) {
        SettingsStore.getInstance().putString("currentAlbumResConfig", config);
    }

    public static String getDialerPackageName() {
        // The stored dialer package name, or "" when none was saved.
        return SettingsStore.getInstance().getString("dialerPackageName", "");
    }

    public static void setDialerPackageName(String name) {
        SettingsStore.getInstance().putString("dialerPackageName", name);
    }

    public static String getSmsPackageName() {
        // The stored SMS package name, or "" when none was saved.
        return SettingsStore.getInstance().getString("smsPackageName", "");
    }

    public static void setSmsPackageName(String name) {
        SettingsStore.getInstance().putString("smsPackageName", name);
    }
}
