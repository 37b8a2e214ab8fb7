/*
 * Forwards preview clicks from the face-filter adapter to the player activity, which shows its
 * volume guide for the clicked preview view and filter type.
 */
package com.dalneno.videopaper.maker.beautify;

import android.view.View;

import com.dalneno.videopaper.maker.face.CustomFaceAdapter;

class FaceItemClickListener implements CustomFaceAdapter.OnFilterClickListener {

    final VideoPlayerActivity activity;

    FaceItemClickListener(final VideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPreviewClick(View previewView, int type) {
        activity.showVolumeGuide(previewView, type);
    }
}
