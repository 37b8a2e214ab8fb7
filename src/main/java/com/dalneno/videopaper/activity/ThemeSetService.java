/*
 * Sets a still image file as the system wallpaper off the main thread: each start command reads
 * the "theme_path" extra and hands it to setWallpaper on TaskExecutor, which decodes the file and
 * passes the Bitmap to WallpaperManager. onBind returns null, so the service can only be started,
 * not bound.
 */
package com.dalneno.videopaper.activity;

import android.app.Service;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import nordaria.common.TaskExecutor;
import nordaria.log.ErrorLogger;

import java.io.File;

/**
 * 在服务中于后台线程设置静态壁纸
 */
public class ThemeSetService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("ThemeSetService","onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ThemeSetService", "onStartCommand");
        // A null intent skips the work entirely.
        if(intent != null) {
            final String themePath = intent.getStringExtra("theme_path");
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                   setWallpaper(ThemeSetService.this,themePath);
                }
            });
        }
        // Returns the default start mode from Service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void setWallpaper(Context context, String wallpaperPath) {
        try {
            // Nothing is set when the path is empty, the file is missing or decoding returns null;
            // a decoded bitmap is recycled after setBitmap.
            if(!TextUtils.isEmpty(wallpaperPath)) {
                Bitmap bitmap = null;
                if(new File(wallpaperPath).exists())
                    bitmap = BitmapFactory.decodeFile(wallpaperPath);
                if(bitmap != null) {
                    WallpaperManager.getInstance(context).setBitmap(bitmap);
                    if(!bitmap.isRecycled())
                        bitmap.recycle();
                }
            }
        } catch (Exception e) {
            ErrorLogger.report(e);
            Log.d("ThemeSetService", " Exception =" + e.getMessage());
        }
       Log.d("ThemeSetService", " setWallpaper succ");
    }
}
