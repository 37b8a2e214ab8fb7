/*
 * Stand-in for the 91 plugin framework's PluginInfo (com.nd.hilauncherdev.dynamic.Transfer), which
 * is not served: an installed plugin's package, file and version.
 */
package com.nd.hilauncherdev.dynamic.Transfer;

public class PluginInfo {

    public final String packageName;
    public final String filePath;
    public final int versionCode;

    public PluginInfo(String packageName, String filePath, int versionCode) {
        this.packageName = packageName;
        this.filePath = filePath;
        this.versionCode = versionCode;
    }
}
