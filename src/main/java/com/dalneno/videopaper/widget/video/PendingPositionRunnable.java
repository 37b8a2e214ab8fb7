/*
 * Runnable that keeps a position and, when run, shows the detail view's effects toast for that
 * position.
 */
package com.dalneno.videopaper.widget.video;

class PendingPositionRunnable implements Runnable {

    final VideoDetailView detailView;
    final int position;

    PendingPositionRunnable(VideoDetailView detailView, int position) {

        this.detailView = detailView;
        this.position = position;
    }

    @Override
    public void run() {

        detailView.showEffectsToast(position);
    }
}
