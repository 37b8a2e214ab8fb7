/*
 * Reports whether the active live wallpaper comes from this app or from one of two configured
 * service packages. A static wallpaper has no WallpaperInfo and returns false.
 */
package com.dalneno.corelib.wallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;

import com.dalneno.corelib.common.AppPaths;

/**
 * 视屏壁纸检查
 */
public class WallpaperChecker {
    public static boolean isOwnWallpaper(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
        if(wallpaperInfo != null){
            String servicePkgName = wallpaperInfo.getPackageName();
            // Calling equals on the non-null constants keeps this line free of null exceptions
            // from servicePkgName.
            return context.getPackageName().equals(servicePkgName)
                || AppPaths.WALLPAPER_SERVICE_PACKAGE.equals(servicePkgName)
                || AppPaths.WALLPAPER_SERVICE_PACKAGE_ALT.equals(servicePkgName);
        } else {
            return false;
        }
    }
}
