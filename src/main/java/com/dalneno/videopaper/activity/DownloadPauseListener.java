/*
 * Pauses a running series download when the button is tapped. Only state -6 with a presenter
 * present is handled; returning false reports the tap as not handled.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.corelib.widget.DownloadStateButton;

/**
 * Pauses the running series download (state -6) when the button is tapped.
 */
class DownloadPauseListener implements DownloadStateButton.StateListener {

    final SeriesDetailActivity activity;

    DownloadPauseListener(SeriesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onStateClick(String downloadKey, String filePath, int state) {
        if (state != -6 || activity.presenter == null) {
            return false;
        }
        activity.presenter.stopDownload(activity.btnDlState.getOtherInfos());
        return true;
    }
}
