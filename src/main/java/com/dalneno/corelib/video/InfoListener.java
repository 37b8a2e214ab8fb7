package com.dalneno.corelib.video;

import android.media.MediaPlayer;

/**
 * Turns MediaPlayer info codes into player callbacks. It handles rendering start, buffering start
 * and buffering end, and ignores any other code.
 */
class InfoListener implements MediaPlayer.OnInfoListener {
    final MediaVideoPlayer owner;

    InfoListener(MediaVideoPlayer player) {
        this.owner = player;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            // The owner is marked as playing before the listener hears about it, both here and
            // after buffering ends.
            owner.onPlaybackStarted();
            if (owner.playerListener != null) {
                owner.playerListener.onRenderingStart(mp);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (owner.playerListener != null) {
                owner.playerListener.onBufferingStart(mp);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            owner.onPlaybackStarted();
            if (owner.playerListener != null) {
                owner.playerListener.onBufferingEnd(mp);
            }
        }

        // Returning false reports the event as unhandled to MediaPlayer.
        return false;
    }
}
