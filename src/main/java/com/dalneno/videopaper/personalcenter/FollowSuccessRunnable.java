/*
 * Main-thread half of the follow action, posted by FollowRunnable after the repository reports
 * success: it submits an analytics event, shows the success tip on the app bar and sets the
 * activity's follow flag.
 */
package com.dalneno.videopaper.personalcenter;

import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.widget.popwindow.PopupTip;
import com.dalneno.videopaper.R;

class FollowSuccessRunnable implements Runnable {
    final FollowRunnable owner;

    FollowSuccessRunnable(FollowRunnable instance) {
        owner = instance;
    }

    @Override
    public void run() {
        AnalyticsReporter.submitEvent(AppGlobals.getAppContext(), 20001014, "");
        PopupTip.show(owner.activity.appBarLayout, owner.activity.getString(R.string.personal_center_follow_with_interest_success_tips));
        owner.activity.isFollow = true;
    }
}
