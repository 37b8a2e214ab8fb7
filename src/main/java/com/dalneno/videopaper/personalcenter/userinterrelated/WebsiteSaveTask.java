/*
 * Background save of the website. It refreshes the account manager, sends the profile update, then
 * posts the success flag with the address to WebsiteDisplayTask on the activity's handler.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

import com.vellano.account.login.AccountManager;

class WebsiteSaveTask implements Runnable {
	final WebsiteConfirmListener confirmTask;
	final String address;
	WebsiteSaveTask(WebsiteConfirmListener confirmTask, String address) {
		this.confirmTask = confirmTask;
		this.address = address;
	}
	@Override
	public void run() {
		AccountManager.getInstance().refresh(confirmTask.activity);
		boolean success = AccountManager.getInstance().updateUserInfo(confirmTask.activity,
				confirmTask.activity.handler);
		confirmTask.activity.handler.post(new WebsiteDisplayTask(this, success));
	}
}
