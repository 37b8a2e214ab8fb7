/*
 * Posted after a website save. On success it shows the saved address in the website item, and in
 * every case it returns the activity to the display state.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

class WebsiteDisplayTask implements Runnable {
	final WebsiteSaveTask saveTask;
	final boolean success;
	WebsiteDisplayTask(WebsiteSaveTask saveTask, boolean success) {
		this.saveTask = saveTask;
		this.success = success;
	}
	@Override
	public void run() {
		if (success) {
			saveTask.confirmTask.activity.websiteItem
					.setContent(saveTask.address);
		}
		saveTask.confirmTask.activity.setViewState(PersonalInfoCenterActivity.ViewState.DISPLAY);
	}
}
