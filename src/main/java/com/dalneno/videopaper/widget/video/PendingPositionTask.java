/*
 * Holds a position so the effects toast for it can be shown later, once this task is posted and
 * run.
 */
package com.dalneno.videopaper.widget.video;

class PendingPositionTask implements Runnable {

    final VideoDetailView detailView;
    final int position;

    PendingPositionTask(VideoDetailView detailView, int position) {

        this.detailView = detailView;
        this.position = position;
    }

    @Override
    public void run() {

        detailView.showEffectsToast(position);
    }
}
