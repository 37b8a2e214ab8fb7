/*
 * Runnable that shows the series detail tips dialog at most once, using an ActionReporter record
 * under SERIES_DETAIL_TIP as the marker. It skips the dialog when the activity is already
 * destroyed.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.corelib.util.prefs.ActionReporter;
import com.dalneno.corelib.util.prefs.ThrottleKeys;
import com.dalneno.corelib.widget.dialog.TipsDialog;

class SeriesDetailPromptTask implements Runnable {

    final SeriesDetailActivity activity;

    SeriesDetailPromptTask(SeriesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Show the tips dialog only once
        if (!ActionReporter.isRecorded(ThrottleKeys.SERIES_DETAIL_TIP) && !activity.destroyed) {
            TipsDialog.show(activity);
            // Recording only after showing means a destroyed activity leaves the tip pending for a
            // later visit.
            ActionReporter.record(ThrottleKeys.SERIES_DETAIL_TIP);
        }
    }

}
