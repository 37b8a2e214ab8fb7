/*
 * Debounced click listener holding the view binder; it forwards clicks to the detail view's
 * onViewClicked, while the ButterKnife base class drops rapid repeat taps.
 */
package com.dalneno.videopaper.widget.video;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ViewClickListener extends DebouncingOnClickListener {

    final VideoDetailView$$ViewBinder binder;
    final VideoDetailView detailView;

    ViewClickListener(VideoDetailView$$ViewBinder binder, VideoDetailView detailView) {

        super();
        this.binder = binder;
        this.detailView = detailView;
    }

    @Override
    public void doClick(View view) {

        detailView.onViewClicked(view);
    }
}
