/*
 * Reads the current live wallpaper through WallpaperManager, reports whether it belongs to this
 * app or to a configured external package, and launches system screens that set a live wallpaper.
 * setLiveWallpaperWithFallback tries a chain of launches. First, canStartLiveWallpaper aims the
 * change intent explicitly at the stock live picker. Then the same intent is sent implicitly, then
 * the generic chooser is opened, and last a toast is shown. Each step in that chain checks
 * queryIntentActivities before startActivity, while setLiveWallpaper relies on catching the
 * exception from startActivity instead.
 */
package nordaria.livewallpaper;

import android.annotation.TargetApi;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.dalneno.corelib.R;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.common.DisplayUtil;
import nordaria.common.PackageChecks;
import nordaria.common.ToastUtil2;
import nordaria.config.ConfigFlags;
import nordaria.log.ErrorLogger;

import java.util.List;

/**
 *
 *	主题辅助类，主要是动态壁纸相关信息
 */
public class LiveWallpaperHelper {

    /**
     * Platform action that opens the live wallpaper preview for the component given in
     * INTENT_LIVE_WALLPAPER_COMPONENT; the chooser action below lists all live wallpapers instead.
     */
    public static final String ACTION_CHANGE_LIVE_WALLPAPER = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER";
    public static final String ACTION_LIVE_WALLPAPER_CHOOSER = "android.service.wallpaper.LIVE_WALLPAPER_CHOOSER";
    public static final String INTENT_LIVE_WALLPAPER_COMPONENT = "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT";

    /**
     * 获取动态壁纸类名
     * 
     * @return
     */
    public static String getVideoLauncherClass(Context context) {
        // Stays empty when the app matches none of the checks; the checks run in order, so a
        // context matching several gets the first class.
        String videoLaunchClassName = "";
        if (PackageChecks.isKnownPackage(context)) {
            videoLaunchClassName = "com.dalneno.videopaper.service.VideoLauncher";
        } else if (PackageChecks.isSecondaryPackage(context) || PackageChecks.isPrimaryPackage(context)) {
            videoLaunchClassName = "com.nd.hilauncherdev.videopaper.VideoLauncher";
        } else if (PackageChecks.isVideoPaperPlugin(context)) {
            videoLaunchClassName = "com.nd.hilauncherdev.videopaper.VideoLauncher";
        }
        return videoLaunchClassName;
    }

