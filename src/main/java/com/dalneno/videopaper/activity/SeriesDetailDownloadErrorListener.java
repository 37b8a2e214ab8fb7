/*
 * Handles taps on the download button's error state. For work code -6 it applies the series
 * episode through UriActionHandler, using the series id, download URL and title, and returns true
 * to mark the tap handled. Any other code returns false.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.corelib.widget.DownloadStateButton;
import com.dalneno.videopaper.pluginlaunch.UriActionHandler;

class SeriesDetailDownloadErrorListener implements DownloadStateButton.OnErrorClickListener {

    final SeriesDetailActivity activity;

    SeriesDetailDownloadErrorListener(SeriesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onErrorClick(int workCode) {
        if (workCode == -6) {
            UriActionHandler.applySeriesEpisode(activity, activity.series.id, activity.series.downloadUrl, activity.series.title);
            return true;
        }
        return false;
    }

}
