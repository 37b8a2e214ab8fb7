/*
 * Shows the detail view's pendingToast text as a toast, then clears it to an empty string, so each
 * queued message is shown once.
 */
package com.dalneno.videopaper.widget.video;

import com.dalneno.corelib.util.ToastUtils;

class ShowToastRunnable implements Runnable {
    final VideoDetailView videoDetailView;

    ShowToastRunnable(final VideoDetailView videoDetailView) {
        this.videoDetailView = videoDetailView;
    }

    @Override
    public void run() {
        ToastUtils.show(this.videoDetailView.getContext(), this.videoDetailView.pendingToast);
        this.videoDetailView.pendingToast = "";
    }
}
