/*
 * Hands a compound button's checked change to the activity, which does all the handling; the
 * listener holds nothing but the activity reference.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

import android.widget.CompoundButton;

class CheckedChangeListenerCopy implements CompoundButton.OnCheckedChangeListener {
	final PersonalInfoCenterActivity activity;
	CheckedChangeListenerCopy(PersonalInfoCenterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Same forwarding as CheckedChangeListener; both send changes to onSexChecked.
		activity.onSexChecked(buttonView, isChecked);
	}
}
