/*
 * Keeps package-name lists for several purposes in two places at once. Each save or clear pushes
 * the list to PaperFloatLauncher and also writes or removes it in PrefsHelper under a fixed key,
 * so restoreAllLists can later rebuild the launcher's copy from preferences. The applyDefault
 * methods fill a missing or empty list with default package names and log one analytics event per
 * default entry. StatsTracker tags limit the WxTheme default and the upgrade migration to one run
 * per tag. The migration lists installed apps on a background thread and saves the result on the
 * main thread.
 */
package nordaria.foreground;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.foregroundpaper.R;
import com.dalneno.foregroundpaper.mainbundle.paperfloat.PaperFloatLauncher;

import nordaria.app.AppGlobals;
import nordaria.applist.AppInfo;
import nordaria.applist.AppListLoader;
import nordaria.constants.PackageNames;
import nordaria.media2.TaskRunner;
import nordaria.setting.AppSettings;
import nordaria.setting.PrefsHelper;
import nordaria.stats.StatsTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 应用白/黑名单配置管理.
 *
 */
public class AppListManager {

    /**
     * Type codes for getListByType and saveListByType; only 3 to 6 have a case there, so 1 and 2
     * read as null and save nothing.
     */
    public static final int WhiteList = 1;
    public static final int BlackList = 2;
    public static final int WhiteListForBackground = 3;
    public static final int BlackListForBackground = 4;
    public static final int WhiteListForWxTheme = 5;
    public static final int WhiteListForForeground = 6;

    /**
     * The background and WxTheme defaults share the first array; the foreground default adds
     * PackageNames.Launcher as a third entry, which matches its third analytics event.
     */
    public static final String[] DefaultWhiteList = new String[]{"com.tencent.mobileqq", "com.tencent.mm"};
    public static final String[] DefaultWhiteListForForeground = new String[]{
            "com.tencent.mobileqq", "com.tencent.mm", PackageNames.Launcher
    };

    /**
     * Wraps the stored array with Arrays.asList, a fixed-size view that rejects add and remove; a
     * type with no case, or nothing stored, gives null.
     */
    public static List<String> getListByType(int type) {
        String[] pkgs = null;
        switch (type) {
            case WhiteListForBackground:
                pkgs = PrefsHelper.getStringArray("PkgNameWhiteListForBackground");
                break;
            case BlackListForBackground:
                pkgs = PrefsHelper.getStringArray("PkgNameBlackListForBackground");
                break;
            case WhiteListForWxTheme:
                pkgs = PrefsHelper.getStringArray("PkgNameWhiteListForWxTheme");
                break;
            case WhiteListForForeground:
                pkgs = PrefsHelper.getStringArray("PkgNameWhiteListForForeground");
                break;
        }
        return pkgs == null ? null : Arrays.asList(pkgs);
    }

    /**
     * Null or empty sets are ignored, so an empty set cannot clear a list; clearing goes through
     * the clear methods.
     */
    public static void saveListFromSet(int type, Set<String> set) {
        if (set == null || set.size() == 0) {
            return;
        }
        saveListByType(type, set.toArray(new String[set.size()]));
    }

    /**
     * The launcher gets a mutable ArrayList copy and preferences get the original array; a null or
     * empty argument returns before either is touched.
     */
    public static void saveListByType(int type, String... pkgNames) {
        if (pkgNames == null || pkgNames.length == 0) {
            return;
        }
        ArrayList<String> list = new ArrayList<>(Arrays.asList(pkgNames));
        switch (type) {
            case WhiteListForBackground:
                PaperFloatLauncher.setBackgroundWhitelist(AppGlobals.getAppContext(), list);
                PrefsHelper.putStringArray("PkgNameWhiteListForBackground", pkgNames);
                break;
            case BlackListForBackground:
                PaperFloatLauncher.setBackgroundBlacklist(AppGlobals.getAppContext(), list);
                PrefsHelper.putStringArray("PkgNameBlackListForBackground", pkgNames);
                break;
            case WhiteListForWxTheme:
                PaperFloatLauncher.setWxThemeWhitelist(AppGlobals.getAppContext(), list);
                PrefsHelper.putStringArray("PkgNameWhiteListForWxTheme", pkgNames);
                break;
            case WhiteListForForeground:
                PaperFloatLauncher.setForegroundWhitelist(AppGlobals.getAppContext(), list);
                PrefsHelper.putStringArray("PkgNameWhiteListForForeground", pkgNames);
                break;
        }
    }

