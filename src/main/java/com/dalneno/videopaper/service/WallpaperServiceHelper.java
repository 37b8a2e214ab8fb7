package com.dalneno.videopaper.service;

import android.content.Context;

import com.dalneno.videopaper.reflect.AppReflect;

import nordaria.log.ErrorLogger;

/**
 * What the live wallpaper does for the app's other services.
 */
public class WallpaperServiceHelper {

    /**
     * The screen came on: the app's lock screen service, when switched on, is made sure to run.
     */
    public static void onScreenOn(Context context) {
        try {
            if (AppReflect.isLockEnabled(context)) {
                AppReflect.startLockIncase(context);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
