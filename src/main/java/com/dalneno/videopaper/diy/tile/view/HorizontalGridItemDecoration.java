/*
 * Computes each item's offsets in a RecyclerView: the same spacing on all four sides of every
 * item, plus margins only on the sides that face the list's outer edges. It derives each item's
 * column and row from its adapter position and the layout manager's span count and orientation,
 * then converts the dp sums to pixels.
 */
package com.dalneno.videopaper.diy.tile.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for a grid or a horizontal list, in dp: every item gets the spacing on its four
 * sides; the margins go to the outer edges only (first/last column, first/last row).
 */
public class HorizontalGridItemDecoration extends RecyclerView.ItemDecoration {
    private int spaceLeft, spaceTop, spaceRight, spaceBottom;
    private int marginLeft, marginTop, marginRight, marginBottom;

    public void setSpacing(int left, int top, int right, int bottom) {
        spaceLeft = left;
        spaceTop = top;
        spaceRight = right;
        spaceBottom = bottom;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        float density = view.getResources().getDisplayMetrics().density;
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        int spanCount = 1;
        boolean vertical = true;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it has to be tested first; any other
        // layout manager is treated as one vertical column.
        if (lm instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) lm).getSpanCount();
            vertical = ((GridLayoutManager) lm).getOrientation() == GridLayoutManager.VERTICAL;
        } else if (lm instanceof android.support.v7.widget.LinearLayoutManager) {
            vertical = ((android.support.v7.widget.LinearLayoutManager) lm).getOrientation()
                    == android.support.v7.widget.LinearLayoutManager.VERTICAL;
        }
        int left = spaceLeft, top = spaceTop, right = spaceRight, bottom = spaceBottom;
        // A view with no adapter position (-1) gets only the spacing.
        if (position >= 0) {
            // In a horizontal list spanCount is 1, so column equals position and row is always 0.
            // With 5 items, item 0 gets marginLeft, item 4 gets marginRight, and every item gets
            // the top and bottom margins. In a vertical grid of 3 spans and 7 items, item 5 is in
            // row 1 and column 2, the last column.
            int column = vertical ? position % spanCount : position / spanCount;
            int row = vertical ? position / spanCount : position % spanCount;
            int lastColumn = vertical ? spanCount - 1 : (count - 1) / spanCount;
            int lastRow = vertical ? (count - 1) / spanCount : spanCount - 1;
            if (column == 0) {
                left += marginLeft;
            }
            if (column == lastColumn) {
                right += marginRight;
            }
            if (row == 0) {
                top += marginTop;
            }
            if (row == lastRow) {
                bottom += marginBottom;
            }
        }
        // The cast truncates: 5 dp at density 2.75 is 13.75, which becomes 13 pixels.
        outRect.set((int) (left * density), (int) (top * density), (int) (right * density), (int) (bottom * density));
    }
}
