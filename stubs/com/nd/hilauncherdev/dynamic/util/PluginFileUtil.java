/*
 * Stand-in for the 91 plugin framework's PluginFileUtil (dynamic.util), which is not served: the
 * names and folders of an installed plugin, and its install: the plugin file shipped in the app's
 * assets (or, for an upgrade, a file already fetched into the host's plugin folder) is copied to the
 * plugin's place and its version recorded. The file is only copied; its code is never loaded.
 */
package com.nd.hilauncherdev.dynamic.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.nd.hilauncherdev.dynamic.Transfer.BaseTransferActivity;
import com.nd.hilauncherdev.framework.plugin.config.DownloadMode;
import com.nd.hilauncherdev.framework.plugin.config.HostType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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

    /** Told whether an install or upgrade put the plugin file in place. */
    public interface InstallListener {
        void onInstalled(String pluginPackage, boolean success);
    }

    /** Copies the bundled asset fileName to the plugin's place under the host's folder. */
    public static boolean installPlugin(Context context, HostType hostType, String pluginPackage,
            String fileName, InstallListener listener) {
        boolean ok;
        try (InputStream in = context.getAssets().open(fileName)) {
            ok = copyIn(context, hostType, pluginPackage, in);
        } catch (IOException e) {
            e.printStackTrace();
            ok = false;
        }
        if (listener != null) {
            listener.onInstalled(pluginPackage, ok);
        }
        return ok;
    }

    /**
     * Replaces the installed plugin with the file fileName already fetched (in the given mode) into
     * the host's plugin folder.
     */
    public static boolean upgradePlugin(Context context, HostType hostType, DownloadMode mode,
            String pluginPackage, String fileName, InstallListener listener) {
        boolean ok = false;
        File fetched = new File(hostType.getBaseDir(), fileName);
        File target = new File(hostType.getBaseDir(), getPluginFileName(pluginPackage));
        if (fetched.isFile() && !fetched.equals(target)) {
            try (InputStream in = new java.io.FileInputStream(fetched)) {
                ok = copyIn(context, hostType, pluginPackage, in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onInstalled(pluginPackage, ok);
        }
        return ok;
    }

    private static boolean copyIn(Context context, HostType hostType, String pluginPackage,
            InputStream in) throws IOException {
        File dir = new File(hostType.getBaseDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File target = new File(dir, getPluginFileName(pluginPackage));
        File temp = new File(dir, getPluginFileName(pluginPackage) + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            return false;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(target.getAbsolutePath(), 0);
        BaseTransferActivity.savePluginVersion(pluginPackage, info != null ? info.versionCode : -1);
        return true;
    }
}
