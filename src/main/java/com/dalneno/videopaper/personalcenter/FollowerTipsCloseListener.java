/*
 * Hides the activity's subscribe tips layout when its close control is clicked; GONE also frees
 * the space the layout took.
 */
package com.dalneno.videopaper.personalcenter;

import android.view.View;

class FollowerTipsCloseListener implements View.OnClickListener {

    final FollowerListActivity activity;

    FollowerTipsCloseListener(FollowerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.subscribeTipsLayout.setVisibility(View.GONE);
    }

}
