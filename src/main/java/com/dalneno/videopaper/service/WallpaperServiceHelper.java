package com.dalneno.videopaper.service;

import android.content.Context;

import nordaria.reflect.AppReflectBridge;

import nordaria.log.ErrorLogger;

/**
 * What the live wallpaper does for the app's other services.
 */
public class WallpaperServiceHelper {

    /**
     * The screen came on: the app's lock screen service, when switched on, is made sure to run.
     * The app is reached by name through AppReflectBridge, as the rest of the wallpaper side does.
     */
    public static void onScreenOn(Context context) {
        try {
            if (AppReflectBridge.isLockEnabled(context)) {
                AppReflectBridge.startLockIncase(context);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
