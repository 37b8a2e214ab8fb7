package com.dalneno.videopaper.widget.subscribe;

/**
 * Told when a play order is picked; showPicker is true for the single-loop option, which asks for
 * the video to loop.
 */
public interface SortChangeListener {
    void onSortChanged(boolean showPicker);
}
