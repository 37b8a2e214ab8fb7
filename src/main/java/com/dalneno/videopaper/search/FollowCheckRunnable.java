/*
 * Checks whether the tapped search-result user is already followed, by asking
 * FollowerRepository.isFollowing with the user's videoId as text, then posts an
 * UnfollowStateUpdater or a FollowStateUpdater through AppGlobals.post. UserFollowClickListener
 * runs it on BackgroundExecutor.
 */
package com.dalneno.videopaper.search;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videopaper.event.FollowerRepository;

class FollowCheckRunnable implements Runnable {
    final UserFollowClickListener parent;

    FollowCheckRunnable(UserFollowClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // String concatenation turns the numeric id into its decimal text, and a null id into the
        // text null.
        String userId = parent.user.videoId + "";
        if (!FollowerRepository.isFollowing(AppGlobals.getApplicationContext(), userId)) {
            //no follow
            AppGlobals.post(new UnfollowStateUpdater(this));
        } else {
            //still follow
            AppGlobals.post(new FollowStateUpdater(this));
        }
    }
}
