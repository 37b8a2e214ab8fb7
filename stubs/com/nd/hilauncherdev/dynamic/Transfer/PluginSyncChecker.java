/*
 * Stand-in for the 91 plugin framework's PluginSyncChecker (com.nd.hilauncherdev.dynamic.Transfer),
 * which is not served: compares the installed plugin with the file name and version the host
 * recorded at install (the recorded file name is the source it came from), and with a downloaded
 * file if one is given.
 */
package com.nd.hilauncherdev.dynamic.Transfer;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

public class PluginSyncChecker {

    private final Context context;

    public PluginSyncChecker(Context context) {
        this.context = context;
    }

    public PluginSync.State checkState(String pluginPackage, String recordedFileName,
            String downloadedPath, PluginInfo installed, int recordedVersion) {
        if (installed == null) {
            return PluginSync.State.OUT_OF_SYNC_FOR_OUTTER;
        }
        if (installed.versionCode != recordedVersion) {
            return PluginSync.State.OUT_OF_SYNC_FOR_INNER;
        }
        if (downloadedPath != null && new File(downloadedPath).isFile()) {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(downloadedPath, 0);
            if (info != null && info.versionCode > installed.versionCode) {
                return PluginSync.State.READY_FOR_UPGRADE;
            }
        }
        return PluginSync.State.IN_SYNC;
    }
}
