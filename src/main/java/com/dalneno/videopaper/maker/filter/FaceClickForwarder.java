/*
 * Passes preview clicks from CustomFaceAdapter on to the listener the FilterPanelView holds when
 * the click happens, so that listener can be set or replaced after the adapter exists.
 */
package com.dalneno.videopaper.maker.filter;

import android.view.View;

import com.dalneno.videopaper.maker.face.CustomFaceAdapter;

class FaceClickForwarder implements CustomFaceAdapter.OnFilterClickListener {

    final FilterPanelView panel;

    FaceClickForwarder(FilterPanelView view) {
        this.panel = view;
    }

    @Override
    public void onPreviewClick(View v, int index) {
        // Clicks are dropped while no listener is set.
        if (panel.facePreviewClickListener != null) {
            panel.facePreviewClickListener.onPreviewClick(v, index);
        }
    }
}
