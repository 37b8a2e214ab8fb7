/*
 * Sends the follow request for the profile's user on the calling thread. Only when it succeeds
 * does it mark the loaded user detail as followed, refresh the follower count and post the success
 * tip to the main thread.
 */
package com.dalneno.videopaper.personalcenter;

import com.dalneno.videopaper.event.FollowerRepository;

class FollowRunnable implements Runnable {
    final PersonalCenterMainActivity activity;

    FollowRunnable(PersonalCenterMainActivity instance) {
        activity = instance;
    }

    @Override
    public void run() {
        if (FollowerRepository.follow(activity, activity.userId + "")) {
            if (activity.userInfo != null) {
                activity.userInfo.followState = 1;
            }
            activity.refreshFollowerCount();
            activity.mainHandler.post(new FollowSuccessRunnable(this));
        }
    }
}
