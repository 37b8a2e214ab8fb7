/*
 * Reacts only once scrolling settles: it takes the adapter position under the strip's centre
 * point, stores it as the activity's selectedIndex and asks the presenter for that slot's frame.
 */
package com.dalneno.videopaper.maker.beautify;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalneno.videopaper.maker.filmedit.VideoEditParam;

/**
 * When the thumbnail strip comes to rest, the thumbnail under its middle becomes the selected
 * one and its frame is loaded as the preview.
 */
class ItemScrollListener extends RecyclerView.OnScrollListener {
    final BeautifyActivity activity;

    ItemScrollListener(BeautifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // The centre can fall in a gap between children, which gives null and leaves the selection
        // as it was.
        View child = recyclerView.findChildViewUnder(recyclerView.getWidth() / 2f, recyclerView.getHeight() / 2f);
        if (child == null) {
            return;
        }
        int index = recyclerView.getChildAdapterPosition(child);
        // An unchanged selection does not reload the frame.
        if (index < 0 || index == activity.selectedIndex) {
            return;
        }
        activity.selectedIndex = index;
        VideoEditParam param = activity.editAdapter.getItem(index);
        // A slot without a start time is still selected, but no preview is loaded for it.
        if (param != null && param.startMs != null) {
            activity.presenter.getIndexAt(param.startMs);
        }
    }
}
