/*
 * Click listener that forwards a NativeDetailActivity view click to the activity's onBackPressed.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

class NativeDetailBackListener implements View.OnClickListener {
	final NativeDetailActivity activity;
	NativeDetailBackListener(NativeDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
