package com.dalneno.corelib.rv;

/**
 * Told by a paged adapter when the list was scrolled to its last item, so the next page should be
 * loaded. onItemSelect and onItemSelected are the names older screens use for it.
 */
public interface OnItemSelectListener {

    default void onLoadMore() {
    }

    default void onItemSelected() {
        onLoadMore();
    }

    default void onItemSelect() {
        onItemSelected();
    }
}
