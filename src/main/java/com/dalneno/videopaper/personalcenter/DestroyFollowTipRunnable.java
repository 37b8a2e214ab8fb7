package com.dalneno.videopaper.personalcenter;

import com.dalneno.corelib.widget.popwindow.PopWindowUtils;
import com.dalneno.videopaper.R;

class DestroyFollowTipRunnable implements Runnable {
    final FollowStatusRunnable owner;

    DestroyFollowTipRunnable(FollowStatusRunnable instance) {
        owner = instance;
    }

    @Override
    public void run() {
        PopWindowUtils.showPopWindow(owner.activity.appBarLayout, owner.activity.getString(R.string.search_activity_user_destory_follow));
        owner.activity.refreshData();
    }
}
