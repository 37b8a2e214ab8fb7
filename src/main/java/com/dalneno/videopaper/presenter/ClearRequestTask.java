/*
 * Runs on the main thread after InitConfigTask posts it, and marks the CONFIG_INIT throttle key
 * done; checkExpiry tests that key before starting another InitConfigTask.
 */
package com.dalneno.videopaper.presenter;

import com.dalneno.corelib.util.prefs.ActionReporter;
import com.dalneno.corelib.util.prefs.ThrottleKeys;

class ClearRequestTask implements Runnable {
	final InitConfigTask owner;

	ClearRequestTask(InitConfigTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ActionReporter.markDone(ThrottleKeys.CONFIG_INIT);
	}
}
