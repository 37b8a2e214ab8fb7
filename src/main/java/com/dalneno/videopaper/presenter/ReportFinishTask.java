/*
 * Main-thread step that refreshes the whole adapter of the host presenter's view.
 */
package com.dalneno.videopaper.presenter;

class ReportFinishTask implements Runnable {
	final VideoListHost owner;
	
	ReportFinishTask(VideoListHost owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.presenter.view.adapter.refresh();
	}
}
