/*
 * Entry point for action-scheme URIs. handleUri checks the scheme and parses the JSON in the
 * encoded authority into IntentParams. dispatchUri then chooses two handlers, one for apply
 * actions and one for video-list actions, and lets the apply handler try first. The choice depends
 * on which package owns the current live wallpaper, which package this code runs in, and which of
 * the primary, secondary and tertiary packages pass ApkUtils checks with the argument 3038. The
 * static applyVideoPaper, setLiveWallpaper and returnToHome are also called from the handlers;
 * they write SettingsStore paths and start system screens.
 */
package nordaria.wallpaper2;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.videopaper.plugin.lib.R;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.common.ActivityLauncher;
import nordaria.common.ApkUtils;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;
import nordaria.event.EventBus;
import nordaria.intent.ApplyIntentHandler;
import nordaria.intent.ListIntentHandler;
import nordaria.intent.WallpaperIntents;
import nordaria.livewallpaper.LiveWallpaperHelper;
import nordaria.lockscreen.LockScreenHelper;
import nordaria.log.ErrorLogger;
import nordaria.playlist.PlayManager;

/**
 * 处理动作scheme的Uri
 */
public class WallpaperDispatcher extends WallpaperIntents {

    /**
     * Returned when the scheme is neither action scheme, or when neither handler takes the action.
     */
    public static final int RESULT_UNKNOWN    = -2;

    public static final int RESULT_KEEP_ALIVE = 1;
    public static final int RESULT_SUC        = 0;
    public static final int RESULT_ERROR      = -1;

    public static final int handleUri(final Context context, final Uri uri) {
        int result;
        String scheme = uri.getScheme();
        // Both the normal and the lock action scheme are accepted. Any other scheme, including a
        // null one, gives RESULT_UNKNOWN without any parsing.
        String actionScheme = context.getString(R.string.action_scheme);
        String lockActionScheme = context.getString(R.string.action_scheme_lock);
        if (actionScheme.equals(scheme) || lockActionScheme.equals(scheme)) {
            // The payload is the encoded authority, which matches how the launchers build the
            // scheme, then "://", then the JSON text.
            String json = uri.getEncodedAuthority();
            IntentParams params = parse(json);
            // When parse returns null, the result is RESULT_ERROR and no handler is built.
            if (params == null) {
                result = RESULT_ERROR;
            } else {
                result = dispatchUri(context, params, json);
            }
        } else {
            result = RESULT_UNKNOWN;
        }
        return result;
    }

    /**
     * Tries the primary, then the secondary, then the tertiary package, and returns a
     * LiveWallpaperLauncher aimed at the first one for which isUpgradeAvailable with 3038 is true.
     * If none passes, the in-app VideoPaperAction is used. For example, if only the tertiary
     * package passes, the launcher targets AppConfig.TERTIARY_PACKAGE.
     */
    private static ApplyIntentHandler createHandler(Context context, IntentParams params, String json) {
        ApplyIntentHandler action;
        if (ApkUtils.isUpgradeAvailable(context, AppConfig.PRIMARY_PACKAGE, 3038)) {
            action = new LiveWallpaperLauncher(context, params, json);
        } else {
            if (ApkUtils.isUpgradeAvailable(context, AppConfig.SECONDARY_PACKAGE, 3038)) {
                action = new LiveWallpaperLauncher(context, params, json);
                ((LiveWallpaperLauncher) action).setTargetPackage(AppConfig.SECONDARY_PACKAGE);
            } else {
                if (ApkUtils.isUpgradeAvailable(context, AppConfig.TERTIARY_PACKAGE, 3038)) {
                    action = new LiveWallpaperLauncher(context, params, json);
                    ((LiveWallpaperLauncher) action).setTargetPackage(AppConfig.TERTIARY_PACKAGE);
                } else {
                    action = new VideoPaperAction(context, params, json);
                }
            }
        }
        return action;
    }

