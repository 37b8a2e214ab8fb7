/*
 * Stand-in for the 91 plugin framework's PluginStateUtil (com.nd.hilauncherdev.bridge.check), which
 * is not served: whether a plugin's file is in the host's plugin folder.
 */
package com.nd.hilauncherdev.bridge.check;

import android.content.Context;

import com.nd.hilauncherdev.dynamic.util.PluginFileUtil;

import java.io.File;

public class PluginStateUtil {

    public static boolean isPluginInstalled(Context context, String baseDir, String pluginPackage) {
        File file = new File(baseDir, PluginFileUtil.getPluginFileName(pluginPackage));
        return file.isFile() && file.length() > 0;
    }
}
