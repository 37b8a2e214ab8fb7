/*
 * Dialog button handler that first has the presenter stop the downloads described by the button's
 * other infos, then finishes the series detail activity.
 */
package com.dalneno.videopaper.activity;

import android.content.DialogInterface;

class SeriesDetailExitListener implements DialogInterface.OnClickListener {

    final SeriesDetailActivity activity;

    SeriesDetailExitListener(SeriesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.presenter.stopDownload(activity.btnDlState.getOtherInfos());
        activity.finish();
    }
}
