/*
 * Builds the "more" action sheet for a profile. It holds a follow or unfollow entry chosen from
 * the user's follow state, plus a report entry, and hands the chosen entry to
 * MoreMenuItemListener.
 */
package com.dalneno.videopaper.personalcenter;

import android.view.View;

import nordaria.dialog.ActionSheetDialog;
import com.dalneno.videopaper.R;

class MoreMenuClickListener implements View.OnClickListener {
	
	final PersonalCenterMainActivity activity;
	
	MoreMenuClickListener(PersonalCenterMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String[] items = null;
		// Missing user info counts as not followed, so the sheet offers follow.
		if (activity.userInfo == null || activity.userInfo.followState == 0) {
			items = new String[] {
					activity.getString(R.string.personal_center_more_btn_add_follower),
					activity.getString(R.string.video_detail_report) };
			// isFollow mirrors the state the menu was built from; the follow and unfollow
			// runnables read and flip it.
			activity.isFollow = false;
		} else {
			items = new String[] {
					activity.getString(R.string.personal_center_more_btn_remove_follower),
					activity.getString(R.string.video_detail_report) };
			activity.isFollow = true;
		}
		ActionSheetDialog _dialog = new ActionSheetDialog(activity, items,
				new MoreMenuItemListener(this), true);
		_dialog.show();
	}
	
}