    /**
     * 判断是否为内置动态壁纸
     * 
     * @return
     */
    public static boolean isOwnLiveWallpaper(Context context) {
        boolean ret = false;
        // getWallpaperInfo is null while a static image wallpaper is set, so a static wallpaper
        // always yields false.
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        if(info != null) {
            String pn = info.getPackageName();

            // The live wallpaper service must sit in this app's own package and the
            // ownWallpaperEnabled flag must be on.
            if (context.getPackageName().equals(pn) && ConfigFlags.ownWallpaperEnabled) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * 当前壁纸是否为内置或已知的视频壁纸
     * @param context
     * @return
     */
    public static boolean isOwnVideoWallpaper(Context context) {
        boolean ret = false;
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        if (info != null) {
            String pn = info.getPackageName();

            // Besides this app's own service, still gated by ownWallpaperEnabled, either
            // configured external package counts; both AppConfig fields must be non-null because
            // equals is called on them.
            if ((context.getPackageName().equals(pn) && ConfigFlags.ownWallpaperEnabled)
                    || AppConfig.externalWallpaperPackage.equals(pn)
                    || AppConfig.externalWallpaperPackageAlt.equals(pn)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 当前动态壁纸包名
     *
     * @return
     */
    public static String getWallpaperPackage(Context context) {
        // Null here means the current wallpaper is a static image, so callers must null-check.
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        if (info != null) {
            return info.getPackageName();
        }

        return null;
    }

    /**
     * 设置动态壁纸并进行跳转界面
     */
    public static void setLiveWallpaper(Context context, String packageName, String className) {
        // 保存动态壁纸
        SettingsStore.getInstance(context).setLiveWallpaperPackage(packageName);
        // The arguments are only persisted; the component sent below is built from the application
        // package and getVideoLauncherClass.
        SettingsStore.getInstance(context).setLiveWallpaperClass(className);

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // 通用做法
            intent.setAction(ACTION_CHANGE_LIVE_WALLPAPER);
            // No queryIntentActivities check is made here; on a device without a handler
            // startActivity throws, the exception is logged, and the chooser is tried next.
            intent.putExtra(INTENT_LIVE_WALLPAPER_COMPONENT, new ComponentName(AppGlobals.getAppContext()
                    .getPackageName(), getVideoLauncherClass(context)));
            context.startActivity(intent);
            return;
        } catch (final Exception e) {
            ErrorLogger.log(e);
        }

        // 失败时改用动态壁纸选择器
        try {
            // The same intent is reused, so the component extra and NEW_TASK flag stay; only the
            // action changes.
            intent.setAction(ACTION_LIVE_WALLPAPER_CHOOSER);
            context.startActivity(intent);
            return;
        } catch (final Exception e) {
            // Posted so the toast is shown on the main thread whichever thread called this method.
            AppGlobals.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil2.showToast(AppGlobals.getContext().getString(R.string.phone_not_support_live_wallpaper));
                }
            });
        }
    }

    /**
     * 应用静态壁纸
     */
    public static void applyWallpaperBitmap() {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(AppGlobals.getContext());
            WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
            // Acts only when the active live wallpaper belongs to getPackageName2; any other
            // wallpaper, static or live, is left untouched.
            if (wallpaperInfo != null && AppGlobals.getPackageName2().equals(wallpaperInfo.getPackageName())) {

                Drawable wallpaperDrawable = wallpaperManager.getDrawable();
                // Only a BitmapDrawable can be handed to setBitmap; any other drawable type leaves
                // the wallpaper unchanged.
                if (wallpaperDrawable instanceof BitmapDrawable) {
                    try {
                        // setBitmap replaces the live wallpaper with this static image; the
                        // screen-size hint and offset steps of 1.0 then size it to one screen,
                        // with offsets only at 0 and 1.
                        wallpaperManager.setBitmap(((BitmapDrawable) wallpaperDrawable).getBitmap());
                        int width = DisplayUtil.getScreenWidth(AppGlobals.getContext());
                        int height = DisplayUtil.getScreenHeight(AppGlobals.getContext());
                        wallpaperManager.suggestDesiredDimensions(width, height);
                        wallpaperManager.setWallpaperOffsetSteps(1.0F, 1.0F);
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * 判断是否可以设置动态壁纸
     *
     * @param context
     * @param className
     * @return 是否可以跳转并设置动态壁纸
     */
    public static boolean canStartLiveWallpaper(Context context, String packageName, String className) {
        try {
            // Below Jelly Bean this returns false without trying, letting the caller fall through
            // to the other methods.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // 直接设置壁纸
                intent.setAction(ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(INTENT_LIVE_WALLPAPER_COMPONENT, new ComponentName(packageName, className));
                // Pins the intent to the stock picker's LiveWallpaperChange activity, so on a
                // device without that package the query below finds nothing.
                intent.setClassName("com.android.wallpaper.livepicker", "com.android.wallpaper.livepicker.LiveWallpaperChange");

                // A match both confirms and performs the launch: the activity is started here, so
                // true means the screen is already open.
                List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
                if (resolveInfos != null && resolveInfos.size() > 0) {
                    context.startActivity(intent);
                    return true;
                }
            }
        } catch (final Exception e) {
            ErrorLogger.log(e);
        }

        return false;
    }

    /**
     * 通用方式设置动态壁纸
     * 
     * @param context
     */
    public static boolean startDefaultLiveWallpaper(Context context) {
        // Sends the same component as setLiveWallpaper: the application package plus
        // getVideoLauncherClass.
        return setLiveWallpaperWithFallback(context, AppGlobals.getAppContext().getPackageName(), getVideoLauncherClass(context));
    }

    /**
     * 根据设备支持情况设置动态壁纸
     */
    public static boolean setLiveWallpaperWithFallback(Context context, String packageName, String className) {
        boolean ret = false;

        // Step one, the explicit stock-picker intent; true means it has already been started.
        if (canStartLiveWallpaper(context, packageName, className)) {
            ret = true;
        }

        if (!ret) {
            try {
                // Step two sends the same action without setClassName, so any activity on the
                // device that handles it can resolve.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // 通用做法
                    intent.setAction(ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(INTENT_LIVE_WALLPAPER_COMPONENT, new ComponentName(packageName, className));
                    List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
                    if (resolveInfos != null && resolveInfos.size() > 0) {
                        context.startActivity(intent);
                        ret = true;
                    }
                }
            } catch (final Exception e) {
                ErrorLogger.log(e);
            }
        }

        // 失败时改用动态壁纸选择器
        if (!ret) {
            try {
                // Step three; wrapped so an exception from the chooser launch is logged and ret
                // stays false.
                ret = startWallpaperChooser(context);
            } catch (final Exception e) {
                ErrorLogger.log(e);
            }
        }

        // Reached only when all three steps failed or threw.
        if (!ret) {
            AppGlobals.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil2.showToast("手机不支持动态壁纸");
                }
            });
        }

        return ret;
    }

    /**
     * Opens the generic chooser listing every installed live wallpaper; returns false without
     * starting anything when no activity handles the action.
     */
    @TargetApi(7)
    private static boolean startWallpaperChooser(Context context) {
        boolean ret = false;
        Intent intent = new Intent(ACTION_LIVE_WALLPAPER_CHOOSER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            context.startActivity(intent);
            ret = true;
        }

        return ret;
    }
}
