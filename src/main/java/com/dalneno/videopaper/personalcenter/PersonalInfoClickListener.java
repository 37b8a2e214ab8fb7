/*
 * Only on the current user's own profile, opens the personal info screen for a result with request
 * code 0; on other profiles the tap does nothing.
 */
package com.dalneno.videopaper.personalcenter;

import android.content.Intent;
import android.view.View;

import com.dalneno.videopaper.personalcenter.userinterrelated.PersonalInfoCenterActivity;

class PersonalInfoClickListener implements View.OnClickListener {
	
	final PersonalCenterMainActivity activity;
	
	PersonalInfoClickListener(PersonalCenterMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		/**
		 * 如果是用户自己
		 * 个人信息点击后转到个人信息页面
		 */
		if (PersonalCenterMainActivity.isCurrentUser(activity, activity.userId)) {
			Intent _intent = new Intent(activity, PersonalInfoCenterActivity.class);
			// Unlike the list screens, no NEW_TASK flag is set here; that flag would cancel the
			// result at once.
			activity.startActivityForResult(_intent, 0);
		}
	}
}
