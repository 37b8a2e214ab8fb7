/*
 * Serves as a plugin context whose class loaders are kept in one static PluginClassLoaderManager
 * shared by every instance and static helper. Constructing an instance registers the given loader
 * under dexPath. Start and bind requests are routed through PluginLoaderActivityForShopProcess's
 * static helpers.
 */
package com.nd.hilauncherdev.dynamic.other;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.nd.hilauncherdev.dynamic.PluginException;
import com.nd.hilauncherdev.dynamic.PluginLoaderBase;

import dalvik.system.DexClassLoader;

import nordaria.plugincache.PluginClassLoaderManager;

public class ShopPluginContext extends PluginLoaderBase {

    private static final PluginClassLoaderManager loaderCache = new PluginClassLoaderManager();

    public ShopPluginContext(Context base, int flag, String dexPath, String packageName, DexClassLoader pluginClassLoader) throws PluginException {
        super(base, flag, dexPath, packageName, pluginClassLoader);
        // The loader is registered only after the super constructor succeeds.
        loaderCache.putClassLoader(dexPath, pluginClassLoader);
    }

    public static DexClassLoader createClassLoader(String dexPath, String dexOptPath, String libPath, ClassLoader parent) {
        // Returns the loader the cache holds or builds for this dexPath.
        return loaderCache.getClassLoader(dexPath, dexOptPath, libPath, parent);
    }

    public static void releasePlugin(String dexPath) {
        loaderCache.releasePlugin(dexPath);
    }

    @Override
    public void startPluginActivity(Intent intent, int requestCode, boolean flag) {
        // Always passes -1 and false, whatever requestCode and flag are given.
        PluginLoaderActivityForShopProcess.startPlugin(context, dexPath, packageName, intent, -1, false);
    }

    @Override
    public ComponentName startPluginComponent(Intent intent) {
        // Services run inside PluginLoaderServiceForShopProcess.
        return PluginLoaderActivityForShopProcess.startPluginService(context, dexPath, packageName, intent);
    }

    @Override
    public boolean bindPluginComponent(Intent intent) {
        return PluginLoaderActivityForShopProcess.bindPluginService(context, dexPath, packageName, intent);
    }
}
