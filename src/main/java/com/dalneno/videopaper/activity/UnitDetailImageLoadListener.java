/*
 * Image load listener for the detail screen. Its completion hook only defers to the base class, so
 * finished loads report nothing back to the activity it holds.
 */
package com.dalneno.videopaper.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Extends SimpleImageLoadingListener without changing anything.
 */
class UnitDetailImageLoadListener extends SimpleImageLoadingListener {
    final UnitDetailActivity unitDetailActivity;

    UnitDetailImageLoadListener(UnitDetailActivity unitDetailActivity) {
        this.unitDetailActivity = unitDetailActivity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
    }
}
