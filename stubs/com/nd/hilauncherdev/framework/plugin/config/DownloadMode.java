/*
 * Stand-in for the 91 plugin framework's DownloadMode (framework.plugin.config), which is not
 * served: how a plugin upgrade was fetched.
 */
package com.nd.hilauncherdev.framework.plugin.config;

public enum DownloadMode {
    ONLINE_WIFI_TYPE
}
