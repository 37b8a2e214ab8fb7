/*
 * Gives every item the same spacing, set in dp and converted to pixels each time offsets are asked
 * for. With includeEdge false, items judged to be in the first row get no top space. The first row
 * is the first span-count adapter positions, where the span count comes from a grid or staggered
 * grid manager and is 1 for any other manager.
 */
package com.dalneno.corelib.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Spacing around the items of a list or grid, given in dp: left, top, right, bottom of each item.
 * With includeEdge false the items of the first row get no top space.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * Defaults to true, so the first row keeps its top space until setSpacing is called with
     * false.
     */
    private boolean includeEdge = true;

    public void setSpacing(int left, int top, int right, int bottom) {
        setSpacing(left, top, right, bottom, true);
    }

    public void setSpacing(int left, int top, int right, int bottom, boolean includeEdge) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.includeEdge = includeEdge;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        setSpacing(left, top, right, bottom);
    }

    public void setOffsets(int left, int top, int right, int bottom) {
        setSpacing(left, top, right, bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        float density = view.getResources().getDisplayMetrics().density;
        // Example: 5 dp at density 1.5 becomes 7.5 + 0.5 = 8 px.
        outRect.set(px(left, density), px(top, density), px(right, density), px(bottom, density));
        if (!includeEdge && isInFirstRow(view, parent)) {
            outRect.top = 0;
        }
    }

    private static int px(int dp, float density) {
        return (int) (dp * density + 0.5f);
    }

    private static boolean isInFirstRow(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // An item without an adapter position counts as not in the first row, so it keeps its top
        // space.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int spans = 1;
        if (lm instanceof GridLayoutManager) {
            spans = ((GridLayoutManager) lm).getSpanCount();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            spans = ((StaggeredGridLayoutManager) lm).getSpanCount();
        }
        // With 3 spans, positions 0, 1 and 2 lose their top space, and position 3 keeps it.
        return position < spans;
    }
}
