package com.dalneno.videopaper.activity;

import com.dalneno.corelib.widget.DownloadStateButton;

/**
 * Starts or resumes the series download when the button is tapped while no download runs. A
 * running download is in state -6 (see onDownloadToggled) and is left to DownloadPauseListener.
 */
class DownloadClickListener implements DownloadStateButton.OnStateClickListener {

    final SeriesDetailActivity activity;

    DownloadClickListener(SeriesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onStateClick(String downloadKey, String filePath, int state) {
        if (state == -6 || activity.presenter == null) {
            return false;
        }
        activity.presenter.startDownload(activity.btnDlState.getOtherInfos());
        return true;
    }
}
