/*
 * Routes clicks to the series settings activity's onBackPressed, so the on-screen back control
 * behaves like the system back key.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

class SettingsSeriesBackListener implements View.OnClickListener {

    final SettingsSeriesActivity activity;

    SettingsSeriesBackListener(SettingsSeriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed() ;
    }

}
