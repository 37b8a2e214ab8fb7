/*
 * Routes a back-button click to the list activity's normal back handling. If that throws, the
 * error is logged and the activity is finished directly, so the user can still leave the screen.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

class TagSubListBackClickListener implements View.OnClickListener {
    final TagSubListActivity tagSubListActivity;

    TagSubListBackClickListener(TagSubListActivity tagSubListActivity) {
        this.tagSubListActivity = tagSubListActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            tagSubListActivity.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();

            tagSubListActivity.finish();
        }
    }
}
