/*
 * Dialog button listener for NativeListActivity that dismisses the dialog whichever button was
 * pressed.
 */
package com.dalneno.videopaper.activity;

import android.content.DialogInterface;

class NativeListDismissListener implements DialogInterface.OnClickListener {
	final NativeListActivity activity;
	NativeListDismissListener(NativeListActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
