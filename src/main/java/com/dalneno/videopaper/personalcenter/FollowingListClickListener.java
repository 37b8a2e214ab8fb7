/*
 * Works like the follower tap but opens the list screen with open_type 1, again only when the
 * profile belongs to the current user.
 */
package com.dalneno.videopaper.personalcenter;

import android.content.Intent;
import android.view.View;

class FollowingListClickListener implements View.OnClickListener {
	
	final PersonalCenterMainActivity activity;
	
	FollowingListClickListener(PersonalCenterMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		/**
		 * 如果是用户自己 关注点击后转到关注列表页
		 */
		if (PersonalCenterMainActivity.isCurrentUser(activity, activity.userId)) {
			Intent _intent = new Intent(activity, FollowerListActivity.class);
			_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_intent.putExtra("open_type", 1);
			// Unboxing userId means it must be non-null once the current-user check passes.
			_intent.putExtra("uid", activity.userId.longValue());
			activity.startActivity(_intent);
		}
	}
	
}
