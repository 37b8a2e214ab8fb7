/*
 * Passes every event published on the bus to PluginReflector.publishEvent, which sends it only
 * when the plugin is installed.
 */
package com.dalneno.videopaper.service.plugin;

import android.os.Bundle;

import nordaria.event.EventBus;

public class EventBusTransfer implements EventBus.Subscriber {

    @Override
    public void publishEvent(String eventId, Bundle data, boolean sticky) {
        PluginReflector.publishEvent(eventId, data, sticky);
    }
}
