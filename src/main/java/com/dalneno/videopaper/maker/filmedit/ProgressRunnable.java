/*
 * Once a second, checks whether playback has passed the selection end and then reposts itself;
 * startPlayback posts it and pausePlayback removes it.
 */
package com.dalneno.videopaper.maker.filmedit;

class ProgressRunnable implements Runnable {

    final VideoEditActivity activity;

    ProgressRunnable(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loopPlayback();
        activity.uiHandler.postDelayed(activity.progressRunnable, 1000);
    }

}
