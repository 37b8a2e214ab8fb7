/*
 * Asks the repository whether the profile's user is followed, updates the activity's follow flags
 * from that answer, then posts the tip-and-refresh step to the main handler.
 */
package com.dalneno.videopaper.personalcenter;

import com.dalneno.videopaper.event.FollowerRepository;

/**
 * 取消关注，完成后提示并刷新
 */
class FollowStatusRunnable implements Runnable {

    final PersonalCenterMainActivity activity;

    FollowStatusRunnable(PersonalCenterMainActivity instance) {
        activity = instance;
    }

    @Override
    public void run() {
        // 关注与取消关注
        // 不更新关注数
        boolean isfollow = FollowerRepository.isFollowing(activity.getApplicationContext(), activity.userId + "");
        // A screen already shown as followed is marked for refresh before the flag may be flipped
        // below.
        if (activity.isFollow) {
            activity.isNeedRefresh = true;
        }
        if (isfollow) {
            activity.isFollow = !activity.isFollow;
        }
        activity.mainHandler.post(new DestroyFollowTipRunnable(this));
    }
}
