/*
 * Handles the two buttons of the playback dialog that the ad controller opens. Both buttons report
 * the same analytics event, and only the positive one asks the controller to play from the list
 * captured at construction.
 */
package com.dalneno.videopaper.presenter;

import android.content.Context;
import android.view.View;

import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.corelib.widget.dialog.PlaybackDialog;

import java.util.List;

class AudioPlaybackDialogListener implements PlaybackDialog.Listener {
	final VideoPaperAdController owner;
	final Context context;
	/**
	 * The cached videos the dialog was offered for, passed back unchanged to applyFirstPlaylist.
	 */
	final List list;

	AudioPlaybackDialogListener(VideoPaperAdController owner, Context context, List list) {
		this.owner = owner;
		this.context = context;
		this.list = list;
	}

	@Override
	public void onPositive(View v) {
		AnalyticsReporter.report(context, 25000904, "");
		owner.applyFirstPlaylist(context, this.list);
	}

	@Override
	public void onNegative(View v) {
		AnalyticsReporter.report(context, 25000904, "");
	}
}
