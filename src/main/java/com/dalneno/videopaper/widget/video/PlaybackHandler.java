/*
 * Handler tied to a VideoGallery that reacts to just one message code.
 */
package com.dalneno.videopaper.widget.video;

import android.os.Handler;
import android.os.Message;

/**
 * Starts playback on the page carried in a REQUEST_COUNT_DOWN message.
 */
class PlaybackHandler extends Handler {

    final VideoGallery gallery;

    PlaybackHandler(VideoGallery gallery) {

        this.gallery = gallery;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == VideoGallery.REQUEST_COUNT_DOWN) {
            Object obj = message.obj;
            // Messages with another code, or whose obj is null or not a VideoPlayerView, are
            // ignored, so an empty countdown does nothing.
            if (obj instanceof VideoPlayerView) {
                ((VideoPlayerView) obj).play();
            }
        }
    }
}
