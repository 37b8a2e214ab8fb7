/*
 * Shows a badge for special accounts. Super user wins over official when both flags are set; for
 * other users the badge layout is left as it was.
 */
package com.dalneno.videopaper.personalcenter;

import android.graphics.Color;
import android.view.View;

import com.dalneno.videopaper.R;

class UserIdentifierRunnable implements Runnable {
	final PersonalCenterMainActivity activity;
	
	UserIdentifierRunnable(PersonalCenterMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// userInfo must be non-null here, since it is read without a check.
		if (activity.userInfo.isSuperUser) {
			activity.userIdentifierLayout.setVisibility(View.VISIBLE);
			activity.userIdentifierIcon.setImageResource(R.drawable.personal_center_super_user);
			activity.userIdentifier.setText(R.string.personal_center_super_man);
			activity.userIdentifier.setTextColor(Color.parseColor("#fb8b38"));
		} else if (activity.userInfo.isOfficial) {
			activity.userIdentifierLayout.setVisibility(View.VISIBLE);
			activity.userIdentifierIcon.setImageResource(R.drawable.personal_center_authen_user);
			activity.userIdentifier.setText(R.string.personal_center_official);
			activity.userIdentifier.setTextColor(Color.parseColor("#fd3368"));
		}
	}
	
}
