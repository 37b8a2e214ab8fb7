/*
 * Returns the footer layout resource and three view ids, for loading, load-fail and load-end, as
 * the abstract getters of BaseLoadMoreView require.
 */
package com.dalneno.foregroundpaper.common.view.pagingrecyclerview;

import com.dalneno.foregroundpaper.R;

import nordaria.loadmore.BaseLoadMoreView;

public class LoadMoreView extends BaseLoadMoreView {

    @Override
    public int getLayoutResId() {
        return R.layout.fp_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
