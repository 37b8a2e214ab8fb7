/*
 * Click listener that forwards a NativeListActivity view click to the activity's onBackPressed.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

class NativeListBackListener implements View.OnClickListener {
	final NativeListActivity activity;
	NativeListBackListener(NativeListActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
