package com.dalneno.videopaper.widget.gifimageview;

/**
 * Told when a GIF has played through once, so a row of GIFs can play one after another.
 */
public interface GifPlaybackListener {
    void switchToNextGif(ScaleGifImageView currentView);
}
