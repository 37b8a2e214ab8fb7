/*
 * Handles the chat button. A logged-in user goes straight to chat when the chat URL is already
 * known, or has it fetched on a background thread first; a logged-out user is sent to login.
 */
package com.dalneno.videopaper.personalcenter;

import android.text.TextUtils;
import android.view.View;

import com.vellano.account.login.AccountManager;
import com.dalneno.common.thread.BackgroundExecutor;
import com.dalneno.corelib.util.AccountUtils;
import nordaria.common.NetworkUtils;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videopaper.R;

class ChatButtonClickListener implements View.OnClickListener {
	
	final PersonalCenterMainActivity activity;
	
	ChatButtonClickListener(PersonalCenterMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (AccountManager.getInstance().isLoggedIn()) {
			// extraUrl is filled by FetchUserDataRunnable, so later taps skip the fetch.
			if (!TextUtils.isEmpty(activity.extraUrl)) {
				activity.startChat();
			} else {
				BackgroundExecutor.runOnBackground(new FetchUserDataRunnable(this));
			}
		} else {
			// The no-network toast is only a hint; the login prompt below is shown either way.
			if (!NetworkUtils.isNetworkAvailable(activity)) {
				ToastUtils.show(activity,
						activity.getString(R.string.personal_center_no_network));
			}
			AccountUtils.showLogin(activity, new NetworkDialogCallback(this, activity));
		}
	}
}
