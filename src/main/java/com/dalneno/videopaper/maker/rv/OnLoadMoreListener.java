/*
 * Called by LoadMoreScrollListener when the list nears its end.
 */
package com.dalneno.videopaper.maker.rv;

public interface OnLoadMoreListener {
    void onLoadMore();
}
