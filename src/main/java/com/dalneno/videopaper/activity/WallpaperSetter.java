package com.dalneno.videopaper.activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.text.TextUtils;

import com.dalneno.videopaper.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import nordaria.app.SettingsStore;
import nordaria.common.ToastUtil2;
import nordaria.log.ErrorLogger;

/**
 * Sets a still picture as the system wallpaper and remembers it as the static wallpaper.
 */
public class WallpaperSetter {

    /**
     * @return whether the picture was set; false for a missing file or when the system refused it
     */
    public static boolean setStaticWallpaper(Context context, String wallpaperPath, boolean showToast) {
        if (context == null || TextUtils.isEmpty(wallpaperPath) || !new File(wallpaperPath).isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(wallpaperPath);
            WallpaperManager.getInstance(context).setStream(in);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        SettingsStore.getInstance(context).setStaticWallpaperPath(wallpaperPath);
        if (showToast) {
            ToastUtil2.showShort(context, R.string.set_wallpaper_success);
        }
        return true;
    }
}