    private static final int dispatchUri(Context context, IntentParams params, String json) {
        int result;

        // A missing act gives RESULT_ERROR before any setting is written or any handler is built.
        if (TextUtils.isEmpty(params.act)) {
            result = RESULT_ERROR;
        } else {
            ApplyIntentHandler action;
            ListIntentHandler videoListAction;

            String livewallpaperPackage = LiveWallpaperHelper.getWallpaperPackage(context);

            // fromType is stored before handlers are chosen, so it stays stored even when no
            // handler takes the request.
            SettingsStore.get(context).setFromType(params.fromType);

            // With no live-wallpaper owner, createHandler's ordered check decides. A primary owner
            // is used only if it also passes the 3038 check, while secondary and tertiary owners
            // are used with no version check.
            if (TextUtils.isEmpty(livewallpaperPackage)) {
                action = createHandler(context, params, json);
            } else if (livewallpaperPackage.equals(AppConfig.PRIMARY_PACKAGE)
                    && ApkUtils.isUpgradeAvailable(context, AppConfig.PRIMARY_PACKAGE, 3038)) {
                action = new LiveWallpaperLauncher(context, params, json);
            } else if (livewallpaperPackage.equals(AppConfig.SECONDARY_PACKAGE)) {
                action = new LiveWallpaperLauncher(context, params, json);
                ((LiveWallpaperLauncher) action).setTargetPackage(AppConfig.SECONDARY_PACKAGE);
            } else if (livewallpaperPackage.equals(AppConfig.TERTIARY_PACKAGE)) {
                action = new LiveWallpaperLauncher(context, params, json);
                ((LiveWallpaperLauncher) action).setTargetPackage(AppConfig.TERTIARY_PACKAGE);
            } else {
                // Reached for any other owner, including a primary owner that failed the version
                // check. Running inside the primary package gives a LiveWallpaperLauncher; an
                // owner equal to this app's package keeps the work in-app; in every other case
                // createHandler decides.
                if (AppConfig.PRIMARY_PACKAGE.equals(context.getPackageName())) {
                    action = new LiveWallpaperLauncher(context, params, json);
                } else if (livewallpaperPackage.equals(context.getPackageName())) {
                    action = new VideoPaperAction(context, params, json);
                } else {
                    action = createHandler(context, params, json);
                }
            }

            // The list handler follows its own order. The default target is used when running
            // inside the primary package or when the primary passes the 3038 check. The secondary
            // and tertiary packages only need to be installed. Otherwise the in-app
            // VideoListLauncher is used.
            if (AppConfig.PRIMARY_PACKAGE.equals(context.getPackageName())) {
                videoListAction = new PackageVideoLauncher(context, params, json);
            } else {
                if (ApkUtils.isUpgradeAvailable(context, AppConfig.PRIMARY_PACKAGE, 3038)) {
                    videoListAction = new PackageVideoLauncher(context, params, json);
                } else {
                    if (ApkUtils.isPackageInstalled(context, AppConfig.SECONDARY_PACKAGE)) {
                        videoListAction = new PackageVideoLauncher(context, params, json);
                        ((PackageVideoLauncher) videoListAction).setTargetPackage(AppConfig.SECONDARY_PACKAGE);
                    } else {
                        if (ApkUtils.isPackageInstalled(context, AppConfig.TERTIARY_PACKAGE)) {
                            videoListAction = new PackageVideoLauncher(context, params, json);
                            ((PackageVideoLauncher) videoListAction).setTargetPackage(AppConfig.TERTIARY_PACKAGE);
                        } else {
                            videoListAction = new VideoListLauncher(context, params, json);
                        }
                    }
                }
            }

            // The list handler is asked only when the apply handler returns false, so an act that
            // both could take goes to the apply side.
            boolean handled = action.dispatch();
            if (!handled) {
                handled = videoListAction.dispatch();
            }

            // The low-version toast appears after dispatch and does not change the result.
            if (NetworkUtils.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN) {
                ActivityLauncher.showToast(context, R.string.toast_rom_version_too_low);
            }
            result = finishUri(context, params, handled);
        }

        return result;
    }

