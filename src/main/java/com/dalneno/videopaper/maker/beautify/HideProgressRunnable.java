/*
 * Hides the activity's progress background when run, using INVISIBLE so it keeps its layout space;
 * ShowProgressRunnable reverses it.
 */
package com.dalneno.videopaper.maker.beautify;

import android.view.View;

class HideProgressRunnable implements Runnable {

    final VideoPlayerActivity activity;

    HideProgressRunnable(final VideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBg.setVisibility(View.INVISIBLE);
    }
}
