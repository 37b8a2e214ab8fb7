/*
 * Dialog button handler that only dismisses the dialog, leaving the download and the activity as
 * they were.
 */
package com.dalneno.videopaper.activity;

import android.content.DialogInterface;

class UnitDetailDismissListener implements DialogInterface.OnClickListener {

    final UnitDetailActivity unitDetailActivity;

    UnitDetailDismissListener(UnitDetailActivity unitDetailActivity) {
        this.unitDetailActivity = unitDetailActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
