/*
 * Reacts to taps on the series download button by its state. States 8 and 7 report download-start
 * and download-continue events when both series and presenter exist. State 3 applies the series
 * and state -5 pauses the download. Only states 3 and -5 return true; every other state, 8 and 7
 * included, returns false.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.corelib.analytics.AnalyticsEvent;
import com.dalneno.corelib.util.FileHelper;
import com.dalneno.corelib.widget.DownloadStateButton;
import com.dalneno.videopaper.model.VideoInfo;
import com.dalneno.videopaper.cache.DownloadPaths;

class SeriesDetailDownloadStateListener implements DownloadStateButton.OnStateClickListener {

    final SeriesDetailActivity activity;

    SeriesDetailDownloadStateListener(SeriesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onStateClick(String downloadKey, String filePath, int state) {
        if (state == 8) {
            if (activity.series != null && activity.presenter != null) {
                activity.presenter.reportEvent(activity.series, AnalyticsEvent.SERIES_DOWNLOAD_START);
            }
        } else if (state == 7) {
            if (activity.series != null && activity.presenter != null) {
                activity.presenter.reportEvent(activity.series, AnalyticsEvent.SERIES_DOWNLOAD_CONTINUE);
            }
        } else if (state == 3) {
            // Only report when every episode file of the series is present
            boolean allEpisodesPresent = true;
            // Checks each episode's file at its download path; the first missing file ends the
            // loop and suppresses the apply event, but the series is still applied below.
            for (VideoInfo videoInfo : activity.series.videos) {
                allEpisodesPresent = allEpisodesPresent
                        && FileHelper.exists(DownloadPaths.getVideoPath(activity.series.id, videoInfo.id, videoInfo.downloadUrl));
                if (!allEpisodesPresent) {
                    break;
                }
            }
            if (allEpisodesPresent && activity.series != null && activity.presenter != null) {
                activity.presenter.reportEvent(activity.series, AnalyticsEvent.SERIES_APPLY);
            }

            activity.presenter.applySeries(activity.series);
            return true;
        } else if (state == -5) {
            activity.presenter.pauseDownload(activity.series.id, activity.series.downloadUrl);
            // After pausing, the button is set to state 7, the state whose next tap reports a
            // continue event.
            activity.btnDlState.setState(7);
            return true;
        }
        return false;
    }

}
