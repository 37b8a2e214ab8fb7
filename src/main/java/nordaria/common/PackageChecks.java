/*
 * Compares the running package name against fixed package constants. This tells whether the code
 * runs as its own app or as a plugin inside one of several host apps.
 */
package nordaria.common;

import android.content.Context;

import nordaria.app.AppConfig;

/**
 * Description: 判断代码运行在哪个应用里: 本应用(视频壁纸), 或作为插件运行在主/次桌面中
 */
public class PackageChecks {

    /** 宿主支持视频壁纸插件下载的最低版本 */
    public static final int SECONDARY_PLUGIN_VERSION = 3038;

    private static String pkg(Context context) {
        // A null context gives "" instead of a NullPointerException.
        return context == null ? "" : context.getPackageName();
    }

    /** 本应用 */
    public static boolean isKnownPackage(Context context) {
        String p = pkg(context);
        // Either of two package names counts as this app.
        return AppConfig.MAIN_PACKAGE_NAME.equals(p) || AppConfig.GLOBAL_PACKAGE_NAME.equals(p);
    }

    public static boolean isPrimaryPackage(Context context) {
        return AppConfig.PRIMARY_PACKAGE.equals(pkg(context));
    }

    public static boolean isSecondaryPackage(Context context) {
        return AppConfig.SECONDARY_PACKAGE.equals(pkg(context));
    }

    public static boolean isOverseasOrVideoPaper(Context context) {
        return AppConfig.OVERSEAS_LAUNCHER_PACKAGE.equals(pkg(context)) || isKnownPackage(context);
    }

    public static boolean isPrimaryOrVideoPaper(Context context) {
        return isPrimaryPackage(context) || isKnownPackage(context);
    }

    /** 次桌面且版本已支持插件 */
    public static boolean isSecondaryPackageUpdated(Context context) {
        // The running host's own version code is compared here. A failed lookup gives -1, which
        // makes the check false.
        return isSecondaryPackage(context)
                && NetworkUtils.getVersionCode(context) >= SECONDARY_PLUGIN_VERSION;
    }

    /** 作为插件运行在第三个宿主中 */
    public static boolean isVideoPaperPlugin(Context context) {
        return AppConfig.TERTIARY_PACKAGE.equals(pkg(context));
    }
}
