package com.dalneno.corelib.video;

import android.media.MediaPlayer;

import com.dalneno.corelib.common.AppGlobals;

/**
 * Passes video size changes to the owner's size callback when one is set. Otherwise it posts a
 * VideoSizeTask to apply the new size to the render surface.
 */
class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

    final MediaVideoPlayer owner;

    VideoSizeListener(MediaVideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

        if (owner.videoSizeCallback != null) {
            owner.videoSizeCallback.onVideoSizeChanged(width, height);
        } else {
            // Without a callback, the resize runs later through AppGlobals.post rather than inside
            // this MediaPlayer callback.
            AppGlobals.post(new VideoSizeTask(this, width, height));
        }
    }
}