    /**
     * 未配置背景壁纸应用白名单时应用默认配置.
     *
     * @return 是否应用了默认配置
     */
    public static boolean applyDefaultBackgroundList() {
        boolean changed = false;
        List<String> whiteList = getListByType(WhiteListForBackground);
        // A missing key and a stored empty array both count as unconfigured; a list the user set
        // is left alone, and true is returned only when the defaults were written.
        if (whiteList == null || whiteList.size() == 0) {
            //没有配置应用过白名单，默认配置应用白名单
            changed = true;
            AppListManager.saveListByType(WhiteListForBackground, DefaultWhiteList);
            Analytics.onEvent(AppGlobals.getAppContext(), 31000013, R.string.background_wp_cfg_scene_qq);
            Analytics.onEvent(AppGlobals.getAppContext(), 31000013, R.string.background_wp_cfg_scene_wx);
        }

        return changed;
    }

    /**
     * Same check as the background default, applied to the WxTheme list; restoreWxThemeList calls
     * it behind a StatsTracker tag.
     */
    public static boolean applyDefaultWxThemeList() {
        boolean changed = false;
        List<String> whiteList = getListByType(WhiteListForWxTheme);
        if (whiteList == null || whiteList.size() == 0) {
            //没有配置应用过白名单，默认配置qq,微信应用白名单
            changed = true;
            AppListManager.saveListByType(WhiteListForWxTheme, DefaultWhiteList);
            Analytics.onEvent(AppGlobals.getAppContext(), 31000014, R.string.background_wp_cfg_scene_qq);
            Analytics.onEvent(AppGlobals.getAppContext(), 31000014, R.string.background_wp_cfg_scene_wx);
        }
        return changed;
    }

    /**
     * 未配置前景壁纸应用白名单时应用默认配置.
     *
     * @return 是否应用了默认配置
     */
    public static boolean applyDefaultForegroundList() {
        boolean changed = false;
        List<String> whiteList = getListByType(WhiteListForForeground);
        if (whiteList == null || whiteList.size() == 0) {
            //没有配置应用过白名单，默认配置应用白名单
            changed = true;
            // Writes three names, and one analytics event follows for each name.
            AppListManager.saveListByType(WhiteListForForeground, DefaultWhiteListForForeground);
            Analytics.onEvent(AppGlobals.getAppContext(), 32970003, R.string.foreground_wp_cfg_scene_qq);
            Analytics.onEvent(AppGlobals.getAppContext(), 32970003, R.string.foreground_wp_cfg_scene_wx);
            Analytics.onEvent(AppGlobals.getAppContext(), 32970003, R.string.foreground_wp_cfg_scene_launcher);
        }

        return changed;
    }

    /**
     * 清除后台壁纸设置的应用列表.
     */
    public static void clearBackgroundList() {
        // Passes null to the launcher and removes only the whitelist key; a stored background
        // blacklist stays, and restoreBackgroundList will apply it on the next restore.
        PaperFloatLauncher.setBackgroundWhitelist(AppGlobals.getAppContext(), null);
        PrefsHelper.remove("PkgNameWhiteListForBackground");
    }

    /**
     * 清除微信主题的应用列表.
     */
    public static void clearWxThemeList() {
        PaperFloatLauncher.setWxThemeWhitelist(AppGlobals.getAppContext(), null);
        PrefsHelper.remove("PkgNameWhiteListForWxTheme");
    }

    /**
     * 清除前景壁纸设置的应用列表.
     */
    public static void clearForegroundList() {
        PaperFloatLauncher.setForegroundWhitelist(AppGlobals.getAppContext(), null);
        PrefsHelper.remove("PkgNameWhiteListForForeground");
    }

