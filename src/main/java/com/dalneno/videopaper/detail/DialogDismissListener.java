/*
 * Closes the splash activity when its loading dialog is dismissed while launchStarted is still
 * false.
 */
package com.dalneno.videopaper.detail;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	final SplashDialogTask task;

	DialogDismissListener(SplashDialogTask task) {
		this.task = task;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		if (!task.activity.launchStarted) {
			task.activity.finish();
		}
	}
}
