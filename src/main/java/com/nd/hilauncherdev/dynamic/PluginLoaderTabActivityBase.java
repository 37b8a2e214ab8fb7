/*
 * Tab activity that hosts one plugin. onCreate reads the dex path, optimised-dex path, library
 * path and class name from the launch intent, takes a class loader and parsed package for that
 * path from PluginLoader, applies the theme, then calls the subclass's initPlugin. Most lifecycle
 * callbacks run the platform behaviour first and then forward to a PluginLifecycleDispatcher with
 * the plugin instance in pluginHolder. Activity and service starts and stops are split on the
 * is_explicit_intent extra between the plugin callbacks and the platform.
 */
package com.nd.hilauncherdev.dynamic;

import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageParser;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nd.hilauncherdev.launcher.ApplicationCache;

import nordaria.log.ErrorLogger;
import nordaria.pluginlaunch.ComponentMapUtil;
import nordaria.pluginproxy.PluginLifecycleDispatcher;
import nordaria.pluginmodel.ObjectClassHolder;
import nordaria.pluginmodel.PluginAppInfo;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;

public abstract class PluginLoaderTabActivityBase extends TabActivity implements PluginHostCallbacks{

    protected Context hostContext;

    protected DexClassLoader pluginClassLoader;

    protected ApplicationCache launcherManager;

    protected PluginLifecycleDispatcher lifecycleDispatcher;

    protected String dexPath;
    protected String packageName;
    protected String className;
    private String dexOptPath;
    private String libPath;
    /**
     * Application class named in the parsed plugin package; stays null when the intent is missing
     * or no package was parsed.
     */
    private String appClassName;

    /**
     * 插件实例
     */
    protected ObjectClassHolder pluginHolder = new ObjectClassHolder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostContext = this;

        lifecycleDispatcher = new PluginLifecycleDispatcher();

        Intent intent = getIntent();
        // With no intent nothing is loaded, so dexPath, className and appClassName are still null
        // when getThemeId and initPlugin run.
        if(intent != null)
            loadPluginFromIntent(intent);

        themeId = getThemeId();
        setTheme(themeId);

        launcherManager = ApplicationCache.getInstance();

        // Called last, once the class loader, package data, theme and launcherManager are set.
        initPlugin(appClassName, className, savedInstanceState, intent);
    }

    protected void loadPluginFromIntent(Intent intent){
        dexPath = intent.getStringExtra("dexpath");
        dexOptPath = intent.getStringExtra("dexoptpath");
        libPath = intent.getStringExtra("libPath");
        className = intent.getStringExtra("classname");

        pluginClassLoader = PluginLoader.createPluginLoader(dexPath, dexOptPath, libPath, null);

        PluginAppInfo info = PluginLoader.getPluginInfo(dexPath);
        // info is used without a check, so PluginLoader must already hold an entry for dexPath; a
        // null result throws during onCreate.
        PackageParser.Package appPackage = info.getPackage();

        if(appPackage != null){
            packageName = appPackage.packageName;
            appClassName = appPackage.applicationInfo.className;

            // A missing or empty classname extra falls back to the package's default activity;
            // without a parsed package, className keeps what the intent gave.
            if(className == null || "".equals(className)){
                className = ComponentMapUtil.getDefaultActivityName(appPackage);
            }
        }
    }

    // 主题ID
    private int themeId = 0;


    @Override
    protected void onResume() {
        super.onResume();
        lifecycleDispatcher.onResume(pluginHolder);
    }

    @Override
    public void startActivity(Intent intent) {
        // A missing extra reads as false, so only intents flagged is_explicit_intent=true reach
        // the plugin; for example a flagged intent goes to startPluginActivity with request code 0
        // and needResult false.
        boolean isExplicitIntent = intent.getBooleanExtra("is_explicit_intent", false);

        if(isExplicitIntent){
            startPluginActivity(intent, 0, false);
        }else{
            super.startActivity(intent);
        }
    }

    @Override
    public ComponentName startService(Intent intent){
        // Same is_explicit_intent split as startActivity, applied to starting services.
        boolean isExplicitIntent = intent.getBooleanExtra("is_explicit_intent", false);

        if(isExplicitIntent){
            return startPluginService(intent);
        }else{
            return super.startService(intent);
        }

    }

    @Override
    public boolean stopService(Intent intent){
        boolean isExplicitIntent = intent.getBooleanExtra("is_explicit_intent", false);

        if(isExplicitIntent){
            return stopPluginService(intent);
        }else{
            return super.stopService(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        boolean isExplicitIntent = intent.getBooleanExtra("is_explicit_intent", false);
        if(isExplicitIntent){
            // Flagged intents keep the caller's requestCode and pass needResult true.
            startPluginActivity(intent, requestCode, true);
        }else{
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // The host handles the result first, then it is forwarded to the plugin instance.
        lifecycleDispatcher.onActivityResult(pluginHolder, requestCode, resultCode, data);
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
    protected void onStart() {
        super.onStart();
        lifecycleDispatcher.onStart(pluginHolder);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleDispatcher.onDestroy(pluginHolder);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        lifecycleDispatcher.onRestart(pluginHolder);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lifecycleDispatcher.onNewIntent(pluginHolder, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle = false;
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                // Back and Menu are offered to the plugin first; only when it reports them
                // unhandled does the platform handling run. Every other key skips the plugin.
                isHandle = lifecycleDispatcher.onKeyDown(pluginHolder, keyCode, event);
                if(!isHandle){
                    isHandle = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                isHandle = super.onKeyDown(keyCode, event);
                break;
        }

        return isHandle;
    }

    @Override
    public void onBackPressed() {
        if(pluginHolder != null){
            try {
                // getDeclaredMethod sees only methods declared on the plugin class itself, so an
                // onBackPressed the plugin merely inherits is not found and the host's default
                // back handling runs.
                Method onBackMethod = pluginHolder.getType().getDeclaredMethod("onBackPressed");
                onBackMethod.setAccessible(true);
                onBackMethod.invoke(pluginHolder.getValue());
            } catch (NoSuchMethodException e) {
                super.onBackPressed();
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        try{
            lifecycleDispatcher.onRestoreInstanceState(pluginHolder, savedInstanceState);
        } catch (BadParcelableException e){
            ErrorLogger.logError(e);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        lifecycleDispatcher.onSaveInstanceState(pluginHolder, outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes go only to the plugin; the activity's own onWindowFocusChanged is not
        // called.
        lifecycleDispatcher.onWindowFocusChanged(pluginHolder, hasFocus);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        lifecycleDispatcher.onPostCreate(pluginHolder, savedInstanceState);
    }
}
