/*
 * Ties the local video list's load-more callback to its activity's adapter, with no state kept
 * beyond that activity.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.videopaper.adapter.recyclerview.LoadMoreListener;

/**
 * Each load-more request becomes adapter.refresh(null).
 */
class LocalVideoListRefreshListener implements LoadMoreListener {

  final LocalVideoListActivity activity;

  LocalVideoListRefreshListener(LocalVideoListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLoadMore() {
    // The adapter is read when the callback fires, so it must be set before loading starts.
    activity.adapter.refresh(null);
  }
}
