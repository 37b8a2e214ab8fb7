/*
 * Posted to the main handler once an unfollow request finishes, it refreshes the activity's data
 * through the parent chain.
 */
package com.dalneno.videopaper.personalcenter;

class RemoveFollowerDoneRunnable implements Runnable {
	
	final RemoveFollowerRunnable parent;
	
	RemoveFollowerDoneRunnable(RemoveFollowerRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		parent.parent.parent.activity.refreshData();
	}
	
}
