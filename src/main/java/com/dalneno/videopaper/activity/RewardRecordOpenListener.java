/*
 * Opens MyRewardGoldRecordActivity from MyRewardGoldActivity as a new task. The
 * activit_my_reward_record_title string, resolved from the calling activity's resources, is passed
 * in EXTRA_TITLE.
 */
package com.dalneno.videopaper.activity;

import android.content.Intent;
import android.view.View;

import com.dalneno.videopaper.R;

class RewardRecordOpenListener implements View.OnClickListener {
	final MyRewardGoldActivity activity;
	RewardRecordOpenListener(MyRewardGoldActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity.getApplicationContext(),
				MyRewardGoldRecordActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(MyRewardGoldRecordActivity.EXTRA_TITLE,
				activity.getString(R.string.activit_my_reward_record_title));
		activity.startActivity(intent);
	}
}
