/*
 * Creates a cancelable loading dialog, shows it and stores it in the splash activity's field.
 */
package com.dalneno.videopaper.detail;

import com.dalneno.corelib.widget.LoadingDialog;
import com.dalneno.videopaper.R;

class SplashDialogTask implements Runnable {
	final VideoSplashActivity activity;

	SplashDialogTask(VideoSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadingDialog = new LoadingDialog(activity);
		activity.loadingDialog.setMessage(activity.getString(R.string.common_loading));
		activity.loadingDialog.setCancelable(true);
		activity.loadingDialog.show();
		// The dismiss listener is attached after show(), and it finishes the splash whenever
		// launchStarted is false.
		activity.loadingDialog.setOnDismissListener(new DialogDismissListener(this));
	}
}