    private static final int finishUri(Context context, IntentParams params, boolean handled) {
        // The lock screen is shown only for a handled "action.apply.lock". An unhandled request
        // returns RESULT_UNKNOWN, not RESULT_ERROR.
        if (handled && "action.apply.lock".equals(params.act)) {
            LockScreenHelper.showLockScreen(context);
        }
        return handled ? RESULT_SUC : RESULT_UNKNOWN;
    }

    /**
     * 设置视频为动态壁纸
     */
    public static void applyVideoPaper(Context context, String path, String videoId) {
        // Below Jelly Bean the method does nothing; it does not even write settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Analytics.onEvent(context, 10000005, "unit");

            // The paths are written before the wallpaper check, so the stored settings name the
            // new video whichever branch runs next.
            SettingsStore.get(context).setImagePath("");
            SettingsStore.get(context).setVideoPath(path);
            SettingsStore.get(context).setWallpaperPath(path);
            SettingsStore.get(context).setVideoId(videoId);

            WallpaperManager mgr = WallpaperManager.getInstance(context);
            WallpaperInfo info = mgr.getWallpaperInfo();
            // getWallpaperInfo returns null when no live wallpaper is active. If this app's live
            // wallpaper is already active, the new video is posted as event_apply_videopaper; if
            // another live wallpaper or none is active, the default live wallpaper is started
            // instead.
            if (info != null) {
                String packageName = info.getPackageName();
                if (context.getPackageName().equals(packageName)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", path);
                    bundle.putString("videoId", videoId);
                    EventBus.getInstance().postEvent("event_apply_videopaper", bundle);
                    WallpaperItem item = PlayManager.getInstance().getCurrentVideo();
                    if (item != null && "action.apply".equals(item.identifier)) { // 当前视频来自设置壁纸动作，则直接回到桌面
                        returnToHome();
                    }
                } else { // 现有壁纸是其它动态壁纸，则重新设置我们的为动态壁纸
                    LiveWallpaperHelper.startDefaultLiveWallpaper(context);
                }
            } else { // 当前没有动态壁纸
                LiveWallpaperHelper.startDefaultLiveWallpaper(context);
            }
        }
    }

    /**
     * 打开系统动态壁纸设置界面，失败时退回动态壁纸选择界面
     */
    public static void setLiveWallpaper(Context context, String path, String thumb) {
        // The path and thumbnail are saved before any launch is tried, and they stay saved even
        // when both launches fail.
        SettingsStore.get(context).setVideoPath(path);
        SettingsStore.get(context).setThumbUri(thumb);

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try { // 直接预览本应用的动态壁纸
            // Any exception from the direct preview is logged, and the same intent is then retried
            // with the generic chooser action. The final toast is posted through runOnMainThread.
            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(AppGlobals.getAppContext().getPackageName(), LiveWallpaperHelper.getVideoLauncherClass(context)));
            context.startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
            try {
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                context.startActivity(intent);
            } catch (Exception e2) { // 不支持动态壁纸
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil2.show(AppGlobals.getContext().getString(com.dalneno.corelib.R.string.phone_not_support_live_wallpaper));
                    }
                });
            }
        }
    }

    public static void returnToHome() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The home Intent is limited to AppConfig.LAUNCHER_PACKAGE only when that package is
        // installed; otherwise the system resolves the default home screen.
        if (NetworkUtils.isAppInstalled(AppGlobals.getContext(), AppConfig.LAUNCHER_PACKAGE)) {
            home.setPackage(AppConfig.LAUNCHER_PACKAGE);
        }
        ActivityLauncher.startActivitySilently(AppGlobals.getContext(), home);
    }
}
