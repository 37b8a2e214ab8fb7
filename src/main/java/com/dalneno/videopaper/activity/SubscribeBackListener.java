/*
 * Click listener that forwards a MySubscribeActivity view click to the activity's onBackPressed.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

class SubscribeBackListener implements View.OnClickListener {
	final MySubscribeActivity activity;
	SubscribeBackListener(MySubscribeActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
