/*
 * Starts loading the cover from shareInfo.picUrl into picUrlIv with the rounded-rectangle options.
 * It attaches TopicListCoverLoadListener so a failed load hides the cover; TopicListLoadRunnable
 * posts it through AppGlobals.
 */
package com.dalneno.videopaper.activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import nordaria.image.ImageOptions;

class TopicListCoverRunnable implements Runnable {
    final TopicListLoadRunnable loadRunnable;
    TopicListCoverRunnable(TopicListLoadRunnable loadRunnable) {
        this.loadRunnable = loadRunnable;
    }

    @Override
    public void run() {
        ImageLoader.getInstance().displayImage(loadRunnable.topicListActivity.shareInfo.picUrl,
                loadRunnable.topicListActivity.picUrlIv, ImageOptions.VIDEO_RECTANGLE_ROUND_ICON_OPTIONS,
                new TopicListCoverLoadListener(this));
    }
}
