/*
 * Plugin loader backed by one static registry keyed by plugin path, shared by every instance and
 * by the static helpers. Constructing an instance registers its class loader under that path, and
 * createPluginLoader, getPluginInfo and releasePlugin look up or drop entries by the same path.
 * The routing overrides hand each call to PluginLoaderActivity along with the inherited class
 * loader, cache and host context.
 */
package com.nd.hilauncherdev.dynamic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import nordaria.pluginmodel.PluginAppInfo;
import nordaria.plugincache.PluginClassLoaderManager;

import dalvik.system.DexClassLoader;

public class PluginLoader extends PluginLoaderBase{

    private static final PluginClassLoaderManager registry = new PluginClassLoaderManager();

    public PluginLoader(Context hostContext, int layoutResId, String pluginPath, String dexCacheFolder, DexClassLoader classLoader) throws PluginException {
        super(hostContext, layoutResId, pluginPath, dexCacheFolder, classLoader);

        // Registration runs only after super returns, so a base constructor that throws
        // PluginException leaves the registry untouched.
        registry.putClassLoader(pluginPath, classLoader);
    }

    public static DexClassLoader createPluginLoader(String pluginPath, String dexCacheFolder, String libPath, ClassLoader parent){
        return registry.getClassLoader(pluginPath, dexCacheFolder, libPath, parent);
    }

    public static PluginAppInfo getPluginInfo(String pluginPath){
        return registry.getPluginAppInfo(pluginPath);
    }

    public static void releasePlugin(String pluginPath){
        registry.releasePlugin(pluginPath);
    }

    @Override
    public void startPluginActivity(Intent intent, int requestCode, boolean parcelable) {
        PluginLoaderActivity.startPluginActivity(pluginClassLoader, launcherManager, hostContext, intent, -1, false);
    }

    @Override
    public ComponentName startPluginService(Intent intent) {
        return PluginLoaderActivity.startPluginService(pluginClassLoader, launcherManager, hostContext, intent);
    }

    @Override
    public boolean stopPluginService(Intent intent) {
        return PluginLoaderActivity.stopPluginService(pluginClassLoader, launcherManager, hostContext, intent);
    }
}
