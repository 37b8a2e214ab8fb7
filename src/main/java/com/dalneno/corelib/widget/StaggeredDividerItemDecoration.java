/*
 * Sets each item's offsets from its StaggeredGridLayoutManager span. Side insets are chosen so
 * every item gives up the same total width and neighbouring columns meet with exactly one gap.
 * Items outside such a grid, with a negative span index, spanning the full width or in a
 * one-column grid get only the bottom gap. ViewGroupParams reads the span index and full-span flag
 * from the item's layout params, or gives -1 and false for other params.
 */
package com.dalneno.corelib.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Even gaps (in pixels) between the columns and rows of a staggered grid: half a gap on each
 * inner side of an item, a full gap below it, none on the outer sides.
 */
public class StaggeredDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public StaggeredDividerItemDecoration(int spacePx) {
        this.space = spacePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        ViewGroupParams params = ViewGroupParams.of(view);
        // A negative span index, such as the -1 ViewGroupParams gives for params that aren't
        // staggered-grid params, leaves the column unknown, so no side insets are set.
        if (!(lm instanceof StaggeredGridLayoutManager) || params.spanIndex < 0) {
            outRect.set(0, 0, 0, space);
            return;
        }
        int spans = ((StaggeredGridLayoutManager) lm).getSpanCount();
        if (params.fullSpan || spans <= 1) {
            outRect.set(0, 0, 0, space);
            return;
        }
        int column = params.spanIndex;
        // With 3 spans and a 12 px gap: column 0 gets left 0 and right 8, column 1 left 4 and
        // right 4, column 2 left 8 and right 0. Each item loses 8 px, and each seam is 8 + 4 = 12
        // px; integer division keeps seams at the full gap, e.g. 7 + 3 = 10 for a 10 px gap.
        outRect.left = column * space / spans;
        outRect.right = space - (column + 1) * space / spans;
        outRect.bottom = space;
    }

    private static final class ViewGroupParams {
        final int spanIndex;
        final boolean fullSpan;

        private ViewGroupParams(int spanIndex, boolean fullSpan) {
            this.spanIndex = spanIndex;
            this.fullSpan = fullSpan;
        }

        static ViewGroupParams of(View view) {
            if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                return new ViewGroupParams(lp.getSpanIndex(), lp.isFullSpan());
            }
            return new ViewGroupParams(-1, false);
        }
    }
}
