/*
 * Static facade over PluginReflector for resetting, reading and writing the play strategy; a
 * failed read returns null.
 */
package com.dalneno.videopaper.service.plugin;

import com.dalneno.videopaper.cache.SubscribedVideo;

public class PlayStrategyHelper {

    public static void resetPlayStrategy() {
        PluginReflector.resetPlayStrategy();
    }

    public static SubscribedVideo getPlayStrategy() {
        return PluginReflector.getPlayStrategy();
    }

    public static void setPlayStrategy(SubscribedVideo video) {
        PluginReflector.setPlayStrategy(video);
    }

}
