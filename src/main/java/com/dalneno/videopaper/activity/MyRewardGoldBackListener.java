/*
 * Back button for MyRewardGoldActivity: calls onBackPressed and, if that throws, prints the
 * exception and finishes the activity directly so the user can still leave.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

class MyRewardGoldBackListener implements View.OnClickListener {
	final MyRewardGoldActivity activity;
	MyRewardGoldBackListener(MyRewardGoldActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		try {
			activity.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
			activity.finish();
		}
	}
}
