/*
 * Sends a click on the detail screen's back control to the activity's standard back handling, with
 * no debouncing or error catching.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

class UnitDetailBackClickListener implements View.OnClickListener {
    final UnitDetailActivity unitDetailActivity;

    UnitDetailBackClickListener(UnitDetailActivity unitDetailActivity) {

        this.unitDetailActivity = unitDetailActivity;
    }

    @Override
    public void onClick(View v) {
        unitDetailActivity.onBackPressed();
    }
}
