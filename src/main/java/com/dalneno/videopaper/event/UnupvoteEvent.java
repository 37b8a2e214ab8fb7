/*
 * Runnable that posts "event_unupvote" to the EventBus singleton when run, passing the stored
 * video id in a Bundle under the "videoid" key.
 */
package com.dalneno.videopaper.event;

import android.os.Bundle;

import nordaria.event.EventBus;

/**
 * 视频取消点赞事件
 */
final class UnupvoteEvent implements Runnable {

    final String videoId;

    UnupvoteEvent(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public void run() {
        Bundle arg = new Bundle();
        arg.putString("videoid", videoId);
        EventBus.getInstance().sendEvent("event_unupvote", arg);
    }
}
