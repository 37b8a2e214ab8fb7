package com.dalneno.videopaper.service.plugin;

import android.os.Bundle;

import nordaria.event.EventBus;

/**
 * After wallpapers were removed from the playlist: the player rebuilds its playlist and the
 * displayers hear of the change.
 */
public class PluginRefresher {

    public static void refresh() {
        PluginHelper.notifyPlaylistChanged();
        EventBus.getInstance().post("event_playlist_change", (Bundle) null);
    }
}
