/*
 * Background save of the city choice. It copies the names of the activity's selected province and
 * city into the current user and restores both old values if the update fails. It then posts
 * CityDisplayTask.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

import com.vellano.account.login.AccountManager;
import com.vellano.account.login.model.AccountUser;

class CitySaveTask implements Runnable {
	final CityPickListener task;
	CitySaveTask(CityPickListener task) {
		this.task = task;
	}
	@Override
	public void run() {
		AccountUser user = AccountManager.getInstance().getCurrentUser();
		if (user != null) {
			String pro = user.province;
			String ct = user.city;
			// Relies on CityPickListener having set selectedProvince and selectedCity before this
			// task was started.
			user.province = task.activity.selectedProvince.getName();
			user.city = task.activity.selectedCity.getName();
			if (!AccountManager.getInstance().updateUserInfo(
					task.activity, task.activity.handler)) {
				user.province = pro;
				user.city = ct;
			}
		}
		task.activity.handler.post(new CityDisplayTask(this));
	}
}
