/*
 * Hosts an activity class from a plugin package inside this Android activity. loadPluginActivity
 * builds a ShopPluginContext and reuses the plugin Application stored for dexPath, or creates and
 * stores one. It then instantiates the named activity, attaches it to this host and runs its
 * create step through lifecycleDispatcher. The static helpers hand activity starts, service starts
 * and binds to PluginLauncher, naming PluginLoaderServiceForShopProcess as the host for services.
 * The instance overrides set is_explicit_intent to false on the caller's intent and forward it
 * with this host's dexPath and packageName.
 */
package com.nd.hilauncherdev.dynamic.other;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.hilauncherdev.dynamic.PluginException;
import com.nd.hilauncherdev.dynamic.PluginLoaderActivityBase;
import com.nd.hilauncherdev.dynamic.R;
import com.nd.hilauncherdev.kitset.util.MessageUtils;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;

import nordaria.log.ErrorLogger;
import nordaria.pluginlaunch.ComponentMapUtil;
import nordaria.pluginlaunch.PluginLauncher;
import nordaria.plugincache.PackageInfoCache;

import java.lang.reflect.Constructor;

public class PluginLoaderActivityForShopProcess extends PluginLoaderActivityBase {

    /**
     * Static, so every instance of this class shares one cache; it is read only by getThemeId.
     */
    private static PackageInfoCache helper = new PackageInfoCache();

    public static void startPlugin(Context context, String apkfile, String pkgname, Intent intent, int requestCode, boolean explicit) {
        PluginLauncher.startActivity(context, apkfile, pkgname, intent, requestCode, explicit);
    }

    /**
     * 运行插件服务
     */
    public static ComponentName startPluginService(Context context, String apkfile, String pkgname, Intent intent) {
        // Passes PluginLoaderServiceForShopProcess as the host service class and returns
        // PluginLauncher's result unchanged.
        return PluginLauncher.startService(PluginLoaderServiceForShopProcess.class, context, apkfile, pkgname, intent);
    }

    /**
     * 绑定插件服务
     */
    public static boolean bindPluginService(Context context, String apkfile, String pkgname, Intent intent) {
        return PluginLauncher.bindService(PluginLoaderServiceForShopProcess.class, context, apkfile, pkgname, intent);
    }

    /**
     * Every caught failure is logged and ends with finish(). A null or empty activityName returns
     * without loading anything and without finishing.
     */
    @Override
    public void loadPluginActivity(String applicationName, String activityName, Bundle bundle, Intent intent) {
        try {
            // Building the ShopPluginContext also stores pluginClassLoader in that class's static
            // cache under dexPath. A PluginException thrown here goes to the load-failure branch.
            ShopPluginContext pluginContext = new ShopPluginContext(getApplicationContext(), 0,
                    dexPath, packageName, pluginClassLoader);

            Application application = launcherManager.getApplication(dexPath);
            // An Application is created only when launcherManager holds none for dexPath and a
            // non-empty name is given. Otherwise the stored one is reused, or application stays
            // null and is attached as null.
            if (application == null
                    && applicationName != null && !"".equals(applicationName)) {
                application = (Application) lifecycleDispatcher.createApplication(pluginClassLoader, applicationName,
                        pluginContext);
                launcherManager.putApplication(dexPath, application);
            }

            if (activityName != null && !"".equals(activityName)) {

                Class<?> activityClass = pluginClassLoader.loadClass(activityName);
                // Needs a public no-argument constructor; without one, getConstructor throws
                // NoSuchMethodException and the user sees the coding-error toast.
                Constructor<?> constructor = activityClass.getConstructor(new Class[]{});
                Object activityInstance = constructor.newInstance(new Object[]{});
                // pluginHolder carries the class and instance on to performCreate below.
                pluginHolder.setType(activityClass);
                pluginHolder.setValue(activityInstance);

                // Attaching comes before setIntent and performCreate, so the plugin activity
                // already has its host, Application and plugin context when its create step runs.
                lifecycleDispatcher.attachActivity(this, activityClass, activityInstance,
                        application, pluginContext, packageName);

                ((Activity) activityInstance).setIntent(intent);
                // Null is passed as saved state, so the plugin activity is created fresh whatever
                // bundle was given.
                lifecycleDispatcher.performCreate(pluginHolder, null);
            }

        } catch (NoSuchMethodException e) {
            MessageUtils.makeLongToast(this, R.string.dyanmic_plugin_err_coding_wrong);
            ErrorLogger.logError(e);
            finish();
        } catch (final PluginException pe) {
            ErrorLogger.logError(pe);

            // The failure report for the jar runs on a ThreadUtil worker, so finish() below does
            // not wait for it. pe is final so the Runnable can capture it.
            ThreadUtil.executeMore(new Runnable() {
                public void run() {
                    ComponentMapUtil.handleLoadFailure(hostContext, pe.getJarPath(),
                            pe.getSourceName());
                }
            });
            finish();
        } catch (Exception e) {
            ErrorLogger.logError(e);
            finish();
        }
    }

    /**
     * The theme is looked up for this plugin's dexPath and className through the shared static
     * cache.
     */
    @Override
    public int getThemeId() {
        return helper.getPluginTheme(hostContext, dexPath, className);
    }

    /**
     * The caller's intent is changed in place. flag is forwarded as the explicit argument,
     * separately from the extra just set.
     */
    @Override
    public void startPluginActivity(Intent intent, int requestCode, boolean flag) {
        intent.putExtra("is_explicit_intent", false);
        startPlugin(this, dexPath, packageName, intent, requestCode, flag);
    }

    /**
     * The service runs inside PluginLoaderServiceForShopProcess for this host's plugin package.
     */
    @Override
    public ComponentName startPluginComponent(Intent intent) {
        intent.putExtra("is_explicit_intent", false);
        return startPluginService(this, dexPath, packageName, intent);
    }

    /**
     * Returns whatever the bind through PluginLauncher returns.
     */
    @Override
    public boolean bindPluginComponent(Intent intent) {
        intent.putExtra("is_explicit_intent", false);
        return bindPluginService(this, dexPath, packageName, intent);
    }

}
