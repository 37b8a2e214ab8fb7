package com.dalneno.videopaper.widget.serias;

/**
 * Playback display of the fullscreen series gallery: loading, playing or paused controls.
 */
public interface PlaybackCallback {
    void showLoading();

    void showPlaying();

    void showPaused();
}
