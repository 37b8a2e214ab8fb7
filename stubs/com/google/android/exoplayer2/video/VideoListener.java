// Stand-in for ExoPlayer's com.google.android.exoplayer2.video.VideoListener (ExoPlayer is not
// served): the video size and first-frame callbacks, called by the app's MediaPlayer-based players.
package com.google.android.exoplayer2.video;

public interface VideoListener {

    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    default void onRenderedFirstFrame() {
    }
}
