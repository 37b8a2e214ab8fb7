/*
 * Fetches the topic's info by id and stores it on the activity as shareInfo. It then checks
 * whether the current time falls between the topic's parsed start and end times. It posts the
 * header binding with that flag, followed by the cover load. If no info comes back, nothing is
 * posted.
 */
package com.dalneno.videopaper.activity;

import java.util.Date;

import com.dalneno.videopaper.api.TopicApi;
import com.dalneno.videopaper.util.DateUtils;
import com.dalneno.corelib.common.AppGlobals;

class TopicListLoadRunnable implements Runnable {
    final TopicListActivity topicListActivity;
    final String topicId;

    TopicListLoadRunnable(TopicListActivity topicListActivity, String topicId) {
        this.topicListActivity = topicListActivity;
        this.topicId = topicId;
    }

    @Override
    public void run() {
        // shareInfo is written before anything is posted, so both posted runnables read this
        // value.
        topicListActivity.shareInfo = TopicApi.getTopicInfo(topicId);
        if (topicListActivity.shareInfo == null) {
            return;
        }
        String starttime = topicListActivity.shareInfo.startTime;
        String endtime = topicListActivity.shareInfo.endTime;
        boolean isCanRelease = DateUtils.isBetween(new Date(), DateUtils.parseDate(starttime), DateUtils.parseDate(endtime));
        AppGlobals.post(new TopicListBindRunnable(this, isCanRelease));
        AppGlobals.post(new TopicListCoverRunnable(this));
    }
}
