package com.dalneno.videopaper.activity;

import android.view.View;

/**
 * The toolbar's back button: leaves the local video list.
 */
class LocalListBackClickListener implements View.OnClickListener {
	final LocalVideoListActivity activity;
	LocalListBackClickListener(LocalVideoListActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
