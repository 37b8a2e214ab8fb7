/*
 * Runs on the splash activity's handler after plugin initialization and opens the plugin screen.
 */
package com.dalneno.videopaper.detail;

class PluginInstallFollowUp implements Runnable {
	final PluginInstallTask installTask;

	PluginInstallFollowUp(PluginInstallTask installTask) {
		this.installTask = installTask;
	}

	@Override
	public void run() {
		installTask.activity.launchPluginActivity();
	}
}
