/*
 * Logs the "PC04" analytics event for an avatar tap, then reuses the user icon's own click
 * handling through performClick.
 */
package com.dalneno.videopaper.personalcenter;

import android.view.View;

import com.dalneno.corelib.analytics.Analytics;

class AvatarClickListener implements View.OnClickListener {
	
	final PersonalCenterMainActivity activity;
	
	AvatarClickListener(PersonalCenterMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Analytics.onEvent("PC04");
		activity.userIcon.performClick();
	}
}
