/*
 * When playback reaches the end of the file and the view has stopped, rewinds to the selection
 * start and restarts the position marker animation from the left edge.
 */
package com.dalneno.videopaper.maker.filmedit;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {

    final VideoEditActivity activity;

    CompletionListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (!activity.videoView.isPlaying()) {
            activity.videoView.seekTo((int) activity.startMs);

            activity.positionIcon.clearAnimation();
            // Cancelling first keeps the old animator from moving the shared marker alongside the
            // new one.
            if (activity.positionAnimator != null && activity.positionAnimator.isRunning()) {
                activity.positionAnimator.cancel();
            }
            activity.startPositionAnimation();
        }
    }

}
