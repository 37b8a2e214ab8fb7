package com.dalneno.videopaper.widget;

/** What VerticalViewPager reports to its screen: page changes, sideways swipes and double taps. */
public interface VideoActionListener {
    void onPageChanged(int pageIndex);

    void onSwipeLeft();

    void onSwipeRight();

    void onDoubleClick();
}
