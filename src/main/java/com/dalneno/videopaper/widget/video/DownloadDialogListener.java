/*
 * Stores the user's answer to the download confirmation dialog in the static
 * VideoDetailView.downloadConfirmed flag, which every detail view shares.
 */
package com.dalneno.videopaper.widget.video;

import android.view.View;

import com.dalneno.corelib.widget.dialog.MessageDialog;

class DownloadDialogListener implements MessageDialog.DialogListener {
    final VideoDetailView videoDetailView;

    DownloadDialogListener(final VideoDetailView videoDetailView) {
        this.videoDetailView = videoDetailView;
    }

    @Override
    public void onDialogCancel(final View view) {
        VideoDetailView.downloadConfirmed = false;
    }

    @Override
    public void onDialogConfirm(final View view) {
        VideoDetailView.downloadConfirmed = true;
        // After confirming, it clicks the download button again so the button's click handling
        // runs with the flag now true.
        this.videoDetailView.btnDlState.performClick();
    }
}
