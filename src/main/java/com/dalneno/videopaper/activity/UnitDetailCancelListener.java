/*
 * Dialog button handler that first cancels the download on the detail screen's state button and
 * then finishes the activity.
 */
package com.dalneno.videopaper.activity;

import android.content.DialogInterface;

class UnitDetailCancelListener implements DialogInterface.OnClickListener {
    final UnitDetailActivity unitDetailActivity;

    UnitDetailCancelListener(UnitDetailActivity unitDetailActivity) {
        this.unitDetailActivity = unitDetailActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        unitDetailActivity.btnDlState.cancelDownload();
        unitDetailActivity.finish();
    }
}
