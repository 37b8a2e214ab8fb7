package com.dalneno.videopaper.adapter.recyclerview;

/**
 * 加载更多数据的回调
 */
public interface LoadMoreListener {

    /**
     * 加载更多数据
     */
    void onLoadMore();
}
