/*
 * Login result callback from PersonalCenterClickListener: after the base AccountCallback handles
 * the result, code 0 makes MainActivity run dispatchPendingTask, and any other code does nothing
 * more.
 */
package com.dalneno.videopaper.activity;

import android.content.Context;

import com.dalneno.corelib.util.AccountUtils;

class PersonalCenterLoginCallback extends AccountUtils.AccountCallback {
	final PersonalCenterClickListener clickListener;
	PersonalCenterLoginCallback(PersonalCenterClickListener clickListener, Context context) {
		super(context);
		this.clickListener = clickListener;
	}
	@Override
	public void onResult(int code, int source) {
		super.onResult(code, source);
		switch (code) {
		case 0:
			clickListener.activity.dispatchPendingTask();
			break;

		default:
			break;
		}
	}
}
