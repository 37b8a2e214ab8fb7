/*
 * Hides the activity's guide view on any click, using GONE so the guide also stops taking layout
 * space.
 */
package com.dalneno.videopaper.maker.beautify;

import android.view.View;

class HidePanelOnClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    HidePanelOnClickListener(final VideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.guideView.setVisibility(View.GONE);
    }
}
