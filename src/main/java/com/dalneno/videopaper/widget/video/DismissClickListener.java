/*
 * Closes the detail view's dialog when the bound view is clicked, by calling dismiss on
 * VideoDetailView.dialog.
 */
package com.dalneno.videopaper.widget.video;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final VideoDetailView videoDetailView;

    DismissClickListener(final VideoDetailView videoDetailView) {
        this.videoDetailView = videoDetailView;
    }

    @Override
    public void onClick(final View v) {
        this.videoDetailView.dialog.dismiss();
    }
}
