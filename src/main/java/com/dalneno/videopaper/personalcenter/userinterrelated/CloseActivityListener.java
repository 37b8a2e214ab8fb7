package com.dalneno.videopaper.personalcenter.userinterrelated;

import android.view.View;

class CloseActivityListener implements View.OnClickListener {
	final PersonalInfoCenterActivity activity;
	CloseActivityListener(PersonalInfoCenterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// -1 is RESULT_OK; the caller gets no data Intent.
		activity.setResult(-1, null);
		activity.finish();
	}
}
