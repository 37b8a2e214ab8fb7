/*
 * Sends clicks to the settings activity's onBackPressed, so tapping the view acts like the system
 * back key.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

class SettingsBackListener implements View.OnClickListener {

    final SettingsActivity activity;

    SettingsBackListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
