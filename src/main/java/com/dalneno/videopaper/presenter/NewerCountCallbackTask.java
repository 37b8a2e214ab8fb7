/*
 * Carries the newer and total download counts from QueryNewerCountTask back to the main thread and
 * passes them to the ad controller's listener.
 */
package com.dalneno.videopaper.presenter;

class NewerCountCallbackTask implements Runnable {
	final QueryNewerCountTask owner;
	final int newerCount;
	final int totalCount;

	NewerCountCallbackTask(QueryNewerCountTask owner, int newerCount, int totalCount) {
		this.owner = owner;
		this.newerCount = newerCount;
		this.totalCount = totalCount;
	}

	@Override
	public void run() {
		owner.owner.listener.onNewerCount(newerCount, totalCount);
	}
}
