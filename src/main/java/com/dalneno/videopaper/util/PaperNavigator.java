/*
 * Routes user actions on the foreground, WeChat-theme and foreground-theme wallpaper kinds. Each
 * open* method opens the shared config activity when the last config ID for its kind is pinned or
 * a config exists. Otherwise it falls back to a main-tab jump. Each apply* method reads the same
 * last config ID, treats -1 as "nothing configured", and either re-applies the recent paper or
 * looks up the stored item and applies its path. The fallbacks all post
 * "event_start_main_and_jump_to_tab" with index 1 and a sub-index of 2, 0 or 1. The remaining
 * methods flip playlist, mute, autoplay and effect settings or launch screens.
 */
package com.dalneno.videopaper.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalneno.adsdk.RewardVideoHelper;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.corelib.provider.ProviderNotifier;
import com.dalneno.foregroundpaper.ForegroundPaperFacade;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MyPlayListActivity;
import com.dalneno.videopaper.activity.SettingsActivity;
import com.dalneno.videopaper.activity.effects.EffectsListActivity;
import com.dalneno.videopaper.loader.NativeHelper;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;

import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.reflect.AppReflectBridge;
import nordaria.common.ActivityLauncher;
import nordaria.common.FileNameBuilder;
import nordaria.common.FileUtil;
import nordaria.common.PlaylistHelper;
import nordaria.data.SubscribeUserStore;
import nordaria.event.EventBus;
import nordaria.foreground.ToastUtil2;
import nordaria.host.HostContext;
import nordaria.log.ErrorLogger;
import nordaria.router.ActionRouter;
import nordaria.setting.AppSettings;

/**
 * 该类主要用于用户触发行为后作为路由代理进行行为分发
 *
 */

public class PaperNavigator {
    /**
     * Opens the config activity with 501 when the last background config ID is pinned or any
     * background config exists. Otherwise it jumps to main tab sub-index 2 with the tip toast.
     */
    public static void openForegroundPaper() {
        long paperId = ForegroundPaperFacade.getLastBackgroundConfigId();
        SubscribeUserStore subscribeStore = (SubscribeUserStore) SubscribeUserStore.getInstance();
        boolean collectedOrSelected = subscribeStore.isPinned(String.valueOf(paperId));
        // The ID is turned into a string even when it is -1, so the pinned check still runs for an
        // empty configuration.
        if (collectedOrSelected || ForegroundPaperFacade.hasBackgroundConfig()) {
            ForegroundPaperFacade.openConfigActivity(HostContext.getCurrentActivity(), 501);
        } else {
            openMainTab(true);
        }
    }

    /**
     * Works like openForegroundPaper, but uses the WeChat-theme ID and 502, and falls back to
     * sub-index 0.
     */
    public static void openWxThemePaper(){
        long paperId = ForegroundPaperFacade.getLastWXThemeConfigId();
        SubscribeUserStore subscribeStore = (SubscribeUserStore) SubscribeUserStore.getInstance();
        boolean collectedOrSelected = subscribeStore.isPinned(String.valueOf(paperId));
        if (collectedOrSelected || ForegroundPaperFacade.hasWXThemeConfig()) {
            ForegroundPaperFacade.openConfigActivity(HostContext.getCurrentActivity(), 502);
        } else {
            showWxThemeTab();
        }
    }

    /**
     * Works like openForegroundPaper, but uses the foreground config ID and 503, and falls back to
     * sub-index 1.
     */
    public static void openForegroundTheme(){
        long paperId = ForegroundPaperFacade.getLastForegroundConfigId();
        SubscribeUserStore subscribeStore = (SubscribeUserStore) SubscribeUserStore.getInstance();
        boolean collectedOrSelected = subscribeStore.isPinned(String.valueOf(paperId));
        if (collectedOrSelected || ForegroundPaperFacade.hasForegroundConfig()) {
            ForegroundPaperFacade.openConfigActivity(HostContext.getCurrentActivity(), 503);
        } else {
            showForegroundTab();
        }
    }

