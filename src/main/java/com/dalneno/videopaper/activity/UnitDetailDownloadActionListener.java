/*
 * Maps the detail screen download button's action codes to work. -6 applies the video at its
 * download path, -2 reloads the detail through the presenter, and -5 hands the video to the
 * presenter. Any other code returns false to report it unhandled.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.corelib.widget.DownloadStateButton;
import com.dalneno.videopaper.cache.DownloadPaths;
import com.dalneno.videopaper.pluginlaunch.UriActionHandler;

class UnitDetailDownloadActionListener implements DownloadStateButton.OnActionListener {
    final UnitDetailActivity unitDetailActivity;

    UnitDetailDownloadActionListener(UnitDetailActivity unitDetailActivity) {
        this.unitDetailActivity = unitDetailActivity;
    }

    @Override
    public boolean onAction(int action) {
        boolean handled = true;
        if (action == -6) {
            UriActionHandler.applyVideo(unitDetailActivity,
                    DownloadPaths.getDownloadPath(unitDetailActivity.videoInfo.resId,
                            unitDetailActivity.videoInfo.videoUrl));
        } else if (action == -2) {
            unitDetailActivity.presenter.loadDetail(unitDetailActivity.videoInfo.resId);
        } else if (action == -5) {
            unitDetailActivity.presenter.handleVideo(unitDetailActivity.videoInfo);
        } else {
            handled = false;
        }
        return handled;
    }
}
