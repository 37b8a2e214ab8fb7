/*
 * Asks the host package's forward service to download the app's APK into the launcher download
 * directory, and checks whether a downloaded file is a usable package. downloadApk sends at most
 * one request per instance, because downloading is set to true before the intent goes out and is
 * not reset. isApkValid deletes a file that does not parse as an archive of the expected package.
 */
package com.video.dalneno.videopaper.plugin.dowload;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.dalneno.videopaper.plugin.lib.R;

import nordaria.appinfo.VideoPaperAppInfo;
import nordaria.common.ApkUtils;
import nordaria.common.FileUtil;
import nordaria.common.NetworkUtils;
import nordaria.app.AppConfig;
import nordaria.log.ErrorLogger;

import java.io.File;

public class PluginApkDownloader {
    private static PluginApkDownloader instance;
    private static final String fileName;
    private static final String apkPath;

    private boolean downloading = false;

    static {
        fileName = VideoPaperAppInfo.APK_FILE_NAME;
        // This is plain concatenation, so the path matches the savedDir and savedName extras sent
        // in downloadApk only if the directory constant ends with a separator.
        apkPath = AppConfig.LAUNCHER_DOWNLOAD + fileName;
    }

    public static PluginApkDownloader getInstance() {
        if (instance == null) {
            synchronized (PluginApkDownloader.class) {
                if (instance == null) {
                    instance = new PluginApkDownloader();
                }
            }
        }
        return instance;
    }

    public void downloadApk(final Context context) {
        // No request is made without Wi-Fi, when the package is installed, when the file already
        // exists, or after an earlier request.
        if (!NetworkUtils.isNetworkAvailable(context) || !NetworkUtils.isWifi(context)
                || ApkUtils.isPackageInstalled(context, AppConfig.VIDEO_PAPER_PACKAGE)
                ||new File(apkPath).exists() || downloading) return;
        try {
            downloading = true;
            Intent intent = new Intent(AppConfig.HOST_PACKAGE + ".FORWARD_SERVICE");
            intent.setPackage(AppConfig.HOST_PACKAGE);
            // The host service reads these extras. The identification is "plugin_" plus DIS_ID,
            // and 51 is passed both to the URL builder and as sp.
            intent.putExtra("isSilent23G", true);
            intent.putExtra("identification", "plugin_" + VideoPaperAppInfo.DIS_ID);
            intent.putExtra("fileType", 0);
            intent.putExtra("downloadUrl", VideoPaperAppInfo.getDownloadUrl(context, VideoPaperAppInfo.DIS_ID, 51));
            intent.putExtra("title", context.getString(R.string.app_name));
            intent.putExtra("savedDir", AppConfig.LAUNCHER_DOWNLOAD);
            intent.putExtra("sp", 51);
            intent.putExtra("disId", VideoPaperAppInfo.DIS_ID);
            intent.putExtra("savedName", fileName);

            context.getApplicationContext().startService(intent);
            Log.e("xxxx", "wifiDownloadVideoPaperApp 4");
        } catch (Exception e) {
            ErrorLogger.log(e);
            Log.e("xxxxx", "download err");
        }
    }

    public boolean isApkValid(Context context) {
        try {
            if (!new File(apkPath).exists()) {
                return false;
            }
            // Off Wi-Fi, an existing file is reported invalid but is kept.
            boolean isWifi = NetworkUtils.isWifi(context);
            if (!isWifi) {
                return false;
            }
            // getPackageArchiveInfo returns null for a file it cannot parse. Such a file, or one
            // of another package, is deleted, which clears downloadApk's exists check.
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
            if (packageInfo == null || !AppConfig.VIDEO_PAPER_PACKAGE.equals(packageInfo.packageName)) {
                FileUtil.deleteFile(apkPath);
                return false;
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }
}
