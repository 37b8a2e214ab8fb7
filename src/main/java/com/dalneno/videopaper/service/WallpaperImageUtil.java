package com.dalneno.videopaper.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Reads still wallpaper pictures from files.
 */
public class WallpaperImageUtil {

    /**
     * Whether path names a file that decodes as a picture.
     */
    public static boolean isImageFile(Context context, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * Decodes the picture, sampled down so that it is not much larger than twice the screen (the
     * wallpaper pans over two screens); null when the file is no picture.
     */
    public static Bitmap decodeBitmap(Context context, String path) {
        if (!isImageFile(context, path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int maxW = Math.max(1, dm.widthPixels * 2);
        int maxH = Math.max(1, dm.heightPixels);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxW && options.outHeight / (sample * 2) >= maxH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
