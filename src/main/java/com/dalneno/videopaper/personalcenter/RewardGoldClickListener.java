/*
 * Opens the reward gold screen in a new task from the profile header, with no check on which
 * user's profile is shown.
 */
package com.dalneno.videopaper.personalcenter;

import android.content.Intent;
import android.view.View;

import com.dalneno.videopaper.activity.MyRewardGoldActivity;

class RewardGoldClickListener implements View.OnClickListener {
	final PersonalCenterMainActivity activity;
	
	RewardGoldClickListener(PersonalCenterMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent _intent = new Intent(activity, MyRewardGoldActivity.class);
		_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(_intent);
	}
	
}
