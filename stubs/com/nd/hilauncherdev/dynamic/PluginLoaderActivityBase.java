/*
 * Stand-in for the 91 plugin framework's PluginLoaderActivityBase (com.nd.hilauncherdev.dynamic), which is not
 * served: the host activity a plugin activity runs in. It reads the loader intent (extras dexpath,
 * dexoptpath, libPath, pkgname, classname, as nordaria.pluginlaunch.PluginLauncher writes them),
 * makes the plugin's class loader (plugin classes are the host's own here, so it resolves through
 * the host's loader), has the subclass load the plugin activity, and hands each lifecycle call on
 * to it.
 */
package com.nd.hilauncherdev.dynamic;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.hilauncherdev.launcher.ApplicationCache;

import dalvik.system.DexClassLoader;

import nordaria.pluginmodel.ObjectClassHolder;
import nordaria.pluginproxy.PluginLifecycleDispatcher;

public abstract class PluginLoaderActivityBase extends Activity {

    protected Context hostContext;
    protected DexClassLoader pluginClassLoader;
    protected ApplicationCache launcherManager;
    protected PluginLifecycleDispatcher lifecycleDispatcher;
    protected String dexPath;
    protected String packageName;
    protected String className;
    protected ObjectClassHolder pluginHolder = new ObjectClassHolder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostContext = this;
        lifecycleDispatcher = new PluginLifecycleDispatcher();
        launcherManager = ApplicationCache.getInstance();
        Intent intent = getIntent();
        dexPath = intent.getStringExtra("dexpath");
        packageName = intent.getStringExtra("pkgname");
        className = intent.getStringExtra("classname");
        pluginClassLoader = PluginLoader.createPluginLoader(dexPath, intent.getStringExtra("dexoptpath"),
                intent.getStringExtra("libPath"), PluginLoaderActivityBase.class.getClassLoader());
        int themeId = getThemeId();
        if (themeId != 0) {
            setTheme(themeId);
        }
        loadPluginActivity(null, className, savedInstanceState, intent);
    }

    /** Loads the plugin's application (if named) and activity and runs the activity's onCreate. */
    public abstract void loadPluginActivity(String applicationName, String activityName, Bundle bundle, Intent intent);

    public abstract int getThemeId();

    public abstract void startPluginActivity(Intent intent, int requestCode, boolean flag);

    public abstract ComponentName startPluginComponent(Intent intent);

    public abstract boolean bindPluginComponent(Intent intent);

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleDispatcher.onStart(pluginHolder);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleDispatcher.onResume(pluginHolder);
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleDispatcher.onPause(pluginHolder);
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleDispatcher.onStop(pluginHolder);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleDispatcher.onDestroy(pluginHolder);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lifecycleDispatcher.onNewIntent(pluginHolder, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lifecycleDispatcher.onActivityResult(pluginHolder, requestCode, resultCode, data);
    }
}
