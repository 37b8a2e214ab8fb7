/*
 * Click handler whose onClick does nothing; it keeps the activity reference but never uses it.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

import android.view.View;

class NoopClickListener implements View.OnClickListener {
	final PersonalInfoCenterActivity activity;
	NoopClickListener(PersonalInfoCenterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
	}
}
