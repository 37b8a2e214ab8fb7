/*
 * Makes the activity's progress background visible when run; HideProgressRunnable reverses it, and
 * because both touch views they belong on the UI thread.
 */
package com.dalneno.videopaper.maker.beautify;

import android.view.View;

class ShowProgressRunnable implements Runnable {

    final VideoPlayerActivity activity;

    ShowProgressRunnable(final VideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBg.setVisibility(View.VISIBLE);
    }
}
