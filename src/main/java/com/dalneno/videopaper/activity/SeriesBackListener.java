/*
 * Click listener that forwards a NativeSeriesDetailActivity view click to the activity's
 * onBackPressed.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

class SeriesBackListener implements View.OnClickListener {
	final NativeSeriesDetailActivity activity;
	SeriesBackListener(NativeSeriesDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
