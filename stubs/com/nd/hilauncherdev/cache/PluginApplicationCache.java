/*
 * Stand-in for the 91 plugin framework's PluginApplicationCache (com.nd.hilauncherdev.cache), which
 * is not served: the plugin Applications made so far, by plugin path.
 */
package com.nd.hilauncherdev.cache;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class PluginApplicationCache {

    private static PluginApplicationCache instance;

    private final Map<String, Application> applications = new HashMap<>();

    public static synchronized PluginApplicationCache getInstance() {
        if (instance == null) {
            instance = new PluginApplicationCache();
        }
        return instance;
    }

    public synchronized Application get(String pluginPath) {
        return applications.get(pluginPath);
    }

    public synchronized void put(String pluginPath, Application application) {
        applications.put(pluginPath, application);
    }
}
