/*
 * Main-thread step that tells the host presenter's adapter that the item at the captured index
 * changed.
 */
package com.dalneno.videopaper.presenter;

class ReportIntTask implements Runnable {
	final VideoListHost owner;
	final int index;
	
	ReportIntTask(VideoListHost owner,final int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void run() {
		owner.presenter.view.adapter.notifyItem(index);
	}
}
