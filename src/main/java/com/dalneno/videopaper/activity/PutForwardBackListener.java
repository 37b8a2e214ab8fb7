/*
 * Back button for PutForwardActivity: calls onBackPressed and, if that throws, prints the
 * exception and finishes the activity directly.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

class PutForwardBackListener implements View.OnClickListener {
	final PutForwardActivity activity;
	PutForwardBackListener(PutForwardActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		try {
			activity.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
			activity.finish();
		}
	}
}
