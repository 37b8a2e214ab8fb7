/*
 * Confirm handler of the website dialog. An entered address that is not a web URL only shows a
 * toast and leaves the dialog open. An empty or valid address that differs from the user's current
 * one is set on the user and saved by WebsiteSaveTask; otherwise the dialog just closes.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.vellano.account.login.AccountManager;
import com.vellano.account.login.model.AccountUser;
import com.dalneno.common.thread.BackgroundExecutor;
import com.dalneno.videopaper.R;

class WebsiteConfirmListener implements DialogInterface.OnClickListener {
	final PersonalInfoCenterActivity activity;
	WebsiteConfirmListener(PersonalInfoCenterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String address = activity.websiteEdit.getText().toString();
		// Empty text skips the URL check, so clearing the website is accepted.
		if (!TextUtils.isEmpty(address)
				&& !Patterns.WEB_URL.matcher(address).matches()) {
			Toast.makeText(activity,
					R.string.personal_setting_info_invalid_address,
					Toast.LENGTH_SHORT).show();
		} else {
			AccountUser user = AccountManager.getInstance().getCurrentUser();
			if (user != null) {
				if (!TextUtils.equals(user.website, address)) {
					activity.setViewState(PersonalInfoCenterActivity.ViewState.UPDATE);
					user.website = address;
					BackgroundExecutor.execute(new WebsiteSaveTask(this, address));
					// The return skips the dismiss below, leaving the dialog open while the save
					// runs.
					return;
				}
			}
			activity.websiteDialog.dismiss();
		}
	}
}
