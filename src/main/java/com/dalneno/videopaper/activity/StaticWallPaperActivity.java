/*
 * Sets a still image as the wallpaper through this app's own live wallpaper: the path and toast
 * flag go into AppPreferences, and when that live wallpaper is active the path is posted on
 * EventBus as "event_set_static_wallpaper"; otherwise the live wallpaper picker opens. The
 * activity only forwards its intent extras to setStaticWallpaper and finishes in onCreate.
 */
package com.dalneno.videopaper.activity;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalneno.corelib.base.BaseActivity;
import com.dalneno.videopaper.base.AppPreferences;
import nordaria.event.EventBus;
import nordaria.router.ActionRouter;

import java.io.File;

/**
 * 设置静态图为桌面壁纸
 *
 */
public class StaticWallPaperActivity extends BaseActivity {

    public static final String PARAM_WALLPAPER_PATH = "param_wallpaper_path";
    public static final String PARAM_SHOW_TOAST = "param_show_toast";

    /**
     * Does nothing below Jelly Bean or when the path is empty or the file is missing. Preferences
     * are written before the wallpaper check, so they are stored even when the picker opens.
     */
    public static void setStaticWallpaper(Context context, String wallpaperPath, boolean showToast) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        if (!TextUtils.isEmpty(wallpaperPath) && new File(wallpaperPath).exists()) {
            AppPreferences.getInstance().setStaticWallpaperPath(wallpaperPath);
            AppPreferences.getInstance().setShowStaticWallpaperToast(showToast);
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            WallpaperInfo info = wallpaperManager.getWallpaperInfo();
            String wallpaperPkg = null;
            // A null WallpaperInfo means no live wallpaper is running, so the picker is opened
            // instead.
            if(info != null) {
                wallpaperPkg = info.getPackageName();
            } else {
                ActionRouter.openLiveWallpaperPicker(context, "");
                return;
            }
            if (context.getPackageName().equals(wallpaperPkg)) {
                Bundle bundle = new Bundle();
                bundle.putString(PARAM_WALLPAPER_PATH, wallpaperPath);
                EventBus.getInstance().post("event_set_static_wallpaper", bundle);

            } else {
                ActionRouter.openLiveWallpaperPicker(context, "");
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            applyWallpaperFromIntent(intent,this);
        }
        finish();
    }

    private void applyWallpaperFromIntent(Intent intent, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String wallpaperPath = intent.getStringExtra(PARAM_WALLPAPER_PATH);
            if (!TextUtils.isEmpty(wallpaperPath) && new File(wallpaperPath).exists()) {
                // The toast flag defaults to true when the extra is absent.
                boolean show_toast = intent.getBooleanExtra(PARAM_SHOW_TOAST,true);
                setStaticWallpaper(context,wallpaperPath,show_toast);
            }
        }
    }
}
