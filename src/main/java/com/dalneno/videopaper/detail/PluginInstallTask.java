/*
 * Background task that initializes the plugin and then posts the follow-up launch to the splash
 * activity's handler.
 */
package com.dalneno.videopaper.detail;

import com.dalneno.videopaper.service.plugin.PluginLoader;

class PluginInstallTask implements Runnable {
	final VideoSplashActivity activity;

	PluginInstallTask(VideoSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		PluginLoader.initPlugin();
		// The post hands control back to the handler's thread, so the activity launch does not run
		// on the background thread.
		activity.handler.post(new PluginInstallFollowUp(this));
	}
}
