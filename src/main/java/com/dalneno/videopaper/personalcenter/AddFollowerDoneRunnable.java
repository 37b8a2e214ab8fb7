/*
 * Posted to the main handler once a follow request finishes, it walks the parent chain back to the
 * activity and refreshes its data.
 */
package com.dalneno.videopaper.personalcenter;

class AddFollowerDoneRunnable implements Runnable {
	
	final AddFollowerRunnable parent;
	
	AddFollowerDoneRunnable(AddFollowerRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		parent.parent.parent.activity.refreshData();
	}
	
}
