/*
 * Runnable that asks the AppUpdater singleton, built on the application context, to check for an
 * app update asynchronously.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.videopaper.update.AppUpdater;

class CacheCleanTask implements Runnable {
	final MainActivity activity;
	CacheCleanTask(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		AppUpdater.getInstance(activity.getApplicationContext()).checkUpdateAsync();
	}
}
