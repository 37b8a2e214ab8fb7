package com.dalneno.videopaper.activity;

import android.support.v7.widget.RecyclerView;

class GalleryImageScrollListener extends RecyclerView.OnScrollListener {

  final GalleryImageActivity activity;

  GalleryImageScrollListener(GalleryImageActivity activity) {
    this.activity = activity;
  }

  // Direction flag read once scrolling stops: 0 shows the bars, 1 hides them, -1 leaves them.
  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    // Scrolling down faster than the threshold hides the bars.
    if (dy > activity.scrollThreshold) {
      activity.scrollDirection = 1;
    } else if (dy >= -activity.scrollThreshold && (activity.layoutManager
        .n() != 0 || activity.headerView == null)) {
      // A slow upward scroll leaves the bars as they are, unless the top is reached with a
      // header present.
      activity.scrollDirection = -1;
    } else {
      activity.scrollDirection = 0;
    }
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    // Bars change only once scrolling stops, using the last direction recorded.
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      if (activity.scrollDirection == 0) {
        activity.showBars();
      } else if (activity.scrollDirection == 1) {
        activity.hideBars();
      }
    }
  }
}
