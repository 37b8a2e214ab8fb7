/*
 * Runnable that, when run, broadcasts "event_destroy" through the EventBus singleton, carrying the
 * stored user id in a Bundle under the "uid" key.
 */
package com.dalneno.videopaper.event;

import android.os.Bundle;

import nordaria.event.EventBus;

/**
 * 消亡事件
 */
final class DestroyEvent implements Runnable {

    final String userId;

    DestroyEvent(String userId) {
        this.userId = userId;
    }

    @Override
    public void run() {
        Bundle arg = new Bundle();
        arg.putString("uid", userId);
        EventBus.getInstance().sendEvent("event_destroy", arg);
    }
}
