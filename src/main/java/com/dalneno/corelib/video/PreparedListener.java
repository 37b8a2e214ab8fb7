package com.dalneno.corelib.video;

import android.media.MediaPlayer;

/**
 * Starts playback as soon as the player is prepared.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {

    final MediaVideoPlayer owner;

    PreparedListener(MediaVideoPlayer player) {
        this.owner = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // If not allow sound, set volume to zero.
        if (!owner.soundEnabled) {
            // Zero volume on both channels mutes the playback without stopping it.
            mp.setVolume(0, 0);
        }

        mp.start();
    }
}
