/*
 * Forwards every click on the view it is attached to straight to the gallery activity's
 * image-click handler, passing nothing along.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

class GalleryImageClickListener implements View.OnClickListener {
    final GalleryImageActivity galleryActivity;

    GalleryImageClickListener(GalleryImageActivity galleryActivity) {
        this.galleryActivity = galleryActivity;
    }

    @Override
    public void onClick(View v) {
        galleryActivity.onImageClick();
    }
}
