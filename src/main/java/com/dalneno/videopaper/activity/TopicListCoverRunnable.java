package com.dalneno.videopaper.activity;

import com.a.a.b.d_2;
import nordaria.image.ImageOptions;

/**
 * Loads the topic cover into picUrlIv.
 */
class TopicListCoverRunnable implements Runnable {
    final TopicListLoadRunnable loadRunnable;
    TopicListCoverRunnable(TopicListLoadRunnable loadRunnable) {
        this.loadRunnable = loadRunnable;
    }

    @Override
    public void run() {
        // picUrl is read when this runs, so it reflects the latest shareInfo.
        d_2.a().a(loadRunnable.topicListActivity.shareInfo.picUrl,
                loadRunnable.topicListActivity.picUrlIv, ImageOptions.VIDEO_RECTANGLE_ROUND_ICON_OPTIONS,
                new TopicListCoverLoadListener(this));
    }
}
