package com.dalneno.corelib.player;

import android.media.MediaPlayer;

import com.dalneno.corelib.video.VideoPlayerManager;

/**
 * The shared player's callback for views that only need to know what happened, without the
 * MediaPlayer: prepared, first frame shown (playback started), completed, failed.
 */
public interface PlayerCallback extends VideoPlayerManager.PlayerCallback {
    void onPrepared();

    void onRenderStart();

    void onCompletion();

    void onError(int code);

    boolean isLooping();

    void onVideoSizeChanged(int width, int height);

    @Override
    default void onPlayerPrepared(MediaPlayer mp) {
        onPrepared();
    }

    @Override
    default void onPlayerStarted(MediaPlayer mp) {
        onRenderStart();
    }

    @Override
    default void onPlayerCompleted(MediaPlayer mp) {
        onCompletion();
    }

    /**
     * The shared player hands on no error code, so -1 (unknown) is passed.
     */
    @Override
    default void onPlayerError(MediaPlayer mp) {
        onError(-1);
    }
}
