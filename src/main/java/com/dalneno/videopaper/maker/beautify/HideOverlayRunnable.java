/*
 * Hides the activity's loading view when run; it is posted to the UI thread once the preview
 * surface has started playback.
 */
package com.dalneno.videopaper.maker.beautify;

import android.view.View;

class HideOverlayRunnable implements Runnable {

    final PreviewSurfaceCallback owner;

    HideOverlayRunnable(final PreviewSurfaceCallback owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.loadingView.setVisibility(View.GONE);
    }
}
