package com.dalneno.videopaper.report;

import android.content.Context;

import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.videopaper.event.FollowerRepository;

/**
 * Tells the server that a video was played (stat action 1), off the main thread.
 */
public class PlayReporter {

    /** Ids that are not numbers are not reported. */
    public static void reportPlay(final Context context, String videoId) {
        final long id;
        try {
            id = Long.parseLong(videoId);
        } catch (NumberFormatException e) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                FollowerRepository.reportVideoStat(context, id, 1);
            }
        });
    }
}
