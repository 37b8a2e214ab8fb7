/*
 * Checks whether a permission is granted to the caller or to this app. It also opens a package's
 * system details page through ActivityLauncher.
 */
package nordaria.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * Description: 运行时权限检查, 打开应用的系统设置页
 */
public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted.
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void openAppSettings(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The details screen is addressed by a package: URI built from the given name.
        intent.setData(Uri.fromParts("package", packageName, null));
        ActivityLauncher.startActivity(context, intent);
    }
}
