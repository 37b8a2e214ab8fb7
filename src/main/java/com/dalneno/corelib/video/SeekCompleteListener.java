package com.dalneno.corelib.video;

import android.media.MediaPlayer;

/**
 * Passes seek completion on to the owner's playerListener, and ignores it when none is set.
 */
class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

    final MediaVideoPlayer owner;

    SeekCompleteListener(MediaVideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (owner.playerListener != null) {
            owner.playerListener.onSeekComplete();
        }
    }
}
