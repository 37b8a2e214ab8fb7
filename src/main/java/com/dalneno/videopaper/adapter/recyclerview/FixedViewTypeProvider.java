/*
 * ViewTypeProvider that gives every position the same view type and reports a span size of 0 for
 * all positions.
 */
package com.dalneno.videopaper.adapter.recyclerview;

class FixedViewTypeProvider implements BaseRecyclerAdapter.ViewTypeProvider {
    final BaseRecyclerAdapter adapter;
    final int viewType;
    FixedViewTypeProvider(BaseRecyclerAdapter adapter, int viewType) {
        this.adapter = adapter;
        this.viewType = viewType;
    }

    @Override
    public int getViewType(int position) {
        return viewType;
    }

    @Override
    public int getSpanSize(int position) {
        return 0;
    }
}
