/*
 * Bridges crop-touch callbacks to the player activity: every crop change hides the activity's
 * filter panel, whichever view reported it.
 */
package com.dalneno.videopaper.maker.beautify;

import android.view.View;

import com.dalneno.videopaper.maker.crop.CropTouchListener;

class ControlsClickListener implements CropTouchListener.CropCallback {

    final VideoPlayerActivity activity;

    ControlsClickListener(final VideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCropChanged(View view) {
        activity.hideFilterPanel();
    }
}
