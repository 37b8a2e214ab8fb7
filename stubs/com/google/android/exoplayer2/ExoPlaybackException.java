// Stand-in for ExoPlayer (not served): a playback failure, with the MediaPlayer's error codes.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    public ExoPlaybackException(int type, String message) {
        super(message);
        this.type = type;
    }
}
