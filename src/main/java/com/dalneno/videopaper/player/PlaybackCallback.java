package com.dalneno.videopaper.player;

import android.media.MediaPlayer;

import com.dalneno.corelib.video.VideoPlayerManager;

/**
 * The shared player's events as a detail screen takes them: started, resumed, ended, failed. The
 * player reports no error code, so a failure arrives as 1 (MediaPlayer's MEDIA_ERROR_UNKNOWN).
 */
public interface PlaybackCallback extends VideoPlayerManager.PlayerCallback {
    void onPlaybackStarted();

    void onPlaybackResumed();

    void onPlaybackEnded();

    void onPlayerError(int type);

    @Override
    default void onPlayerStarted(MediaPlayer mp) {
        onPlaybackStarted();
    }

    @Override
    default void onPlayResumed(MediaPlayer mp) {
        onPlaybackResumed();
    }

    @Override
    default void onPlayerCompleted(MediaPlayer mp) {
        onPlaybackEnded();
    }

    @Override
    default void onPlayerError(MediaPlayer mp) {
        onPlayerError(1);
    }
}
