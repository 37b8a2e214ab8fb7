/*
 * Stand-in for the 91 plugin framework's PluginContext (com.nd.hilauncherdev.dynamic), which is not
 * served. Plugin code runs as the host's own classes here: no APK is loaded, so the context wraps the
 * host context, answers with the plugin's package name and class loader, and the loaders it makes
 * resolve every class through the host.
 */
package com.nd.hilauncherdev.dynamic;

import android.content.Context;
import android.content.ContextWrapper;

import dalvik.system.DexClassLoader;

public class PluginContext extends ContextWrapper {

    private final String pluginPath;
    private final String packageName;
    private final ClassLoader classLoader;

    public PluginContext(Context base, int theme, String pluginPath, String packageName,
            DexClassLoader classLoader) throws PluginContextException {
        super(base);
        if (base == null) {
            throw new PluginContextException("no host context for plugin " + packageName);
        }
        if (packageName == null || packageName.length() == 0) {
            throw new PluginContextException("no package name for plugin " + pluginPath);
        }
        this.pluginPath = pluginPath;
        this.packageName = packageName;
        this.classLoader = classLoader != null ? classLoader : base.getClassLoader();
        if (theme != 0) {
            setTheme(theme);
        }
    }

    /**
     * A loader for a plugin file. The file's code is not loaded (the plugin's classes are part of
     * the host), so the loader has no dex path of its own and delegates to the parent, or to the
     * host's loader when no parent is given.
     */
    public static DexClassLoader newDexClassLoader(String dexPath, String optimizedDirectory,
            String librarySearchPath, ClassLoader parent) {
        ClassLoader host = parent != null ? parent : PluginContext.class.getClassLoader();
        return new DexClassLoader("", optimizedDirectory, librarySearchPath, host);
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public String getPluginPath() {
        return pluginPath;
    }
}
