/*
 * Runnable that, when run, posts "event_follower" on the EventBus singleton with the stored user
 * id placed in a Bundle under "uid".
 */
package com.dalneno.videopaper.event;

import android.os.Bundle;

import nordaria.event.EventBus;

/**
 * 关注
 */
final class FollowEvent implements Runnable {

    final String userId;

    FollowEvent(String userId) {
        this.userId = userId;
    }

    @Override
    public void run() {
        Bundle arg = new Bundle();
        arg.putString("uid", userId);
        EventBus.getInstance().sendEvent("event_follower", arg);
    }
}
