/*
 * Loads the native library "image" once at class initialization and declares its blur entry point.
 * A failed load is logged and recorded in nativeLoaded rather than thrown.
 */
package com.nd.hilauncherdev.launcher;

import android.graphics.Bitmap;

import nordaria.log.ErrorLogger;

public class LauncherAnimationHelp {

    static {
        try {
            System.loadLibrary("image");
            nativeLoaded = true;
        } catch (Throwable e) {
            nativeLoaded = false;
            ErrorLogger.logError(e);
        }
    }

    public static native void native_blur(Bitmap bitmap, int radius, int iterations, int w, int h);

    private static boolean nativeLoaded;

}
