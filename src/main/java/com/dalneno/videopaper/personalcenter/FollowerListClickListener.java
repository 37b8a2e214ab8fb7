/*
 * Only on the current user's own profile, opens the list screen with open_type 0 for this user id;
 * on another user's profile the tap does nothing.
 */
package com.dalneno.videopaper.personalcenter;

import android.content.Intent;
import android.view.View;

class FollowerListClickListener implements View.OnClickListener {
	
	final PersonalCenterMainActivity activity;
	
	FollowerListClickListener(PersonalCenterMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		/**
		 * 如果是用户自己
		 * 关注点击后转到关注列表页
		 */
		if (PersonalCenterMainActivity.isCurrentUser(activity, activity.userId)) {
			Intent _intent = new Intent(activity, FollowerListActivity.class);
			_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_intent.putExtra("open_type", 0);
			// uid is sent as a primitive long, so userId must be non-null here.
			_intent.putExtra("uid", activity.userId.longValue());
			activity.startActivity(_intent);
		}
	}
}
