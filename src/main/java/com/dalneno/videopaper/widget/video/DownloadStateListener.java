/*
 * Decides which download error states the detail view handles itself. It returns true for those
 * states and false for all others.
 */
package com.dalneno.videopaper.widget.video;

import com.dalneno.corelib.widget.DownloadVideoStateButton;

class DownloadStateListener implements DownloadVideoStateButton.DownloadListener {
    final VideoDetailView videoDetailView;

    DownloadStateListener(final VideoDetailView videoDetailView) {
        this.videoDetailView = videoDetailView;
    }

    @Override
    public boolean onDownloadError(final String tag, final String url, final int state) {
        boolean handled = true;
        // states 7 and 8 are never handled here
        if (state != 8 && state != 7) {
            // State 3 counts as handled, and the button is left unchanged.
            if (state == 3) {
                return handled;
            }
            // State -5 moves the button to state 7 and counts as handled; other states fall
            // through and return false.
            if (state == -5) {
                this.videoDetailView.btnDlState.setState(7);
                return handled;
            }
            if (state == 7) {
                this.videoDetailView.btnDlState.setState(7);
                return handled;
            }
        }
        return false;
    }
}
