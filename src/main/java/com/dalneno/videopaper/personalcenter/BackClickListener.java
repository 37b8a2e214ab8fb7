/*
 * Finishes the follower list activity, which is held from construction, when the attached view is
 * clicked.
 */
package com.dalneno.videopaper.personalcenter;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final FollowerListActivity activity;

    BackClickListener(FollowerListActivity instance) {
        activity = instance;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
