/*
 * Reads a plugin archive's PackageInfo through PackageManager and picks the theme a plugin
 * activity should use. getPluginTheme loads the info or reuses it from a static map keyed by
 * archive path. It then looks for the activity whose name equals componentName and falls back from
 * that activity's theme to the application theme to Theme_NoTitleBar.
 */
package nordaria.plugincache;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import nordaria.log.ErrorLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件的PackageInfo缓存类。
 */

public class PackageInfoCache {

    /**
     * Static, so every instance shares it; a null PackageInfo from a failed parse is stored too.
     */
    private static Map<String/*pluginPath*/, PackageInfo> packageInfoCache = new HashMap<>();

    public PackageInfo getCachedPackageInfo(String pluginPath) {
        return packageInfoCache.get(pluginPath);
    }


    private PackageInfo loadPackageInfo(Context context, String pluginPath) {
        PackageInfo packageInfo = null;
        // containsKey rather than a null test means a cached null is returned without parsing the
        // archive again.
        if (packageInfoCache.containsKey(pluginPath)) {
            packageInfo = getCachedPackageInfo(pluginPath);
        } else {
            packageInfo = context.getPackageManager().getPackageArchiveInfo(pluginPath, PackageManager.GET_ACTIVITIES);
            packageInfoCache.put(pluginPath, packageInfo);
        }
        return packageInfo;
    }

    // 优先返回Activity自身的主题，否则返回应用主题
    public int getPluginTheme(Context context, String pluginPath, String componentName) {
        PackageInfo packageInfo = loadPackageInfo(context, pluginPath);
        int defaultTheme = android.R.style.Theme_NoTitleBar;
        if (packageInfo != null && packageInfo.activities != null && packageInfo.activities.length > 0) {
            int appTheme = defaultTheme;
            try {
                appTheme = packageInfo.applicationInfo.theme;
                for (int i = 0; i < packageInfo.activities.length; i++) {
                    ActivityInfo activityInfo = packageInfo.activities[i];
                    if (componentName.equals(activityInfo.name)) {
                        defaultTheme = activityInfo.theme;
                        // A theme id of 0 means the activity declared none, so the application
                        // theme is used instead.
                        if (defaultTheme > 0) {
                            return defaultTheme;
                        } else {
                            return appTheme;
                        }
                    }
                }
                // No activity matched componentName, so the application theme is returned, even if
                // it is 0.
                return appTheme;
            } catch (Exception e) {
                // If the exception came while reading applicationInfo, appTheme still holds
                // Theme_NoTitleBar, so that is returned.
                defaultTheme = appTheme;
                ErrorLogger.logException(e);
            }
        }
        return defaultTheme;
    }

}
