/*
 * Personal center entry in MainActivity. A logged-in user gets PersonalCenterMainActivity started
 * as a new task, and the drawer closes 500 ms later. Otherwise, if a network is available, login
 * starts with a PersonalCenterLoginCallback; without a network, a no-network toast is shown
 * instead.
 */
package com.dalneno.videopaper.activity;

import android.content.Intent;
import android.view.View;

import com.vellano.account.login.AccountManager;
import com.dalneno.corelib.util.AccountUtils;
import nordaria.common.NetworkUtils;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;

class PersonalCenterClickListener implements View.OnClickListener {
	final MainActivity activity;
	PersonalCenterClickListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if (AccountManager.getInstance().isLogin()) {
			Intent intent = new Intent();
			intent.setClass(activity, PersonalCenterMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			// The drawer closes only after the 500 ms delay on the activity's handler, and
			// CloseDrawerTask closes it without animation.
			activity.handler.postDelayed(new CloseDrawerTask(PersonalCenterClickListener.this), 500);
		} else {
			if (NetworkUtils.isNetworkAvailable(activity)) {
				AccountUtils.login(activity,
						new PersonalCenterLoginCallback(PersonalCenterClickListener.this, activity));
			} else {
				ToastUtils.showToast(activity,
						activity.getString(R.string.personal_center_no_network));
			}
		}
	}
}
