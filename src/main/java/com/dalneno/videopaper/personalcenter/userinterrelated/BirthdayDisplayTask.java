/*
 * Posted after a birthday save attempt; it switches the activity back to the display state whether
 * or not the save succeeded.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

class BirthdayDisplayTask implements Runnable {
	final BirthdaySaveTask task;
	BirthdayDisplayTask(BirthdaySaveTask task) {
		this.task = task;
	}
	@Override
	public void run() {
		this.task.pickListener.activity
				.switchState(PersonalInfoCenterActivity.ViewState.DISPLAY);
	}
}
