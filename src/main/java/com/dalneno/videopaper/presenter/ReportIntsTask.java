/*
 * Main-thread step that tells the host presenter's adapter that a range changed, starting at
 * position and covering count items.
 */
package com.dalneno.videopaper.presenter;

class ReportIntsTask implements Runnable {
	final VideoListHost owner;
	final int position;
	final int count;
	
	ReportIntsTask(VideoListHost owner,final int position,final int count) {
		this.owner = owner;
		this.position = position;
		this.count = count;
	}

	@Override
	public void run() {
		owner.presenter.view.adapter.notifyRange(position, count);
	}
}
