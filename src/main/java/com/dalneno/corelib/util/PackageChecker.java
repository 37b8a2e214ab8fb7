package com.dalneno.corelib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;

/**
 * Installed apps and apk files: whether a package is installed, whether a file is an apk the
 * system can read, and handing an apk to the system installer.
 */
public class PackageChecker {

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when the file exists and the package manager can read a package from it. */
    public static boolean isApkFile(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info != null;
    }

    /** Opens the system installer for the apk; false when the file is missing. */
    public static boolean installApk(Context context, File apk) {
        if (context == null || apk == null || !apk.isFile()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return IntentUtils.startActivitySafely(context, intent);
    }
}
