package com.baidu.screenlock.core.common.model;

import android.graphics.Bitmap;

/**
 * A lock screen background image, held either as a decoded bitmap or as the path to load it from.
 */
public class BackgroundImage {

    private Bitmap bitmap;
    private String path;

    public BackgroundImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public BackgroundImage(String path) {
        this.path = path;
    }

    public boolean hasBitmap() {
        return bitmap != null && !bitmap.isRecycled();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getPath() {
        return path;
    }
}
