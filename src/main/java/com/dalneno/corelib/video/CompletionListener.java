package com.dalneno.corelib.video;

import android.media.MediaPlayer;

/**
 * Passes the MediaPlayer completion event on to the owner's playerListener, and drops it when no
 * listener is set.
 */
class CompletionListener implements MediaPlayer.OnCompletionListener {

    final MediaVideoPlayer owner;

    CompletionListener(MediaVideoPlayer player) {
        this.owner = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (owner.playerListener != null) {
            owner.playerListener.onCompletion(mp);
        }
    }
}
