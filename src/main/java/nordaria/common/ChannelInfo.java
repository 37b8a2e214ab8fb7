/*
 * Reads the distribution channel from the app's CHANNEL meta-data and decides the edition from the
 * AppConfig overseas flag and the running package name.
 */
package nordaria.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;

/**
 * Description: 渠道与版本: 渠道号取自应用meta-data "CHANNEL"
 */
public class ChannelInfo {

    public static final String MI_CHANNEL_PREFIX = "xiaomi";

    public static String getChannel(Context context) {
        if (context == null) {
            // A null context and missing or unreadable meta-data both yield an empty channel.
            return "";
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get("CHANNEL") != null) {
                return String.valueOf(ai.metaData.get("CHANNEL"));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return "";
    }

    public static boolean isMiChannel(Context context) {
        // Lowercased before the prefix test, so "XiaoMi_store" matches; an empty channel never
        // does.
        return getChannel(context).toLowerCase().startsWith(MI_CHANNEL_PREFIX);
    }

    /** 运行在本应用的主包名下 */
    public static boolean isDefaultPackage(Context context) {
        return context != null && AppConfig.MAIN_PACKAGE_NAME.equals(context.getPackageName());
    }

    /** 国内版 */
    public static boolean isMainEdition() {
        // Requires both the overseas flag off and the main package name.
        return !AppConfig.overseas && isDefaultPackage(AppGlobals.getContext());
    }

    public static boolean isOverseasEdition() {
        // True if the overseas flag is set or the app runs under the global package name, so with
        // the flag off a package matching neither name is neither edition.
        return AppConfig.overseas || (AppGlobals.getContext() != null
                && AppConfig.GLOBAL_PACKAGE_NAME.equals(AppGlobals.getContext().getPackageName()));
    }
}
