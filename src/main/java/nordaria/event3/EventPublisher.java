/*
 * Hands every event that EventBus delivers to this subscriber to AppReflectBridge.publishEvent,
 * passing the name, extras and async flag unchanged.
 */
package nordaria.event3;

import android.os.Bundle;

import nordaria.reflect.AppReflectBridge;
import nordaria.event.EventBus;

public class EventPublisher implements EventBus.Subscriber {

    @Override
    public void publishEvent(String eventName, Bundle extra, boolean async) {
        AppReflectBridge.publishEvent(eventName, extra, async);
    }
}