    /**
     * 应用保存的白名单列表.
     */
    public static void restoreAllLists() {
        // Each step reapplies only what preferences hold; restoreWxThemeList may write the WxTheme
        // default first.
        restoreBackgroundList();
        restoreWxThemeList();
        restoreForegroundList();
    }

    private static void restoreBackgroundList() {
        //恢复背景壁纸白名单
        String[] wlpkgs = PrefsHelper.getStringArray("PkgNameWhiteListForBackground");
        // A saved background whitelist wins; the blacklist is applied only when no whitelist key
        // is stored, so at most one of the two reaches the launcher here.
        if (wlpkgs != null) {
            ArrayList<String> list = new ArrayList<>(Arrays.asList(wlpkgs));
            PaperFloatLauncher.setBackgroundWhitelist(AppGlobals.getAppContext(), list);
        } else {
            //恢复背景壁纸黑名单
            String[] blpkgs = PrefsHelper.getStringArray("PkgNameBlackListForBackground");
            if (blpkgs != null) {
                ArrayList<String> list = new ArrayList<>(Arrays.asList(blpkgs));
                PaperFloatLauncher.setBackgroundBlacklist(AppGlobals.getAppContext(), list);
            }
        }
    }

    private static void restoreWxThemeList() {
        // The tag is set before the default is applied, so later calls skip the default even if
        // the list has since been cleared.
        if (!StatsTracker.hasTag("tag_is_set_default_wxtheme_scene")) {
            StatsTracker.setTag("tag_is_set_default_wxtheme_scene");
            applyDefaultWxThemeList();
        }
        //恢复微信主题白名单
        String[] savedPckgs = PrefsHelper.getStringArray("PkgNameWhiteListForWxTheme");
        // With nothing saved the launcher is left as it is, not cleared.
        if (savedPckgs != null) {
            ArrayList<String> list = new ArrayList<>(Arrays.asList(savedPckgs));
            PaperFloatLauncher.setWxThemeWhitelist(AppGlobals.getAppContext(), list);
        }
    }

    private static void restoreForegroundList() {
        //恢复前景壁纸白名单
        String[] savedPckgs = PrefsHelper.getStringArray("PkgNameWhiteListForForeground");
        if (savedPckgs != null) {
            ArrayList<String> list = new ArrayList<>(Arrays.asList(savedPckgs));
            PaperFloatLauncher.setForegroundWhitelist(AppGlobals.getAppContext(), list);
        }
    }

    public static void migrateUpgradeUserConfig() {
        // 对升级用户的场景配置只迁移一次
        if (StatsTracker.hasTag("tag_is_handle_scene_config_for upgrade_user")) {
            return;
        }
        // The tag is set before any work starts, so a failure in the background task is not
        // retried on a later call.
        StatsTracker.setTag("tag_is_handle_scene_config_for upgrade_user");
        final int sceneType = AppSettings.getSelectedSceneType();
        // Scene types -1, 1, 2 and 3 need no migration; any other value builds a background
        // whitelist from the installed apps.
        if (sceneType != -1 && sceneType != 1 && sceneType != 2 && sceneType != 3) {
            TaskRunner.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    // Reading installed apps runs off the main thread; the set drops duplicate
                    // package names.
                    List<AppInfo> apps = AppListLoader.getInstalledApps(AppGlobals.getAppContext());
                    final Set<String> set = new HashSet<>();
                    for (AppInfo app : apps) {
                        set.add(app.getPackageName());
                    }
                    // Scene 4 drops the two DefaultWhiteList package names, scene 5 drops one
                    // other package, and any other type keeps every installed app.
                    switch (sceneType) {
                        case 4:
                            set.remove("com.tencent.mobileqq");
                            set.remove("com.tencent.mm");
                            break;
                        case 5:
                            set.remove("com.ss.android.ugc.aweme");
                            break;
                        default:
                            break;
                    }

                    // The save runs back on the main thread; if the set ends up empty,
                    // saveListFromSet writes nothing.
                    TaskRunner.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            AppListManager.saveListFromSet(WhiteListForBackground, set);
                        }
                    });
                }
            });
        }
    }

}
