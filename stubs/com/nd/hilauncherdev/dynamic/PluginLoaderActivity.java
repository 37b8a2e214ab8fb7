/*
 * Stand-in for the 91 plugin framework's PluginLoaderActivity (com.nd.hilauncherdev.dynamic), which
 * is not served: starts a plugin's activity or service. Plugin classes are the host's own here, so
 * the intent is started as it is, as a host component.
 */
package com.nd.hilauncherdev.dynamic;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.nd.hilauncherdev.launcher.ApplicationCache;

public class PluginLoaderActivity {

    public static void startPluginActivity(ClassLoader classLoader, ApplicationCache cache, Context context,
            Intent intent, int requestCode, boolean parcelable) {
        if (context instanceof Activity && requestCode >= 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static ComponentName startPluginService(ClassLoader classLoader, ApplicationCache cache, Context context,
            Intent intent) {
        return context.startService(intent);
    }

    public static boolean stopPluginService(ClassLoader classLoader, ApplicationCache cache, Context context,
            Intent intent) {
        return context.stopService(intent);
    }
}
