package com.dalneno.corelib.rv;

import android.view.View;
import android.view.ViewGroup;

/**
 * Click on a list item (viewType is the item's view type, or the clicked view's id for a child
 * registered with setChildClickListener). A child click not handled on its own counts as an item
 * click on that child.
 */
public interface OnItemClickListener {

    default void onItemClick(ViewGroup parent, View view, int position, int viewType) {
    }

    default void onItemChildClick(ViewGroup parent, View child, int position, int action) {
        onItemClick(parent, child, position, action);
    }
}
