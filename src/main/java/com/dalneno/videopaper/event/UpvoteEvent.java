/*
 * Runnable that posts "event_upvote" to the EventBus singleton when run, with the stored video id
 * in a Bundle under "videoid".
 */
package com.dalneno.videopaper.event;

import android.os.Bundle;

import nordaria.event.EventBus;

/**
 * 视频点赞事件
 */
final class UpvoteEvent implements Runnable {

    final String videoId;

    UpvoteEvent(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public void run() {
        Bundle arg = new Bundle();
        arg.putString("videoid", videoId);
        EventBus.getInstance().sendEvent("event_upvote", arg);
    }
}
