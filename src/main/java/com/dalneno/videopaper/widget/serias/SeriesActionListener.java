package com.dalneno.videopaper.widget.serias;

/**
 * The full-screen series player was left; the page gallery takes the video back.
 */
public interface SeriesActionListener {
    void onExitFullscreen();
}
