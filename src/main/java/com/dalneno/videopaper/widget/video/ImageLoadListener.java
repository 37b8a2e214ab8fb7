package com.dalneno.videopaper.widget.video;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Image loader callbacks for a page's thumbnail.
 */
class ImageLoadListener implements com.a.a.b.f.a_2 {

    final VideoPlayerView playerView;

    ImageLoadListener(VideoPlayerView playerView) {

        this.playerView = playerView;
    }

    @Override
    public void a(String imageUri, View view, com.a.a.b.a.b_2 failReason) {

    }

    /**
     * Only this overload acts: it switches the thumbnail to CENTER_CROP once a bitmap arrives.
     */
    @Override
    public void a(String imageUri, View view, Bitmap bitmap) {
        playerView.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void a(String imageUri, View view) {

    }
}
