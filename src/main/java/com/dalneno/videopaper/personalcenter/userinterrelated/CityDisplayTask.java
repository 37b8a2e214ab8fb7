/*
 * Posted after a city save attempt; it returns the activity to the display state and closes the
 * city dialog if one exists.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

class CityDisplayTask implements Runnable {
	final CitySaveTask task;
	CityDisplayTask(CitySaveTask task) {
		this.task = task;
	}
	@Override
	public void run() {
		task.task.activity
						.setViewState(PersonalInfoCenterActivity.ViewState.DISPLAY);
		if (task.task.activity.cityDialog != null) {
			task.task.activity.cityDialog.dismiss();
		}
	}
}
