/*
 * Forwards each checked-state change of a compound button to the activity's onSexChecked, passing
 * the button and its new state unchanged.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final PersonalInfoCenterActivity activity;
	CheckedChangeListener(PersonalInfoCenterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		activity.onSexChecked(buttonView, isChecked);
	}
}
