/*
 * Dialog button listener for NativeDetailActivity that dismisses the dialog whichever button was
 * pressed.
 */
package com.dalneno.videopaper.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final NativeDetailActivity activity;
	DismissDialogListener(NativeDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
