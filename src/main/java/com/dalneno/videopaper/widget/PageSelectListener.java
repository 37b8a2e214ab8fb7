package com.dalneno.videopaper.widget;

/**
 * Told which page a gallery settled on.
 */
public interface PageSelectListener {
    void onPageSelected(int currentIndex);
}
