package com.dalneno.corelib.event;

import android.os.Bundle;

/**
 * A listener of the app's event bus (nordaria.event.EventBus), which calls dealEvent; listeners
 * written against onEvent get the event there.
 */
public interface EventListener extends nordaria.event.EventListener {

    @Override
    default void dealEvent(String action, Bundle data) {
        onEvent(action, data);
    }

    default void onEvent(String action, Bundle data) {
    }
}
