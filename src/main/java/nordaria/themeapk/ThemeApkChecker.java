package nordaria.themeapk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Tells apk themes (installed as an app whose package name is the theme id) from themes that are
 * only unpacked folders.
 */
public class ThemeApkChecker {

    public static boolean isApkBundled(Context context, String themeId) {
        if (context == null || TextUtils.isEmpty(themeId)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(themeId, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
