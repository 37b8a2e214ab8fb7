package com.dalneno.corelib.video;

import android.content.Context;

/**
 * The app's video player (see MediaVideoPlayer). getInstance() is the shared player that the
 * screens hand between them.
 */
public class VideoPlayer extends MediaVideoPlayer {

    /** A callback that overrides only the events it needs. */
    public abstract static class PlayerCallback implements VideoPlayerManager.PlayerCallback {
    }

    public VideoPlayer(Context context) {
        super(context);
    }

    /** The app's shared player. */
    public static VideoPlayer getInstance() {
        return VideoPlayerManager.getInstance();
    }
}
