/*
 * Handles clicks on the detail screen's download button by state. States 8 and 7 only report a
 * make or download event and return false. State 3 reports an apply event when the file is already
 * on disk, then hands the video to the presenter. State -5 starts the download and sets the button
 * to 7. Any other state returns false.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.corelib.analytics.AnalyticsEvent;
import com.dalneno.corelib.widget.DownloadStateButton;
import com.dalneno.videopaper.cache.DownloadPaths;

class UnitDetailDownloadListener implements DownloadStateButton.OnStateClickListener {
    final UnitDetailActivity unitDetailActivity;

    UnitDetailDownloadListener(UnitDetailActivity unitDetailActivity) {
        this.unitDetailActivity = unitDetailActivity;
    }

    @Override
    public boolean onStateClick(String key, String dStr, int stateRule) {
        boolean handled = true;
        if (stateRule == 8) {
            // Reporting is skipped when videoInfo or presenter is null; the return value is false
            // either way.
            if (unitDetailActivity.videoInfo != null && unitDetailActivity.presenter != null) {
                unitDetailActivity.presenter.reportEvent(unitDetailActivity.videoInfo.resId,
                        AnalyticsEvent.EVENT_MAKE);
            }
            // the button still handles this state itself
            handled = false;
        } else if (stateRule == 7) {
            if (unitDetailActivity.videoInfo != null && unitDetailActivity.presenter != null) {
                unitDetailActivity.presenter.reportEvent(unitDetailActivity.videoInfo.resId,
                        AnalyticsEvent.EVENT_DOWNLOAD);
            }
            // the button still handles this state itself
            handled = false;
        } else if (stateRule == 3) {
            // The apply event is counted only when a file exists at the download path built from
            // the resId and the videoUrl.
            if (unitDetailActivity.videoInfo != null && unitDetailActivity.presenter != null
                    && new java.io.File(DownloadPaths.getDownloadPath(unitDetailActivity.videoInfo.resId,
                    unitDetailActivity.videoInfo.videoUrl)).exists()) {
                unitDetailActivity.presenter.reportEvent(unitDetailActivity.videoInfo.resId,
                        AnalyticsEvent.EVENT_APPLY);
            }
            // This call runs whether or not the apply event was reported.
            unitDetailActivity.presenter.handleVideo(unitDetailActivity.videoInfo);
        } else if (stateRule == -5) {
            unitDetailActivity.presenter.startDownload(unitDetailActivity.videoInfo.resId,
                    unitDetailActivity.videoInfo.videoUrl);
            // Once set to 7, the next click on the button takes the download-report branch above.
            unitDetailActivity.btnDlState.setState(7);
        } else {
            handled = false;
        }
        return handled;
    }
}
