/*
 * Opens PutForwardActivity from MyRewardGoldActivity as a new task, passing goldAmount as the
 * EXTRA_CAN_USE_MONEY float extra, so the value is whatever BalanceUpdateTask last stored.
 */
package com.dalneno.videopaper.activity;

import android.content.Intent;
import android.view.View;

class PutForwardOpenListener implements View.OnClickListener {
	final MyRewardGoldActivity activity;
	PutForwardOpenListener(MyRewardGoldActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity.getApplicationContext(),
				PutForwardActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(PutForwardActivity.EXTRA_CAN_USE_MONEY,
				activity.goldAmount);
		activity.startActivity(intent);
	}
}
