/*
 * Click handler that ends the personal info screen and reports RESULT_OK to the caller.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

import android.app.Activity;
import android.view.View;

class CloseActivityListener implements View.OnClickListener {
	final PersonalInfoCenterActivity activity;
	CloseActivityListener(PersonalInfoCenterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// The caller gets no data Intent.
		activity.setResult(Activity.RESULT_OK, null);
		// The result is set before finish so that it reaches the caller.
		activity.finish();
	}
}
