package com.dalneno.videopaper.widget;

/**
 * Gestures on the live wallpaper that the app answers: a double tap is the action click, a swipe
 * the secondary click.
 */
public interface WallpaperEventSink {
    void onActionClick();

    void onSecondaryClick();
}
