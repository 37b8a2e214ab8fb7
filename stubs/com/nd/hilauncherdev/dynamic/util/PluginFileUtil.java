/*
 * Stand-in for the 91 plugin framework's PluginFileUtil (dynamic.util), which is not served: the
 * names and folders of an installed plugin.
 */
package com.nd.hilauncherdev.dynamic.util;

import android.content.Context;

import java.io.File;

public class PluginFileUtil {

    /** The plugin's file name: its package with the .jar suffix. */
    public static String getPluginFileName(String pluginPackage) {
        return pluginPackage + ".jar";
    }

    /** Where the plugin's optimised dex goes, inside the app's private files. */
    public static String getDexOutputDir(Context context, String pluginPackage) {
        return ensureDir(new File(context.getDir("plugin_dex", Context.MODE_PRIVATE), pluginPackage));
    }

    /** Where the plugin's native libraries go, inside the app's private files. */
    public static String getLibDir(Context context, String pluginPackage) {
        return ensureDir(new File(context.getDir("plugin_lib", Context.MODE_PRIVATE), pluginPackage));
    }

    private static String ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
