/*
 * Keeps per-instance caches, keyed by plugin archive path, of the class loaders made for plugins
 * and of their parsed package data. getClassLoader builds a PluginClassLoader once per dex path.
 * getPluginAppInfo parses the archive with the framework PackageParser, calling it directly or by
 * reflection depending on SDK level, and caches only successful results. releasePlugin drops both
 * entries for a path, so the next request builds them again.
 */
package nordaria.plugincache;

import android.content.pm.PackageParser;
import android.os.Build;
import android.util.DisplayMetrics;

import com.nd.hilauncherdev.dynamic.PluginClassLoader;
import com.nd.hilauncherdev.launcher.ApplicationCache;

import dalvik.system.DexClassLoader;

import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;
import nordaria.pluginmodel.PluginAppInfo;
import com.dalneno.corelib.reflect.ReflectUtil;
import nordaria.report.ErrorReporter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 维护插件ClassLoader的类
 */
public class PluginClassLoaderManager {
    private final Map<String/*pluginPath*/, DexClassLoader> dexClassLoaders = new HashMap<>();
    private final Map<String/*pluginPath*/, PluginAppInfo> pluginAppInfos = new HashMap<>();

    /**
     * When a loader is already cached for dexPath it is returned, and optimizedDir, libPath and
     * parent are ignored.
     */
    public DexClassLoader getClassLoader(String dexPath, String optimizedDir, String libPath, ClassLoader parent) {
        DexClassLoader classLoader = getCachedClassLoader(dexPath);
        if (null == classLoader) {
            if (parent == null) {
                // With no parent given, the host's loader becomes the parent, so plugin class
                // lookups can delegate to host classes.
                parent = ApplicationCache.class.getClassLoader();
            }
            classLoader = new PluginClassLoader(dexPath, optimizedDir, libPath, parent);
            cacheClassLoader(dexPath, classLoader);
        }
        return classLoader;
    }

    private PluginAppInfo parsePackageFromFile(String path) {
        File packageFile = new File(path);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? 16 : 65;
        try {
            PackageParser packageParser = new PackageParser();
            PackageParser.Package parsedPackage = packageParser.parsePackage(packageFile, flags);
            return parsedPackage != null ? new PluginAppInfo(path, parsedPackage) : null;
        } catch (Exception e) {
            // Failures are reported under code 403 and logged, and the caller gets null.
            ErrorReporter.report(AppGlobals.getContext(), 403, e);
            ErrorLogger.logException(e);
            return null;
        }
    }

    /**
     * Constructs PackageParser with the path as its argument and invokes the four-argument
     * parsePackage(File, String, DisplayMetrics, int) by reflection.
     */
    private PluginAppInfo parsePackageReflectively(String path) {
        File packageFile = new File(path);
        String packagePath = packageFile.getPath();
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setToDefaults();

        PackageParser.Package pkg = null;
        try {
            pkg = (PackageParser.Package) ReflectUtil.forClass("android.content.pm.PackageParser")
                    .newInstance(new Object[] { path })
                    .invoke("parsePackage", 
                    		new Object[] { packageFile, packagePath, metrics, 65 })
                    .get();
        } catch (Exception e) {
            ErrorReporter.report(AppGlobals.getContext(), 403, e);
            ErrorLogger.logException(e);
        }

        return pkg != null ? new PluginAppInfo(path, pkg) : null;
    }

    public PluginAppInfo getPluginAppInfo(String path) {
        PluginAppInfo pluginAppInfo = pluginAppInfos.get(path);
        if (null == pluginAppInfo) {
            // Above KITKAT_WATCH, only the direct parse is used. For example, on API 19 the
            // reflective parse runs first, and the direct parse runs only if it returns null.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                pluginAppInfo = parsePackageFromFile(path);
            } else {
                pluginAppInfo = parsePackageReflectively(path);
                if (pluginAppInfo == null) {
                    pluginAppInfo = parsePackageFromFile(path);
                }
            }
            // Nulls are not cached, so a failed parse is tried again on the next call.
            if (pluginAppInfo != null) {
                pluginAppInfos.put(path, pluginAppInfo);
            }
        }

        if (pluginAppInfo == null) {
            // Reported on every call that ends with no info, whether the parse just failed or
            // failed earlier.
            ErrorReporter.report(AppGlobals.getContext(), 403, new RuntimeException("PluginAppInfo null"));
        }

        return pluginAppInfo;
    }

    /**
     * Only drops the map entries; later getClassLoader and getPluginAppInfo calls build fresh
     * ones.
     */
    public void releasePlugin(String path) {
        if (dexClassLoaders.containsKey(path)) {
            dexClassLoaders.remove(path);
        }
        if (pluginAppInfos.containsKey(path)) {
            pluginAppInfos.remove(path);
        }
    }

    /**
     * Overwrites any existing entry, unlike cacheClassLoader, which keeps the first loader stored
     * for a path.
     */
    public void putClassLoader(String path, DexClassLoader classLoader) {
        dexClassLoaders.put(path, classLoader);
    }

    private void cacheClassLoader(String dexPath, DexClassLoader classLoader) {
        if (!dexClassLoaders.containsKey(dexPath)) {
            dexClassLoaders.put(dexPath, classLoader);
        }
    }

    /**
     * Returns null on a miss, which getClassLoader takes as the signal to build a loader.
     */
    private DexClassLoader getCachedClassLoader(String dexPath) {
        return dexClassLoaders.containsKey(dexPath) ? dexClassLoaders.get(dexPath) : null;
    }
}
