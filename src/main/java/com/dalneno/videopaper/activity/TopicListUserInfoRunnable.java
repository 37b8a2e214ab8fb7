/*
 * Fetches the logged-in user's details through FollowerRepository and caches the fans, follow and
 * like counts in VideopaperPrefs. A null result or null data leaves the stored counts as they
 * were.
 */
package com.dalneno.videopaper.activity;

import com.vellano.account.login.AccountManager;
import com.dalneno.corelib.net.result.UserResult;
import com.dalneno.videopaper.base.VideopaperPrefs;
import com.dalneno.videopaper.event.FollowerRepository;
import com.dalneno.videopaper.event.model.UserDetail;

class TopicListUserInfoRunnable implements Runnable {
    final TopicListActivity topicListActivity;

    TopicListUserInfoRunnable(TopicListActivity topicListActivity) {

        this.topicListActivity = topicListActivity;
    }

    @Override
    public void run() {
        long userId = AccountManager.getInstance().getUserId(topicListActivity);
        // This returns synchronously, so the thread that runs this runnable waits for it.
        UserResult result = FollowerRepository.getUserInfo(topicListActivity, userId);
        if (result != null && result.data != null) {
            // data is cast to UserDetail on each line; any other type would throw a
            // ClassCastException.
            VideopaperPrefs.getInstance().setFansNum(((UserDetail) result.data).fansNum);
            VideopaperPrefs.getInstance().setFollowNum(((UserDetail) result.data).followNum);
            VideopaperPrefs.getInstance().setLikeNum(((UserDetail) result.data).likeNum);
        }
    }
}
