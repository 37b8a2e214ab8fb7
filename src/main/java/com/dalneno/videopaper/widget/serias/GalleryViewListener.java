package com.dalneno.videopaper.widget.serias;

/**
 * Told which page of the series gallery is selected.
 */
public interface GalleryViewListener {
    void onPageSelected(int selectedPosition);
}
