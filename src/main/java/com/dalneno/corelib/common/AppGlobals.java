/*
 * Holds the application context and the main-thread handler in static fields, so any code can
 * reach them without passing a context. Both start null and are filled only by their setters.
 * Before setup, getters that dereference the context throw, while post and postDelayed do nothing.
 */
package com.dalneno.corelib.common;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;

public class AppGlobals {
    public static final String TAG = "Global_Videopaper";
    
    /**
     * Must be set through setAppContext before any getter below that uses it. getPackageName,
     * getApplicationContext, getResources and getDataDirPath all dereference it.
     */
    private static Context appContext;
    private static Handler mainHandler;

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static void setAppContext(Context appContext) {
        AppGlobals.appContext = appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void setMainHandler(Handler handler) {
        AppGlobals.mainHandler = handler;
    }

    public static String getPackageName() {
        return appContext.getPackageName();
    }

    public static String getAppPackageName() {
        return getPackageName();
    }

    public static Context getApplicationContext() {
        return appContext.getApplicationContext();
    }

    public static Resources getResources() {
        return appContext.getResources();
    }

    public static void post(Runnable runnable) {
        // A null runnable or an unset handler makes the call a silent no-op.
        if (runnable != null && mainHandler != null) {
            mainHandler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, int delay) {
        if (runnable != null && mainHandler != null) {
            // delay is in milliseconds.
            mainHandler.postDelayed(runnable, delay);
        }
    }

    /**
     * 当前应用data目录路径，不包含slash
     */
    public static String getDataDirPath() {
        // Environment.getDataDirectory() is normally /data, so for package p this yields
        // "/data/data/p".
        return Environment.getDataDirectory() + "/data/" + appContext.getApplicationContext().getPackageName();
    }

}
