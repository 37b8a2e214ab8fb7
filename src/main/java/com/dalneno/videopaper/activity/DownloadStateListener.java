/*
 * Handles a tap on a local series button in the ready state (-6) by applying the series as the
 * wallpaper; any other state returns false as unhandled.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.corelib.widget.DownloadStateButton;
import com.dalneno.videopaper.pluginlaunch.UriActionHandler;

/**
 * Sets the local series as the wallpaper when its button shows it ready (state -6).
 */
class DownloadStateListener implements DownloadStateButton.OnStateClickListener {

    final NativeSeriesDetailActivity activity;

    DownloadStateListener(NativeSeriesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onStateClick(String downloadKey, String filePath, int state) {
        if (state != -6) {
            return false;
        }
        // The first video's identifier is used as the episode, or null when the series has no
        // videos.
        String episode = activity.seriesInfo.videos.isEmpty() ? null : activity.seriesInfo.videos.get(0).identifier;
        UriActionHandler.applySeriesEpisode(activity, activity.seriesInfo.id, episode, 0);
        return true;
    }
}
