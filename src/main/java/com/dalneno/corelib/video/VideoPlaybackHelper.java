package com.dalneno.corelib.video;

import android.content.Context;

/**
 * Before a screen starts its own video: the shared player stops what it played for another
 * screen.
 */
public class VideoPlaybackHelper {

    public static void prepare(Context context) {
        VideoPlayerManager.getInstance().stop();
    }
}
