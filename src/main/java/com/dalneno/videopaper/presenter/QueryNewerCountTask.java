/*
 * Worker-thread body of prepareAds: reads the last recorded download row id from preferences, asks
 * the download database how many rows are newer and how many exist, and posts both counts to
 * NewerCountCallbackTask for the main thread.
 */
package com.dalneno.videopaper.presenter;

import android.content.Context;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videopaper.base.VideopaperPrefs;
import com.nd.hilauncherdev.framework.db.DownloadDBHelper;

class QueryNewerCountTask implements Runnable {
	final VideoPaperAdController owner;
	final Context context;

	QueryNewerCountTask(VideoPaperAdController owner, final Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void run() {
		int rowId = VideopaperPrefs.getInstance().getRecordDownloadedRowId();
		int[] results = DownloadDBHelper.queryNewerCount(context, rowId);
		// Index 0 holds the newer count and index 1 the total; the callback takes them as count,
		// then total.
		final int total = results[1];
		final int count = results[0];

		AppGlobals.post(new NewerCountCallbackTask(this, count, total));
	}
}
