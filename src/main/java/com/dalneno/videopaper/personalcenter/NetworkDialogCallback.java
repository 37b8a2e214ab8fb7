/*
 * Login callback that the chat button passes to AccountUtils.showLogin; it keeps that listener so
 * onResult can read the activity's fields, and checks extraTag on code 0.
 */
package com.dalneno.videopaper.personalcenter;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.corelib.util.AccountUtils;

class NetworkDialogCallback extends AccountUtils.AccountCallback {
	
	final ChatButtonClickListener parent;
	
	NetworkDialogCallback(ChatButtonClickListener parent, Context context) {
		super(context);
		this.parent = parent;
	}
	
	@Override
	public void onResult(int accountCode, int wallpaperId) {
		switch (accountCode) {
		case 0:
			if (TextUtils.isEmpty(parent.activity.extraTag)) {
			}
		}
	}
}
