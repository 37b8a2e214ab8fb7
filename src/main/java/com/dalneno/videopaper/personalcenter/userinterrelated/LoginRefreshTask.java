/*
 * Background job that calls the account manager's profile update for the activity and ignores the
 * result; nothing is posted back.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

import com.vellano.account.login.AccountManager;

class LoginRefreshTask implements Runnable {
	final PersonalInfoCenterActivity activity;
	LoginRefreshTask(PersonalInfoCenterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		AccountManager.getInstance().updateUserInfo(activity, activity.handler);
	}
}
