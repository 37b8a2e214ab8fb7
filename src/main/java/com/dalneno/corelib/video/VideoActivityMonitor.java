package com.dalneno.corelib.video;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The video screen in front: set when a video activity resumes; when that same activity pauses,
 * the shared player pauses with it, so no video plays on behind another screen.
 */
public class VideoActivityMonitor {

    private static WeakReference<Activity> resumedActivity;

    public static synchronized void onActivityResume(Activity activity) {
        resumedActivity = new WeakReference<>(activity);
    }

    public static synchronized void onActivityPause(Activity activity) {
        if (resumedActivity == null || resumedActivity.get() != activity) {
            return;
        }
        resumedActivity = null;
        VideoPlayerManager.getInstance().pause();
    }
}
