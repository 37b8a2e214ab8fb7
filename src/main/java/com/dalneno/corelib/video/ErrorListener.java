package com.dalneno.corelib.video;

import android.media.MediaPlayer;

class ErrorListener implements MediaPlayer.OnErrorListener {
    final MediaVideoPlayer owner;

    ErrorListener(MediaVideoPlayer player) {
        this.owner = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // -38 is reported when the player is used in an invalid state
        if ((what == MediaPlayer.MEDIA_ERROR_UNKNOWN
                || what == -38) && owner.playerListener != null) {
            owner.playerListener.onError(mp);
        }

        return false;
    }
}
