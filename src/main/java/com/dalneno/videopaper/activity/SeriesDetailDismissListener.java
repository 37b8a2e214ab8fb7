/*
 * Dialog button handler that only dismisses its dialog, and leaves the series detail activity and
 * any download as they are.
 */
package com.dalneno.videopaper.activity;

import android.content.DialogInterface;

class SeriesDetailDismissListener implements DialogInterface.OnClickListener {

    final SeriesDetailActivity activity;

    SeriesDetailDismissListener(SeriesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
