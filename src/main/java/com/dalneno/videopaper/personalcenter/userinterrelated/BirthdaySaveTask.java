/*
 * Background save of a picked birthday. It writes the date into the current user as year-month-day
 * with a one-based month and restores the previous value if the profile update fails. It then
 * posts BirthdayDisplayTask.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

import com.vellano.account.login.AccountManager;
import com.vellano.account.login.model.AccountUser;

class BirthdaySaveTask implements Runnable {
	final BirthdayPickListener pickListener;
	final int year;
	final int month;
	final int day;
	BirthdaySaveTask(BirthdayPickListener pickListener, int year,
			int month, int day) {
		this.pickListener = pickListener;
		this.year = year;
		this.month = month;
		this.day = day;
	}
	@Override
	public void run() {
		AccountUser user = AccountManager.getInstance().getCurrentUser();
		if (user != null) {
			String birthday = user.birthday;
			user.birthday = year + "-" + (month + 1) + "-"
					+ day;
			// On failure the old string is put back, so the in-memory user keeps its previous
			// birthday.
			if (!AccountManager.getInstance().updateUserInfo(
					pickListener.activity, pickListener.activity.handler)) {
				user.birthday = birthday;
			}
		}
		pickListener.activity.handler.post(new BirthdayDisplayTask(this));
	}
}
