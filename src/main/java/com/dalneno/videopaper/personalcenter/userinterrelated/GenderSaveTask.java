/*
 * Background save of a gender value. It sets the value on the current user and puts the previous
 * value back if the profile update fails. It then posts GenderDisplayTask to the activity's
 * handler.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

import com.vellano.account.login.AccountManager;
import com.vellano.account.login.model.AccountUser;

class GenderSaveTask implements Runnable {
	final PersonalInfoCenterActivity activity;
	final int gender;
	GenderSaveTask(PersonalInfoCenterActivity activity, int gender) {
		this.activity = activity;
		this.gender = gender;
	}
	@Override
	public void run() {
		AccountUser user = AccountManager.getInstance().getCurrentUser();
		if (user != null) {
			int curGender = user.sex;
			user.sex = gender;
			if (!AccountManager.getInstance().updateUserInfo(activity,
					activity.handler)) {
				user.sex = curGender;
			}
		}
		activity.handler.post(new GenderDisplayTask(this));
	}
}
