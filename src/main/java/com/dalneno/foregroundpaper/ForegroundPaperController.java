/*
 * Routes a paper, given as an id string, an unpacked folder and a type code, to one action. Types
 * 101, 201 and 601 open a configuration screen. Type 301 opens one when isSafe is set and
 * otherwise applies a theme on a worker thread. Types 401 to 403 unpack an effect and apply it as
 * a layer. applyPaperInternal first requires an existing folder, an id other than 0 or -1 and the
 * overlay/usage permission, then dispatches, then runs an AppReflectBridge show step for the
 * screen and theme types. Applied state is kept in PaperSession, ComposeConfigManager, EffectCache
 * and PrefsHelper, which the query methods read back, while createPaper maps the same type codes
 * to sessions for the recent and status checks.
 */
package com.dalneno.foregroundpaper;

import android.app.Activity;
import android.os.Bundle;

import com.dalneno.corelib.ad.AdCallback;
import com.dalneno.foregroundpaper.mainbundle.activity.config.v7.FPBackgroundConfigActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.config.v7.FPForegroundConfigActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.config.v7.FPWXThemeConfigActivity;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

import nordaria.reflect.AppReflectBridge;
import nordaria.cache3.EffectCache;
import nordaria.cache3.ModuleResource2;
import nordaria.common.TaskExecutor;
import nordaria.constants.ElementTypes;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.event.EventBus;
import nordaria.foreground.AppListManager;
import nordaria.foreground.ComposeConfigManager;
import nordaria.foreground.PermissionHelper;
import nordaria.foreground.ToastUtil2;
import nordaria.log.ErrorLogger;
import nordaria.media2.FileUtils;
import nordaria.media2.FileUtils2;
import nordaria.media2.StringUtils;
import nordaria.media2.TaskRunner;
import nordaria.permission.PermissionDialog;
import nordaria.preset.PaperSession;
import nordaria.setting.PrefsHelper;
import nordaria.stats.StatsTracker;

import java.util.List;

/**
 * Every member is static and the class keeps no fields of its own.
 */
public class ForegroundPaperController {
    /**
     * 应用壁纸
     *
     * @param paperFolder 效果解压目录
     */
    public static void applyPaper(final Activity activity, final String paperId, final String paperFolder, final int paperType) {
        // Passes isSafe as true, so type 301 opens the theme configuration screen instead of
        // applying directly. No session or callback is supplied, so types 401-403 build their own
        // session.
        applyPaperInternal(activity, paperId, paperFolder, paperType, true, null, null);
    }

    /**
     * 应用壁纸
     *
     * @param isSafe 类型301时为true则打开配置页，否则直接应用
     */
    public static void applyPaperWithFlag(final Activity activity, final String paperId, final String paperFolder, final int paperType, final boolean isSafe) {
        applyPaperInternal(activity, paperId, paperFolder, paperType, isSafe, null, null);
    }

