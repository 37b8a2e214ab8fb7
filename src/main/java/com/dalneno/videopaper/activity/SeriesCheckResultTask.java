/*
 * Applies SeriesCheckTask's result to the download button: success sets state -6 and clears
 * loading, while failure sets state 7 and leaves loading as it was.
 */
package com.dalneno.videopaper.activity;

class SeriesCheckResultTask implements Runnable {
	final SeriesCheckTask task;
	final boolean success;
	SeriesCheckResultTask(SeriesCheckTask task, boolean success) {
		this.task = task;
		this.success = success;
	}
	@Override
	public void run() {
		if (success) {
			task.activity.btnDlState.setState(-6);
			task.activity.loading = false;
		} else {
			task.activity.btnDlState.setState(7);
		}
	}
}
