/*
 * Runnable that closes MainActivity's drawer on its start edge without animation;
 * PersonalCenterClickListener posts it with a delay.
 */
package com.dalneno.videopaper.activity;

import android.support.v4.view.GravityCompat;

class CloseDrawerTask implements Runnable {
	final PersonalCenterClickListener clickListener;
	CloseDrawerTask(PersonalCenterClickListener clickListener) {
		this.clickListener = clickListener;
	}
	@Override
	public void run() {
		clickListener.activity.mDrawerLayout.closeDrawer(GravityCompat.START, false);
	}
}