    /**
     * 应用壁纸
     */
    public static void applyPaperInternal(final Activity activity, final String paperId, final String paperFolder, final int paperType, final boolean isSafe, PaperSession paperSession, PaperCallback paperCallback) {


        // A missing activity or folder ends the call silently, with no toast and no callback.
        if (activity == null || !FileUtils.exists(paperFolder)) {
            return;
        }
        // With -1 as the parse fallback, any id that comes out as 0 or -1 is treated as invalid
        // and the call ends.
        final int id = StringUtils.parseInt(paperId, -1);
        if (id == 0 || id == -1) {
            return;
        }
        // Without the permissions nothing is applied now. The confirm listener calls this method
        // again with the same arguments, so every check reruns and the dialog can appear again if
        // the permission is still missing.
        if (!PermissionHelper.hasOverlayAndUsagePermission(activity)) {
            final PermissionDialog recentDialog = new PermissionDialog(activity, new PermissionDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    applyPaperInternal(activity, paperId, paperFolder, paperType, isSafe, paperSession, paperCallback);
                }
            });
            // Posting keeps show on the UI thread whatever thread called this method. An exception
            // from show is logged and not rethrown.
            TaskRunner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        recentDialog.show();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            });
            return;
        }
        // Any other type code does nothing here and matches no branch of the step below either, so
        // the whole call has no effect.
        switch (paperType) {
            case 101:
                openBackgroundConfig(activity, id, paperFolder);
                break;
            case 201:
                openBackgroundConfigEdit(activity, id, paperFolder);
                break;
            case 301:
                applyWXTheme(activity, id, paperFolder, isSafe);
                break;
            case 401:
                // The three effect types pass their own group codes. Only 401 passes a sub-type
                // (1); -1 tells applyPaperSource to leave the sub-type unchanged.
                applyPaperSource(id, paperFolder, 131074, 1, paperSession, paperCallback);
                break;
            case 402:
                applyPaperSource(id, paperFolder, 131088, -1, paperSession, paperCallback);
                break;
            case 403:
                applyPaperSource(id, paperFolder, 131080, -1, paperSession, paperCallback);
                break;
            case 601:
                openForegroundConfig(activity, id, paperFolder);
                break;
        }
        // After dispatch, types 101, 201 and 301 go through AppReflectBridge with the background
        // ids and 601 with the foreground ids; effect types 401-403 skip this step.
        if (101 == paperType || 201 == paperType || 301 == paperType) {
            // For 301 with the auto-set-foreground flag on, the event is posted in place of the
            // bridge step and the flag is cleared. This happens even when applyWXTheme only opened
            // the configuration screen.
            if (301 == paperType && SettingsStore.getInstance(AppGlobals.getApplication()).isAutoSetForeground()) {
                EventBus.getInstance().post("event_auto_set_foreground", (Bundle) null);
                SettingsStore.getInstance(AppGlobals.getApplication()).setAutoSetForeground(false);
            } else {
                // When the bridge is not ready, load is requested and show is deferred to
                // onComplete. The current activity is looked up at that moment, not taken from the
                // activity passed in.
                if (AppReflectBridge.isReady()) {
                    AppReflectBridge.show(AppGlobals.getCurrentActivity(), AppReflectBridge.getBackgroundShowId());
                } else {
                    AppReflectBridge.load(AppGlobals.getAppContext(), AppReflectBridge.getBackgroundLoadId());
                    AppReflectBridge.setCallback(new AdCallback() {
                        @Override
                        public void onComplete() {
                            AppReflectBridge.show(AppGlobals.getCurrentActivity(), AppReflectBridge.getBackgroundShowId());
                        }
                    });
                }
            }

        } else if (601 == paperType) {//设置前景
            // Same ready-or-load-then-show sequence as above, using the foreground ids.
            if (AppReflectBridge.isReady()) {
                AppReflectBridge.show(AppGlobals.getCurrentActivity(), AppReflectBridge.getForegroundShowId());
            } else {
                AppReflectBridge.load(AppGlobals.getAppContext(), AppReflectBridge.getForegroundLoadId());
                AppReflectBridge.setCallback(new AdCallback() {
                    @Override
                    public void onComplete() {
                        AppReflectBridge.show(AppGlobals.getCurrentActivity(), AppReflectBridge.getForegroundShowId());
                    }
                });
            }
        }


    }

    /**
     * 应用最近使用壁纸
     */
    public static void applyRecentPaper(String paperId, int paperType) {
        int id = StringUtils.parseInt(paperId, -1);
        if (id == 0 || id == -1) {
            return;
        }

        // The session comes from the same type mapping as the apply path; unknown types give null
        // and nothing happens.
        PaperSession paperSession = createPaper(id, paperType);
        if (paperSession == null) {
            return;
        }
        paperSession.disable(AppGlobals.getContext());
        // The unpacked effect for this id is also deleted from EffectCache, but only when the
        // config type's group is 131072.
        if (ElementTypes.groupOf(paperSession.getConfig().getType()) == 131072) {
            EffectCache.deleteEffect(id);
        }
    }

    /**
     * 最后应用是否成功
     */
    public static boolean isPaperSet(String paperId, int paperType) {
        int id = StringUtils.parseInt(paperId, -1);
        if (id == 0 || id == -1) {
            return false;
        }

        // Returns true only when the type maps to a session and that session reports holding this
        // id; invalid ids and unknown types give false.
        PaperSession paperSession = createPaper(id, paperType);
        if (paperSession == null) {
            return false;
        }
        return paperSession.containsId(id);
    }

    /**
     * 获取当前图层效果ID
     */
    public static List<Integer> getPaperIds() {
        // Callers in this class treat a null result the same as an empty list.
        return ComposeConfigManager.getInstance().getEffectIds();
    }

    /**
     * 重置壁纸
     */
    public static void resetPaper() {
        // The type-0 session serves only as a handle for resetAll; the effect cache is cleared
        // after the reset.
        PaperSession paperSession = newEmptyPaper();
        paperSession.resetAll(AppGlobals.getContext());
        EffectCache.clearEffects();
    }

    /**
     * 打开壁纸配置页
     */
    public static void openConfigActivity(Activity activity, int paperType) {
        if (activity == null) {
            return;
        }
        // Codes 501-503 open the three configuration screens with zero arguments; any other code
        // does nothing.
        switch (paperType) {
            case 501:
                FPBackgroundConfigActivity.startWithResId(activity, 0, 0);
                break;
            case 502:
                FPWXThemeConfigActivity.start(activity, 0);
                break;
            case 503:
                FPForegroundConfigActivity.start(activity, 0);
                break;
        }
    }

    /**
     * 是否有后台配置文件
     */
    public static boolean hasBackgroundConfig() {
        // Reads only the currently composed background config, while getLastBackgroundConfigId
        // reads the saved JSON instead.
        PaperConfig paperConfig = ComposeConfigManager.getInstance().getBackgroundConfig();
        return paperConfig != null;
    }

    /**
     * 获取上次保存配置的ID
     */
    public static long getLastBackgroundConfigId() {
        PaperConfig paperConfig = PaperConfig.fromJson(PrefsHelper.getString("LastBackgroundConfig"));
        // A null parse result or a stored id of 0 both give -1, so callers cannot tell the two
        // apart.
        return paperConfig != null && paperConfig.getId() != 0 ? paperConfig.getId() : -1;
    }

    /**
     * 是否有微信配置文件
     */
    public static boolean hasWXThemeConfig() {
        PaperConfig paperConfig = ComposeConfigManager.getInstance().getGlobalSubjectConfig();
        return paperConfig != null;
    }

    /**
     * 获取上次保存配置的ID
     */
    public static long getLastWXThemeConfigId() {
        // Same rule with the LastWXThemeConfig key, which applyWXTheme also reads as its starting
        // config.
        PaperConfig paperConfig = PaperConfig.fromJson(PrefsHelper.getString("LastWXThemeConfig"));
        return paperConfig != null && paperConfig.getId() != 0 ? paperConfig.getId() : -1;
    }

    /**
     * 是否有前景配置文件
     */
    public static boolean hasForegroundConfig() {
        PaperConfig paperConfig = ComposeConfigManager.getInstance().getForegroundConfig();
        return paperConfig != null;
    }

    /**
     * 获取上次保存配置的ID
     */
    public static long getLastForegroundConfigId() {
        // Same rule, using the LastForegroundConfig key.
        PaperConfig paperConfig = PaperConfig.fromJson(PrefsHelper.getString("LastForegroundConfig"));
        return paperConfig != null && paperConfig.getId() != 0 ? paperConfig.getId() : -1;
    }

    /**
     * 是否有应用效果文件
     */
    public static boolean hasPapers() {
        List<Integer> paperIds = getPaperIds();
        // Returns true when at least one effect id is composed; a null list counts as none.
        return paperIds != null && paperIds.size() > 0;
    }

    /**
     * 以模式1002打开后台配置页
     */
    private static void openBackgroundConfig(Activity activity, int paperId, String paperFolder) {
        // Type 101 uses mode 1002; type 201 reaches the same screen with mode 1004 below, passing
        // the same folder and id.
        FPBackgroundConfigActivity.startWithPath(activity, 1002, paperFolder, paperId);
    }

    /**
     * 以模式1004打开后台配置页
     */
    private static void openBackgroundConfigEdit(Activity activity, int paperId, String paperFolder) {
        FPBackgroundConfigActivity.startWithPath(activity, 1004, paperFolder, paperId);
    }

    /**
     * 应用微信主题
     *
     * @param started 是否打开配置页
     */
    private static void applyWXTheme(final Activity activity, final int paperId, final String paperFolder, final boolean started) {
        // With started true, only the screen is opened and nothing is unpacked here.
        if (started) {
            FPWXThemeConfigActivity.startWithPath(activity, paperFolder, paperId);
            return;
        }
        if (!FileUtils.exists(paperFolder)) {
            ToastUtil2.showShortRes(R.string.fp_select_album_subject_error);
            return;
        }
        // Unpacking and applying run on TaskExecutor; the toasts and event are posted back through
        // AppGlobals.post.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The default theme app list is applied once, guarded by the StatsTracker tag that
                // is marked just before it.
                if (!StatsTracker.contains("tag_is_set_default_wxtheme_scene")) {
                    StatsTracker.mark("tag_is_set_default_wxtheme_scene");
                    AppListManager.applyDefaultWxThemeList();
                }
                String themePaperFolder = ModuleResource2.unpackModule(activity, 0, paperFolder);
                // A null result or an unpacked folder of size 0 counts as a failed unpack. The
                // error toast is posted to the main thread and nothing is applied.
                if (themePaperFolder == null || FileUtils2.sizeOf(themePaperFolder) == 0) {
                    AppGlobals.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil2.showShortRes(R.string.fp_select_album_subject_error);
                        }
                    });
                    return;
                }

                PaperSession paperSession = new PaperSession(2097160);

                // The last saved theme config serves as the base, so its other settings are kept.
                // Only when it does not parse is the session's default for 2097160 used. The id
                // and source path are overwritten in both cases.
                PaperConfig config = PaperConfig.fromJson(PrefsHelper.getString("LastWXThemeConfig"));
                if (config == null) {
                    config = paperSession.applyType(2097160);
                }
                config.setId(paperId);
                config.setSrcPath(themePaperFolder, true);

                paperSession.applyConfig(AppGlobals.getContext(), config);
                // Both the success toast and the event are posted only after applyConfig has
                // returned on the worker thread.
                AppGlobals.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil2.showShortRes(R.string.fp_set_success);
                        EventBus.getInstance().post("event_auto_set_foreground", (Bundle) null);
                    }
                });
            }
        });

    }

    /**
     * 打开前景配置
     */
    private static void openForegroundConfig(Activity activity, int paperId, String paperFolder) {
        FPForegroundConfigActivity.startWithPath(activity, paperFolder, paperId);
    }

    /**
     * 解压并应用效果，效果数达到9个时只提示
     */
    private static void applyPaperSource(int paperId, String paperFolder, int paperType, int styleId, PaperSession paperSession, PaperCallback paperCallback) {
        List<Integer> paperIds = getPaperIds();
        // The limit counts the currently composed ids. With 9 or more, only the toast is shown and
        // the callback is not invoked.
        if (paperIds != null && paperIds.size() >= 9) {
            TaskRunner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil2.showShortRes(R.string.fp_effect_max_count_tips);
                }
            });
            return;
        }
        // A null result from the unpack ends the call with no toast and no callback.
        String effectFolder = EffectCache.unpackEffect(paperId, paperFolder);
        if (effectFolder == null) {
            return;
        }
        // A caller-supplied session is reused with its own type and config; paperType is used only
        // when a new session is built here.
        if (paperSession == null) {
            paperSession = new PaperSession(paperType, paperId);
        }
        PaperConfig paperConfig = paperSession.getConfig();
        paperConfig.setId(paperId);
        paperConfig.setSrcPath(effectFolder, true);
        if (styleId != -1) {
            paperConfig.setSubType(styleId);
        }
        paperSession.applyConfig(AppGlobals.getContext(), paperConfig);
        // onDone runs on whatever thread called applyPaperInternal, right after applyConfig
        // returns.
        if (paperCallback != null) {
            paperCallback.onDone();
        }
    }

    private static PaperSession newEmptyPaper() {
        // This type-0 session is used only by resetPaper.
        return new PaperSession(0);
    }

    /**
     * Mirrors the dispatch in applyPaperInternal. Types 401-403 use the same codes as
     * applyPaperSource and carry the id, the other types use fixed codes without it, and unmatched
     * types return null.
     */
    private static PaperSession createPaper(int paperId, int paperType) {
        if (paperId == 0 || paperId == -1) {
            return null;
        }
        PaperSession paperSession = null;
        switch (paperType) {
            case 101:
                paperSession = new PaperSession(65537);
                break;
            case 201:
                paperSession = new PaperSession(65540);
                break;
            case 301:
                paperSession = new PaperSession(2097160);
                break;
            case 401:
                paperSession = new PaperSession(131074, paperId);
                break;
            case 402:
                paperSession = new PaperSession(131088, paperId);
                break;
            case 403:
                paperSession = new PaperSession(131080, paperId);
                break;
            case 601:
                paperSession = new PaperSession(8388609);
                break;
        }
        return paperSession;
    }
}
