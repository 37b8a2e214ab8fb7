package com.dalneno.videopaper.activity;

import com.dalneno.corelib.widget.DownloadStateButton;

/**
 * Checks the local series files again when the button is tapped in any state but ready (-6); the
 * check sets the button back to -6 or to 7.
 */
class DownloadStateListener2 implements DownloadStateButton.StateListener {

    final NativeSeriesDetailActivity activity;

    DownloadStateListener2(NativeSeriesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onStateClick(String downloadKey, String filePath, int state) {
        if (state == -6) {
            return false;
        }
        activity.loadSeriesDetail(activity.seriesInfo);
        return true;
    }
}
