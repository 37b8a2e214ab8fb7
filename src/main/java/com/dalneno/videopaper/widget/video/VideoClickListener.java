package com.dalneno.videopaper.widget.video;

/**
 * A tap on the playing video (the gallery shows it full screen).
 */
public interface VideoClickListener {
    void onVideoClicked();
}
