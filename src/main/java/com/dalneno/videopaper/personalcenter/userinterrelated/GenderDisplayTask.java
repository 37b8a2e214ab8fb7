/*
 * Posted after a gender save attempt; it puts the activity back into the display state regardless
 * of the outcome.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

class GenderDisplayTask implements Runnable {
	final GenderSaveTask task;
	GenderDisplayTask(GenderSaveTask task) {
		this.task = task;
	}
	@Override
	public void run() {
		task.activity
						.switchState(PersonalInfoCenterActivity.ViewState.DISPLAY);
	}
}
