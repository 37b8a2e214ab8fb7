/*
 * Finds, installs or upgrades, and loads the plugin jar kept under the MYPHONE host's base folder.
 * initPlugin compares the stored file name and version against the plugin's sync state and
 * installs or upgrades the jar; createClassLoader and createPluginContext then build a dex loader
 * and a context over the jar path. initApplication builds the plugin's Application at most once
 * per jar path, keeping it in PluginApplicationCache, and fills the two static fields as it does
 * so. Every failure is printed and swallowed, so callers cannot tell whether a step worked.
 */
package com.dalneno.videopaper.service.plugin;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videopaper.service.VideoLauncher;
import com.nd.hilauncherdev.bridge.check.PluginStateUtil;
import com.nd.hilauncherdev.cache.PluginApplicationCache;
import com.nd.hilauncherdev.dynamic.PluginContext;
import com.nd.hilauncherdev.dynamic.PluginContextException;
import com.nd.hilauncherdev.dynamic.Transfer.BaseTransferActivity;
import com.nd.hilauncherdev.dynamic.Transfer.PluginInfo;
import com.nd.hilauncherdev.dynamic.Transfer.PluginInfoRegistry;
import com.nd.hilauncherdev.dynamic.Transfer.PluginSync;
import com.nd.hilauncherdev.dynamic.Transfer.PluginSyncChecker;
import com.nd.hilauncherdev.dynamic.util.ApplicationFactory;
import com.nd.hilauncherdev.dynamic.util.PluginFileUtil;
import com.nd.hilauncherdev.framework.plugin.config.DownloadMode;
import com.nd.hilauncherdev.framework.plugin.config.HostType;

import dalvik.system.DexClassLoader;

import java.lang.reflect.InvocationTargetException;

public class PluginLoader {

    /**
     * Both are null until the first initApplication call, which reassigns them on every call.
     */
    protected static ApplicationFactory dynamicHelper;
    protected static PluginApplicationCache appCache;

    public static Context getContext() {
        return AppGlobals.getApplicationContext();
    }

    /**
     * Same path as VideoLauncher.getPluginPath: base folder plus the plugin file name derived from
     * filename.
     */
    public static String getPluginPath(String filename) {
        HostType type = HostType.MYPHONE_TYPE;
        return type.getBaseDir() + PluginFileUtil.getPluginFileName(filename);
    }

    /**
     * packageName only picks the jar path, so a different package still shares the videopaper
     * plugin's output folders.
     */
    public static ClassLoader createClassLoader(String packageName) {
        String pluginPath = getPluginPath(packageName);
        // The dex output and library folders always belong to the videopaper plugin
        DexClassLoader dexClassLoader =
                PluginContext.newDexClassLoader(pluginPath,
                        PluginFileUtil.getDexOutputDir(getContext(), VideoLauncher.pluginPackage),
                        PluginFileUtil.getLibDir(getContext(), VideoLauncher.pluginPackage), null);
        return dexClassLoader;
    }

    /**
     * Returns null when PluginContext throws PluginContextException; classLoader must really be a
     * DexClassLoader or the cast throws ClassCastException.
     */
    public static Context createPluginContext(Context context, ClassLoader classLoader, String packageName) {
        PluginContext mContext = null;
        try {
            mContext =
                    new PluginContext(context, 0, getPluginPath(packageName),
                            VideoLauncher.pluginPackage, (DexClassLoader) classLoader);
        } catch (PluginContextException e) {
            e.printStackTrace();
        }
        return mContext;
    }

    public static void initPlugin() {
        PluginInfo pluginInfo = PluginInfoRegistry.getInstance().getPluginInfo(VideoLauncher.pluginPackage);
        PluginSyncChecker pluginTransfer = new PluginSyncChecker(
                AppGlobals.getAppContext());
        String filePath = BaseTransferActivity.getPluginFileName(VideoLauncher.pluginPackage);
        // The state is computed from the stored file name, the registry info and the stored
        // version, and it drives the branches below.
        PluginSync.State pluginSyncState = pluginTransfer.checkState(VideoLauncher.pluginPackage, filePath, null,
                pluginInfo, BaseTransferActivity.getPluginVersion(VideoLauncher.pluginPackage));
        // With no stored file name this falls back to "com.dalneno.videopaper.plugin.jar".
        String plugin3rdPackage = filePath;
        if (TextUtils.isEmpty(plugin3rdPackage)) {
            plugin3rdPackage = VideoLauncher.pluginPackage + ".jar";
        }
        // needsUpdate is true when the plugin is already installed, so this branch only re-syncs
        // an existing install.
        if (needsUpdate()) {
            // Either out-of-sync state reinstalls from plugin3rdPackage; any other state, such as
            // one already in sync, does nothing.
            if (pluginSyncState == PluginSync.State.OUT_OF_SYNC_FOR_INNER
                    || pluginSyncState == PluginSync.State.OUT_OF_SYNC_FOR_OUTTER) {
                PluginFileUtil.installPlugin(AppGlobals.getApplicationContext(),
                        HostType.MYPHONE_TYPE, VideoLauncher.pluginPackage,
                        plugin3rdPackage, null);
            } else if (pluginSyncState == PluginSync.State.READY_FOR_UPGRADE) {
                PluginFileUtil.upgradePlugin(AppGlobals.getApplicationContext(),
                        HostType.MYPHONE_TYPE,
                        DownloadMode.ONLINE_WIFI_TYPE, VideoLauncher.pluginPackage,
                        plugin3rdPackage, null);
                // Only the upgrade path stores the file name, so the next checkState compares
                // against the upgraded file.
                BaseTransferActivity.savePluginFileName(VideoLauncher.pluginPackage, plugin3rdPackage);
            }
        } else {
            // Not installed yet: installs without looking at the sync state.
            PluginFileUtil.installPlugin(AppGlobals.getApplicationContext(),
                    HostType.MYPHONE_TYPE, VideoLauncher.pluginPackage,
                    plugin3rdPackage, null);
        }
    }

    /**
     * True exactly when PluginStateUtil finds the plugin installed under the host base folder;
     * PluginReflector.publishEvent uses it as an installed check.
     */
    public static boolean needsUpdate() {
        return PluginStateUtil.isPluginInstalled(getContext(), HostType.MYPHONE_TYPE.getBaseDir(),
                VideoLauncher.pluginPackage);
    }

    public static void initApplication(String applicationClassName) {
        String pluginPath = getPluginPath(VideoLauncher.pluginPackage);
        DexClassLoader dexLoader = PluginContext.newDexClassLoader(pluginPath,
                PluginFileUtil.getDexOutputDir(getContext(), VideoLauncher.pluginPackage),
                PluginFileUtil.getLibDir(getContext(), VideoLauncher.pluginPackage), null);
        dynamicHelper = new ApplicationFactory();
        appCache = PluginApplicationCache.getInstance();
        try {
            PluginContext context =
                    new PluginContext(getContext(), 0,
                            pluginPath, VideoLauncher.pluginPackage, dexLoader);

            // The cache is keyed by jar path, so when an Application already exists the context
            // built above goes unused and nothing new is created.
            Application newApplication = appCache
                    .get(pluginPath);
            if (newApplication == null) {
                // A null or empty class name creates and caches nothing.
                if (applicationClassName != null
                        && !"".equals(applicationClassName)) {
                    Object obj =
                            dynamicHelper.newApplication(dexLoader,
                                    applicationClassName, context);
                    // If newApplication throws, nothing is cached, so the next call tries again.
                    appCache.put(pluginPath, (Application) obj);
                }
            }
        } catch (PluginContextException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
