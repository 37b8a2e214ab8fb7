package com.dalneno.videopaper.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.a.a.b.f.c_2;

/**
 * Extends c_2 without changing anything.
 */
class UnitDetailImageLoadListener extends c_2 {
    final UnitDetailActivity unitDetailActivity;

    UnitDetailImageLoadListener(UnitDetailActivity unitDetailActivity) {
        this.unitDetailActivity = unitDetailActivity;
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        // Only the superclass behaviour runs.
        super.a(imageUri, view, loadedImage);
    }
}
