/*
 * Posted to mainHandler when the chat user data fetch returns nothing, so the no-network toast is
 * shown from that handler's thread.
 */
package com.dalneno.videopaper.personalcenter;

import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videopaper.R;

class NoNetworkToastRunnable implements Runnable {
	
	final FetchUserDataRunnable parent;
	
	NoNetworkToastRunnable(FetchUserDataRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		ToastUtils.show(parent.parent.activity,
				parent.parent.activity.getString(R.string.personal_center_no_network));
	}
	
}
