/*
 * Main-thread step that reports error code -10 to the detail view when a successful load returned
 * no series data.
 */
package com.dalneno.videopaper.presenter;

class NotifyErrorTask implements Runnable {
	final LoadVideoDetailTask owner;
	
	NotifyErrorTask(LoadVideoDetailTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.callback.showError(-10);
	}
}
