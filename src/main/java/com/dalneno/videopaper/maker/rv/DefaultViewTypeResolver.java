/*
 * Single-type resolver: every position maps to view type 0, and every view type maps to the one
 * layout id given at construction.
 */
package com.dalneno.videopaper.maker.rv;

class DefaultViewTypeResolver implements BaseRecyclerAdapter.ViewTypeResolver {
    final BaseRecyclerAdapter adapter;
    final int layoutId;


    DefaultViewTypeResolver(BaseRecyclerAdapter adapter, int layoutId) {
        this.adapter = adapter;
        this.layoutId = layoutId;
    }


    @Override
    public int getViewType(int position) {
        return 0;
    }


    @Override
    public int getLayoutId(int viewType) {
        return layoutId;
    }
}
