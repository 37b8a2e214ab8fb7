/*
 * Click listener that routes any click on its view to the gallery activity's onBackPressed, so the
 * tap behaves like the system back key.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

class GalleryBackListener implements View.OnClickListener {

    final GalleryImageActivity activity;

    GalleryBackListener(GalleryImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
