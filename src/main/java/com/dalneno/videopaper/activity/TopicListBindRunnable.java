/*
 * Fills the topic header from the shareInfo that TopicListLoadRunnable stored on the activity. It
 * shows or hides the release button by the time-window flag. It then sets the title, the
 * participant count, the formatted play count and the description.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import com.dalneno.corelib.util.FormatUtils;

class TopicListBindRunnable implements Runnable {
    final TopicListLoadRunnable loadRunnable;
    final boolean releasable;
    TopicListBindRunnable(TopicListLoadRunnable loadRunnable, boolean releasable) {
        this.loadRunnable = loadRunnable;
        this.releasable = releasable;
    }

    @Override
    public void run() {
        // Any exception, such as a null shareInfo or a null description, is only logged, and the
        // steps after it are skipped.
        try {
            if (releasable) {
                loadRunnable.topicListActivity.releaseIv.setVisibility(View.VISIBLE);
            } else {
                loadRunnable.topicListActivity.releaseIv.setVisibility(View.GONE);
            }
            loadRunnable.topicListActivity.topic_title.setText(loadRunnable.topicListActivity.tagName);
            loadRunnable.topicListActivity.resUserNum.setText(loadRunnable.topicListActivity.shareInfo.joinCount + "参与");
            loadRunnable.topicListActivity.playNum.setText(FormatUtils.formatCount(loadRunnable.topicListActivity.shareInfo.playCount)
                    + "播放量");

            String desc = loadRunnable.topicListActivity.shareInfo.description;
            // Turns literal backslash-n pairs in the description into real line breaks before
            // display.
            loadRunnable.topicListActivity.topicDesc.setString(desc.replace("\\n", "\n"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
