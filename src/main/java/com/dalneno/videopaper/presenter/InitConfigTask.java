/*
 * Runs on a worker thread when checkExpiry finds the config-init throttle open. It enables two
 * named services, posts ClearRequestTask to mark that throttle done on the main thread, then
 * initialises the transfer manager.
 */
package com.dalneno.videopaper.presenter;

import android.content.Context;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.service.ServiceManager;
import com.nd.hilauncherdev.dynamic.Transfer.TransferManager;

class InitConfigTask implements Runnable {
	final VideoPaperAdController owner;

	InitConfigTask(VideoPaperAdController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ServiceManager.getInstance().setServiceEnabled(AppGlobals.getAppContext(), "VideoPaperMaker", true);
		ServiceManager.getInstance().setServiceEnabled(AppGlobals.getAppContext(), "VPBaseConfiguration", true);

		AppGlobals.post(new ClearRequestTask(this));

		TransferManager.getInstance().init((Context) null);
	}
}
