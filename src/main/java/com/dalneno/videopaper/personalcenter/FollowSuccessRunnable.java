package com.dalneno.videopaper.personalcenter;

import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.widget.popwindow.PopWindowUtils;
import com.dalneno.videopaper.R;

class FollowSuccessRunnable implements Runnable {
    final FollowRunnable owner;

    FollowSuccessRunnable(FollowRunnable instance) {
        owner = instance;
    }

    @Override
    public void run() {
        AnalyticsReporter.submitEvent(AppGlobals.getAppContext(), 20001014, "");
        PopWindowUtils.showPopWindow(owner.activity.appBarLayout, owner.activity.getString(R.string.personal_center_follow_with_interest_success_tips));
        owner.activity.isFollow = true;
    }
}
