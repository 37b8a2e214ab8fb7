/*
 * Acts on a chosen "more" entry, found by comparing its label with string resources. Unfollow and
 * follow go to background runnables, and report opens ReportActivity; follow and report require
 * login first.
 */
package com.dalneno.videopaper.personalcenter;

import android.content.Intent;

import com.vellano.account.login.AccountManager;
import com.dalneno.common.thread.BackgroundExecutor;
import com.dalneno.corelib.util.AccountUtils;
import nordaria.dialog.ActionSheetDialog;
import com.dalneno.videopaper.R;

class MoreMenuItemListener implements ActionSheetDialog.ItemListener {
	
	final MoreMenuClickListener parent;
	
	MoreMenuItemListener(MoreMenuClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onItemClick(int index, String itemString) {
		try {
			// Labels are matched rather than indexes, so the entries must come from the same
			// resources that MoreMenuClickListener uses.
			if (itemString.equals(parent.activity.getString(R.string.personal_center_more_btn_remove_follower))) {
				// This branch does not check login before sending the unfollow request.
				BackgroundExecutor.runOnBackground(new RemoveFollowerRunnable(this));
			} else if (itemString.equals(parent.activity
					.getString(R.string.personal_center_more_btn_add_follower))) {
				// When logged out, the login prompt is shown instead and nothing else happens on
				// this tap.
				if (AccountManager.getInstance().isLoggedIn()) {
					BackgroundExecutor.runOnBackground(new AddFollowerRunnable(this));
				} else {
					AccountUtils.showLogin(parent.activity.getApplicationContext(),
							new AccountUtils.AccountCallback(
									parent.activity.getApplicationContext()));
				}
			} else if (itemString.equals(parent.activity.getString(R.string.video_detail_report))) {
				if (AccountManager.getInstance().isLoggedIn()) {
					Intent _it = new Intent(parent.activity.getApplicationContext(),
							ReportActivity.class);
					_it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Type 4 is the value ReportSubmitRunnable sends as a user report, and resId
					// carries the profile user id.
					_it.putExtra("report_type", 4);
					_it.putExtra("resId", parent.activity.userId);
					parent.activity.startActivity(_it);
					// The profile screen closes once the report screen has been started.
					parent.activity.finish();
				} else {
					AccountUtils.showLogin(parent.activity.getApplicationContext(),
							new AccountUtils.AccountCallback(
									parent.activity.getApplicationContext()));
				}
			}
			return;
		} catch (Exception e) {
			// Any exception from the lookups or launches is printed, and the tap is then dropped.
			e.printStackTrace();
		}
	}
	
}
