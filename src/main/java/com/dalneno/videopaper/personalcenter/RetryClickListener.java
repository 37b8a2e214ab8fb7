/*
 * Retry tap that starts the activity's user info load again.
 */
package com.dalneno.videopaper.personalcenter;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	
	final PersonalCenterMainActivity activity;
	
	RetryClickListener(PersonalCenterMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.loadUserInfo();
	}
}
