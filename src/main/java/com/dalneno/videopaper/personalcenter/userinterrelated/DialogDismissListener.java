/*
 * Dialog button handler that closes the activity's website dialog whichever button was pressed; it
 * does nothing when no website dialog exists.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final PersonalInfoCenterActivity activity;
	DialogDismissListener(PersonalInfoCenterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.websiteDialog != null) {
			activity.websiteDialog.dismiss();
		}
	}
}
