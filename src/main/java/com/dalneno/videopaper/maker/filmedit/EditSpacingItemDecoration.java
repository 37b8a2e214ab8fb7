/*
 * Adds the edit padding to the left of the item at adapter position 0 and to the right of the item
 * at position count - 1, and leaves every other item flush. count is taken once, at construction.
 */
package com.dalneno.videopaper.maker.filmedit;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Leaves the edit padding before the first thumbnail and after the last one. */
class EditSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int padding;
    private final int count;

    EditSpacingItemDecoration(int padding, int count) {
        this.padding = padding;
        this.count = count;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With count 1, the single item is both first and last, so it gets padding on both sides.
        outRect.left = position == 0 ? padding : 0;
        outRect.right = position == count - 1 ? padding : 0;
    }
}