    /**
     * 这里根据出入的标识判断是否使用已有配置还是直接应用临时的视频
     */
    public static void applyForegroundPaper(boolean useConfig) {
        // Every exception below, including a bad type number in the saved settings, is reported to
        // ErrorLogger and never reaches the caller.
        try {
            int paperType = 201;
            long paperId = ForegroundPaperFacade.getLastBackgroundConfigId();
            // -1 means no background config has been recorded, so the user is sent to pick one.
            if (paperId == -1L) {
                openMainTab(true);
            } else {
                String paperKey = String.valueOf(paperId);
                String paperPath = null;
                // Without a config, the recent paper is re-applied under both 101 and 201 for the
                // same key.
                if (!useConfig) {
                    ForegroundPaperFacade.applyRecentPaper(paperKey, 101);
                    ForegroundPaperFacade.applyRecentPaper(paperKey, 201);
                } else {
                    WallpaperItem store = SubscribeUserStore.getInstance().findById(String.valueOf(paperKey));
                    String[] paperInfo = null;
                    boolean hasPaperInfo = false;
                    if (store == null) {
                        // Used only when the store has no item for this key.
                        String defPaperInfo = AppSettings.getCurrentAlbumResConfig();
                        if (!TextUtils.isEmpty(defPaperInfo)) {
                            // The setting is read as "id:path:type". For example,
                            // "42:/x/a.mp4:201" gives path /x/a.mp4 and type 201 for key 42. A
                            // path that itself contains ':' splits into more than 3 parts and is
                            // rejected.
                            paperInfo = defPaperInfo.split(":");
                            if (paperInfo.length == 3 && paperKey.equals(paperInfo[0]) && FileUtil.fileExists(paperInfo[1])) {
                                hasPaperInfo = true;
                            }
                        }
                    }

                    // Neither source gave a usable path, so this falls back to the main tab.
                    if (store == null && !hasPaperInfo) {
                        openMainTab(true);
                    } else {
                        if (store != null) {
                            SubscribeUserStore store1 = (SubscribeUserStore) SubscribeUserStore.getInstance();
                            // Favorites play from the local resource directory, with the file name
                            // built from videoId and identifier. Type stays 201.
                            if (store1.isFavorite(paperKey)) {
                                paperPath = NativeHelper.getResourceDir(false)
                                        + FileNameBuilder.buildName("" + store.videoId, store.identifier);
                            } else if (store1.isSelected(paperKey)) {
                                paperPath = store.videoUrl;
                            } else {
                                // Items that are neither favorite nor selected are applied as type
                                // 101.
                                paperType = 101;
                                paperPath = store.videoUrl;
                            }
                        } else {
                            // Both values come from the settings string validated above. parseInt
                            // throws for a non-numeric third part.
                            paperPath = paperInfo[1];
                            paperType = Integer.parseInt(paperInfo[2]);
                        }
                        ForegroundPaperFacade.applyPaper(HostContext.getCurrentActivity(), paperKey, paperPath, paperType);
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.report(ex);
        }
    }

    /**
     * Same shape as applyForegroundPaper, but with fixed type 301. It has no settings-string
     * fallback: a missing store item sends the user to the WeChat-theme tab.
     */
    public static void applyWxThemePaper(boolean useConfig){
        try {
            long paperId = ForegroundPaperFacade.getLastWXThemeConfigId();
            if (paperId == -1L) {
                showWxThemeTab();
            } else {
                String paperKey = String.valueOf(paperId);
                if (!useConfig) {
                    ForegroundPaperFacade.applyRecentPaper(paperKey, 301);
                } else {
                    // The lookup is by author rather than by ID.
                    WallpaperItem store = SubscribeUserStore.getInstance().findByAuthor(String.valueOf(paperKey));
                    if (store == null) {
                        showWxThemeTab();
                    } else {
                        ForegroundPaperFacade.applyPaper(HostContext.getCurrentActivity(), paperKey, store.videoUrl, 301);
                    }
                }
            }
        }catch (Exception ex) {
            ErrorLogger.report(ex);
        }
    }

    /**
     * Same shape as applyWxThemePaper, with type 601, lookup by key and the foreground tab as
     * fallback.
     */
    public static void applyForegroundTheme(boolean useConfig){
        try {
            long paperId = ForegroundPaperFacade.getLastForegroundConfigId();
            if (paperId == -1L) {
                showForegroundTab();
            } else {
                String paperKey = String.valueOf(paperId);
                if (!useConfig) {
                    ForegroundPaperFacade.applyRecentPaper(paperKey, 601);
                } else {
                    WallpaperItem store = SubscribeUserStore.getInstance().findByKey(String.valueOf(paperKey));
                    if (store == null) {
                        showForegroundTab();
                    } else {
                        ForegroundPaperFacade.applyPaper(HostContext.getCurrentActivity(), paperKey, store.videoUrl, 601);
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.report(ex);
        }
    }

    /**
     * Returns true only when the cached paper path is empty or its file is missing. In that case
     * it has already redirected to the main tab, so the caller can stop.
     */
    public static boolean prepareVideoSetting(boolean useConfig) {
        boolean shouldReturn = false;
        String paperPath = SettingsStore.getInstance(HostContext.getAppContext()).getCachedPaperPath();
        if (TextUtils.isEmpty(paperPath) || !FileUtil.fileExists(paperPath)) {
            openMainTab(true);
            shouldReturn = true;
        } else {
            if (!useConfig) {
                // With useConfig false the lock is stopped. With useConfig true it is shown and a
                // reward video is loaded for the current activity.
                AppReflectBridge.stopLock(HostContext.getAppContext());
            } else {
                AppReflectBridge.showLock(HostContext.getAppContext());
                RewardVideoHelper.loadRewardVideo(AppGlobals.getActivity(), "YOUR_AD_POSITION_ID");
            }
        }
        return shouldReturn;
    }

    public static void openPlayListSettings() {
        MyPlayListActivity.launch("setting");
    }

    /**
     * Enabling also opens the playlist settings screen. Disabling only clears the flag.
     */
    public static void setWallpaperEnabled(boolean changeToEnable) {
        if (changeToEnable) {
            PlaylistHelper.setPlaylistEnabled(true);
            openPlayListSettings();
        } else {
            PlaylistHelper.setPlaylistEnabled(false);
        }
    }

    /**
     * Mute is the inverse of the requested audio state. The provider is then notified of the
     * change.
     */
    public static void setAudioEnabled(boolean tobeEnabled) {
        ActionRouter.setMuteEnabled(AppGlobals.getContext(), !tobeEnabled);
        ProviderNotifier.notifyProviderChanged(AppGlobals.getContext());
    }

    public static void setVideoOption(boolean enable) {
        ActionRouter.setAutoPlayEnabled(HostContext.getAppContext(), enable);
    }

    /**
     * Disabling resets the paper without any UI. Enabling shows a tip and then opens the effects
     * list.
     */
    public static void applyEffects(boolean enabled) {
        if (!enabled) {
            ForegroundPaperFacade.resetPaper();
        } else {
            ToastUtil2.showCenteredRes(R.string.fp_effect_open_tip);
            EffectsListActivity.start(AppGlobals.getCurrentContext());
        }
    }

    public static void openPersonalCenter() {
        PersonalCenterMainActivity.launch(AppGlobals.getContext(), 4388405L);
    }

    public static void openSettings() {
        Intent intent = new Intent(AppGlobals.getContext(),
                SettingsActivity.class);
        ActivityLauncher.startActivity(AppGlobals.getContext(), intent);
    }

    /**
     * Only this fallback lets the caller suppress its toast. The other two tab helpers always show
     * theirs.
     */
    public static void openMainTab(boolean showTip) {
        if (showTip) {
            ToastUtil2.showCenteredRes(R.string.fp_background_open_tip);
        }
        Bundle bundle = new Bundle();
        // These index values select the tab that the event's receiver opens.
        bundle.putInt("index", 1);
        bundle.putInt("sub-index", 2);
        EventBus.getInstance().post("event_start_main_and_jump_to_tab", bundle);

    }

    /**
     * Posts the same event as openMainTab, with sub-index 0.
     */
    private static void showWxThemeTab(){
        ToastUtil2.showCenteredRes(R.string.fp_wxtheme_open_tip);
        Bundle bundle = new Bundle();
        bundle.putInt("index", 1);
        bundle.putInt("sub-index", 0);
        EventBus.getInstance().post("event_start_main_and_jump_to_tab", bundle);
    }

    /**
     * Posts the same event as openMainTab, with sub-index 1.
     */
    private static void showForegroundTab(){
        ToastUtil2.showCenteredRes(R.string.fp_foreground_open_tip);
        Bundle bundle = new Bundle();
        bundle.putInt("index", 1);
        bundle.putInt("sub-index", 1);
        EventBus.getInstance().post("event_start_main_and_jump_to_tab", bundle);
    }
}
