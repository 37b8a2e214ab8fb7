/*
 * Routes clicks to the series detail activity's onBackPressed, so the on-screen back control
 * follows the same path as the system back key.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

class SeriesDetailBackListener implements View.OnClickListener {

    final SeriesDetailActivity activity;

    SeriesDetailBackListener(SeriesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
