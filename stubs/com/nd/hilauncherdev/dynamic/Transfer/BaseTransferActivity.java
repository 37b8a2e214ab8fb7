/*
 * Stand-in for the 91 plugin framework's BaseTransferActivity (com.nd.hilauncherdev.dynamic.Transfer),
 * which is not served. Plugin screens run as the host's own components here: loadPlugin starts the
 * screen named in the intent (pluginLoaderActivity.MainClassName) from the host with the same extras;
 * nothing is loaded from the plugin file. The file name and version recorded per plugin are kept in
 * preferences.
 */
package com.nd.hilauncherdev.dynamic.Transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalneno.corelib.common.AppGlobals;

public abstract class BaseTransferActivity extends Activity {

    public static final String EXTRA_MAIN_CLASS_NAME = "pluginLoaderActivity.MainClassName";

    private static final String PREFS = "plugin_transfer";

    private int minPluginVersion;

    public abstract void startTransfer();

    public abstract void afterTransfer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTransfer();
    }

    public void setMinPluginVersion(int minPluginVersion) {
        this.minPluginVersion = minPluginVersion;
    }

    /**
     * Starts the requested plugin screen as a host activity, then finishes this one. A plugin
     * installed with a version below the required minimum starts nothing.
     */
    public void loadPlugin(String pluginPackage, String fileName) {
        int installedVersion = getPluginVersion(pluginPackage);
        String mainClass = getIntent().getStringExtra(EXTRA_MAIN_CLASS_NAME);
        if ((minPluginVersion <= 0 || installedVersion < 0 || installedVersion >= minPluginVersion)
                && !TextUtils.isEmpty(mainClass)) {
            Intent intent = new Intent(getIntent());
            intent.setClassName(this, mainClass);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        afterTransfer();
        finish();
    }

    private static SharedPreferences prefs() {
        return AppGlobals.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The file name recorded for the plugin, or null. */
    public static String getPluginFileName(String pluginPackage) {
        return prefs().getString(pluginPackage + ".file", null);
    }

    public static void savePluginFileName(String pluginPackage, String fileName) {
        prefs().edit().putString(pluginPackage + ".file", fileName).apply();
    }

    /** The version recorded when the plugin was installed, or -1. */
    public static int getPluginVersion(String pluginPackage) {
        return prefs().getInt(pluginPackage + ".version", -1);
    }

    public static void savePluginVersion(String pluginPackage, int version) {
        prefs().edit().putInt(pluginPackage + ".version", version).apply();
    }
}
