/*
 * Stand-in for the 91 plugin framework's PluginLoaderBase (com.nd.hilauncherdev.dynamic), which is
 * not served: the context a plugin runs on. Plugin code is the host's own here, so it wraps the
 * host context, answers with the plugin's package name and class loader, and starts the plugin's
 * activities and services as host components.
 */
package com.nd.hilauncherdev.dynamic;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.nd.hilauncherdev.launcher.ApplicationCache;

import dalvik.system.DexClassLoader;

public abstract class PluginLoaderBase extends ContextWrapper {

    protected final Context context;
    protected final Context hostContext;
    protected final String dexPath;
    protected final String packageName;
    protected final DexClassLoader pluginClassLoader;
    protected final ApplicationCache launcherManager = ApplicationCache.getInstance();

    public PluginLoaderBase(Context base, int theme, String dexPath, String packageName,
            DexClassLoader classLoader) throws PluginException {
        super(base);
        if (base == null) {
            throw new PluginException(dexPath, packageName);
        }
        this.context = base;
        this.hostContext = base;
        this.dexPath = dexPath;
        this.packageName = packageName;
        this.pluginClassLoader = classLoader;
        if (theme != 0) {
            setTheme(theme);
        }
    }

    @Override
    public String getPackageName() {
        return packageName != null ? packageName : super.getPackageName();
    }

    @Override
    public ClassLoader getClassLoader() {
        return pluginClassLoader != null ? pluginClassLoader : super.getClassLoader();
    }

    public void startPluginActivity(Intent intent, int requestCode, boolean parcelable) {
        PluginLoaderActivity.startPluginActivity(pluginClassLoader, launcherManager, hostContext, intent, requestCode, parcelable);
    }

    public ComponentName startPluginService(Intent intent) {
        return PluginLoaderActivity.startPluginService(pluginClassLoader, launcherManager, hostContext, intent);
    }

    public boolean stopPluginService(Intent intent) {
        return PluginLoaderActivity.stopPluginService(pluginClassLoader, launcherManager, hostContext, intent);
    }

    public ComponentName startPluginComponent(Intent intent) {
        return startPluginService(intent);
    }

    /** The plugin services hand out no binder: binding means having the service running. */
    public boolean bindPluginComponent(Intent intent) {
        return startPluginComponent(intent) != null;
    }
}
