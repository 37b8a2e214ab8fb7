/*
 * Wraps PackageManager lookups and the system package installer: it checks whether a package is
 * installed or newer than a given version code, reads the package name from an archive file or
 * checks that the archive parses, and starts an ACTION_VIEW intent to install an APK. installApk
 * hands off to launchInstaller, which picks how to build the file URI from the SDK level and the
 * calling package. isPackageInstalled and launchInstaller log any exception and return false,
 * while isUpgradeAvailable returns false only when the package is not found.
 */
package nordaria.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import android.support.v4.content.FileProvider;

import nordaria.app.AppConfig;
import nordaria.log.ErrorLogger;

import java.io.File;
import java.lang.reflect.Method;

/**
 * APK操作的相关工具类
 */
public class ApkUtils {

    /**
     * Any exception from the lookup, including the package not being found, is logged and reported
     * as false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean isInstalled = false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            isInstalled = true;
        } catch (Exception e) {
            ErrorLogger.log(e);
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * Drops launchInstaller's boolean, so a caller cannot tell whether the installer started.
     */
    public static void installApk(Context context, File fileApk) {
        launchInstaller(context, fileApk);

    }

    /**
     * An empty path short-circuits to false without asking PackageManager; otherwise this is true
     * only when the archive parses into package info.
     */
    public static boolean isArchiveValid(Context context, String apkFile) {
        return !EntryNameCodec.isEmpty((CharSequence) apkFile)
                && context.getPackageManager().getPackageArchiveInfo(apkFile, 0) != null;
    }


    /**
     * Starts from a plain file URI. On Android N and later it swaps in a content URI, taken from a
     * reflected helper when running as the launcher package at version code 10018 or above, or
     * else from this app's FileProvider when PackageChecks accepts the context. Returns true once
     * startActivity returns.
     */
    public static boolean launchInstaller(final Context context, final File file) {
        try {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the installer be started from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                    context.getPackageName().equals(AppConfig.LAUNCHER_PACKAGE_NAME) &&
                    NetworkUtils.getVersionCode(context) >= 10018) {
                Class<?> clazz = Class.forName("com.nd.hilauncherdev.kitset.util.reflect.CommonKeepForReflect");
                Method method = clazz.getMethod("getUriCompat", String.class);
                uri = (Uri) method.invoke(null, file.getAbsolutePath());
            } else if (PackageChecks.isKnownPackage(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the package name plus ".fileProvider", so the provider
                // declaration must use that exact string.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            }
            // The read grant lets the installer open a content URI produced above.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * True only when the installed version code is strictly greater than apkVersionCode: installed
     * 5 with 3 passed gives true, and 5 passed gives false. A missing package gives false.
     */
    public static boolean isUpgradeAvailable(Context context, String apkPackageName, int apkVersionCode) {
        boolean result = false;

        PackageManager pm = context.getPackageManager();

        try {
            PackageInfo packageInfo = pm.getPackageInfo(apkPackageName, 0);

            if (apkPackageName.equalsIgnoreCase(packageInfo.packageName)
                    && apkVersionCode < packageInfo.versionCode)
                result = true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return result;
    }


    /**
     * Returns null for an empty path or an archive that does not parse.
     */
    public static String getArchivePackageName(Context context, String apkFile) {
        String packageName = null;

        if (!EntryNameCodec.isEmpty((CharSequence) apkFile)) {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFile, 0);

            if (packageInfo != null) {
                packageName = packageInfo.packageName;
            }

        }

        return packageName;
    }
}
