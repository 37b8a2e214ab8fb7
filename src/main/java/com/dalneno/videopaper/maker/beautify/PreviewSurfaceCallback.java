/*
 * Starts looping playback of the activity's video on the shared player once the converter's
 * preview surface is ready, then hides the loading overlay on the UI thread.
 */
package com.dalneno.videopaper.maker.beautify;

import android.view.SurfaceHolder;

import com.ellevan.convert.VideoConverter;
import com.dalneno.corelib.video.VideoPlayerManager;

class PreviewSurfaceCallback implements VideoConverter.SurfaceCallback {

    final VideoPlayerActivity activity;

    PreviewSurfaceCallback(final VideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSurfaceReady(SurfaceHolder surfaceHolder) {
        // set surface
        VideoPlayerManager.getInstance().play(activity.videoPath, surfaceHolder, true, 0);
        // Appending the current time gives each surface-ready call its own tag.
        String tag = "VideoPlayerActivity" + System.currentTimeMillis();
        VideoPlayerManager.getInstance().setTag(tag);
        VideoPlayerManager.getInstance().setLooping(true);
        activity.runOnUiThread(new HideOverlayRunnable(this));
    }
}
