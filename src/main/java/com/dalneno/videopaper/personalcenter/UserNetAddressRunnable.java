/*
 * Shows the account's net address line only for super or official users with a non-empty address,
 * and hides it for all others.
 */
package com.dalneno.videopaper.personalcenter;

import android.text.TextUtils;
import android.view.View;

class UserNetAddressRunnable implements Runnable {
	final PersonalCenterMainActivity activity;
	
	UserNetAddressRunnable(PersonalCenterMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		String _netAddress = activity.accountInfo.netAddress;
		// accountInfo and userInfo must both be non-null here; an empty address hides the line
		// even for special accounts.
		if (TextUtils.isEmpty(_netAddress)
				|| !(activity.userInfo.isSuperUser || activity.userInfo.isOfficial)) {
			activity.userNetAddress.setVisibility(View.GONE);
		} else {
			activity.userNetAddress.setVisibility(View.VISIBLE);
			activity.userNetAddress.setText(_netAddress);
		}
	}
	
}
