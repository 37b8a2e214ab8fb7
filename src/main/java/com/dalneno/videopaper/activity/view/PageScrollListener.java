package com.dalneno.videopaper.activity.view;

/**
 * What the paging video list reports as the user flips pages.
 */
public interface PageScrollListener {
    /** The first page has been laid out and is ready. */
    void onPageReleased();

    /**
     * The page at index left the screen; next is true when the user moved on to a later page.
     */
    void onPageChanging(boolean next, int index);

    /** The list came to rest on a page other than the one before. */
    void onPageSelected(int position, boolean next);

    /** The list came to rest (on any page). */
    void onPageScrollEnd(int position, boolean next);
}
