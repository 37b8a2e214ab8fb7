/*
 * Routes clicks on one view bound by VideoDetailView$$ViewBinder to VideoDetailView.onViewClicked.
 * DebouncingOnClickListener drops rapid repeat clicks before doClick runs.
 */
package com.dalneno.videopaper.widget.video;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ViewClickListener3 extends DebouncingOnClickListener {
    final VideoDetailView$$ViewBinder binder;
    final VideoDetailView videoDetailView;

    ViewClickListener3(final VideoDetailView$$ViewBinder binder, final VideoDetailView videoDetailView) {
        this.binder = binder;
        this.videoDetailView = videoDetailView;
    }

    @Override
    public void doClick(final View view) {
        this.videoDetailView.onViewClicked(view);
    }
}
