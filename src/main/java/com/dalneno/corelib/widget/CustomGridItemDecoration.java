package com.dalneno.corelib.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing in a grid of spanCount columns: the given spacing (dp) between columns and rows,
 * with the outer columns flush with the list's sides. Without a span count it spaces like
 * GridItemDecoration.
 */
public class CustomGridItemDecoration extends GridItemDecoration {

    private final int spanCount;
    private int spacingDp;

    public CustomGridItemDecoration() {
        this(0);
    }

    public CustomGridItemDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void setSpacing(int left, int top, int right, int bottom, boolean includeEdge) {
        super.setSpacing(left, top, right, bottom, includeEdge);
        this.spacingDp = left + right;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (spanCount <= 1 || position == RecyclerView.NO_POSITION) {
            return;
        }
        int spacing = (int) (spacingDp * view.getResources().getDisplayMetrics().density + 0.5f);
        int column = position % spanCount;
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
    }
}
