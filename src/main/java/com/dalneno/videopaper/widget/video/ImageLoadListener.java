/*
 * Image-loading callback for the player thumbnail: only a completed load acts, switching the
 * thumbnail to center-crop so the loaded bitmap fills the view.
 */
package com.dalneno.videopaper.widget.video;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

class ImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

    final VideoPlayerView playerView;

    ImageLoadListener(VideoPlayerView playerView) {

        this.playerView = playerView;
    }

    /**
     * A failed load leaves the thumbnail's current scale type unchanged.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        playerView.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }
}
