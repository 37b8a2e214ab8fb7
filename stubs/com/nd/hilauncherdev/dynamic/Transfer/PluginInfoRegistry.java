/*
 * Stand-in for the 91 plugin framework's PluginInfoRegistry (com.nd.hilauncherdev.dynamic.Transfer),
 * which is not served: looks up the plugin installed in the host's plugin folder. The version is
 * read from the file's manifest, without loading its code.
 */
package com.nd.hilauncherdev.dynamic.Transfer;

import android.content.pm.PackageInfo;

import com.dalneno.corelib.common.AppGlobals;
import com.nd.hilauncherdev.dynamic.util.PluginFileUtil;
import com.nd.hilauncherdev.framework.plugin.config.HostType;

import java.io.File;

public class PluginInfoRegistry {

    private static PluginInfoRegistry instance;

    public static synchronized PluginInfoRegistry getInstance() {
        if (instance == null) {
            instance = new PluginInfoRegistry();
        }
        return instance;
    }

    /** Null when the plugin is not installed. */
    public PluginInfo getPluginInfo(String pluginPackage) {
        File file = new File(HostType.MYPHONE_TYPE.getBaseDir(),
                PluginFileUtil.getPluginFileName(pluginPackage));
        if (!file.isFile()) {
            return null;
        }
        int versionCode = -1;
        PackageInfo info = AppGlobals.getApplicationContext().getPackageManager()
                .getPackageArchiveInfo(file.getAbsolutePath(), 0);
        if (info != null) {
            versionCode = info.versionCode;
        }
        return new PluginInfo(pluginPackage, file.getAbsolutePath(), versionCode);
    }
}
