/*
 * Bridges an upgrade check to the ad controller: each result goes first through the base callback,
 * then to the controller's listener through onUpdate.
 */
package com.dalneno.videopaper.presenter;

import com.dalneno.videopaper.upgrade.UpgradeCallback;
import nordaria.upgrade.UpgradeInfo;

class AdLoadListener extends UpgradeCallback {
	final VideoPaperAdController owner;

	AdLoadListener(VideoPaperAdController owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(UpgradeInfo upgradeInfo) {
		super.onResult(upgradeInfo);
		owner.listener.onUpdate(upgradeInfo);
	}
}
