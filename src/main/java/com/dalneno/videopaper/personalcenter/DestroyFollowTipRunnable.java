/*
 * Posted to the main thread once the follow status check has run; it shows a tip anchored to the
 * app bar, then asks the activity to reload its data.
 */
package com.dalneno.videopaper.personalcenter;

import com.dalneno.corelib.widget.popwindow.PopupTip;
import com.dalneno.videopaper.R;

class DestroyFollowTipRunnable implements Runnable {
    final FollowStatusRunnable owner;

    DestroyFollowTipRunnable(FollowStatusRunnable instance) {
        owner = instance;
    }

    @Override
    public void run() {
        PopupTip.show(owner.activity.appBarLayout, owner.activity.getString(R.string.search_activity_user_destory_follow));
        owner.activity.refreshData();
    }
}
