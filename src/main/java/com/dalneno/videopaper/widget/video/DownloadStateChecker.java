/*
 * Lets the download state button ask whether a given state can be handled. Each check is passed to
 * VideoDetailView.access$3200 together with the view and the state.
 */
package com.dalneno.videopaper.widget.video;

import com.dalneno.corelib.widget.DownloadVideoStateButton;

class DownloadStateChecker implements DownloadVideoStateButton.StateChecker {
    final VideoDetailView videoDetailView;

    DownloadStateChecker(final VideoDetailView videoDetailView) {
        this.videoDetailView = videoDetailView;
    }

    @Override
    public boolean canHandleState(final int state) {
        return VideoDetailView.access$3200(this.videoDetailView, state);
    }
}
