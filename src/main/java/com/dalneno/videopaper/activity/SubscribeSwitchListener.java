/*
 * Handles the two buttons of a MySubscribeActivity message dialog that decides the subscribe
 * switch. Either button ends by refreshing the activity through ActivityHelper.
 */
package com.dalneno.videopaper.activity;

import android.view.View;
import android.widget.CompoundButton;

import com.dalneno.corelib.helper.ActivityHelper;
import com.dalneno.corelib.widget.dialog.MessageDialog;
import com.dalneno.videopaper.base.VideopaperPrefs;
import com.dalneno.videopaper.util.PlaylistHelper;

class SubscribeSwitchListener implements MessageDialog.ClickListener {
	final MySubscribeActivity activity;
	final CompoundButton button;

	SubscribeSwitchListener(MySubscribeActivity activity, CompoundButton button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onPositiveClick(View v) {
		// Positive saves subscribe as enabled and checks the switch; refreshSubscribeState(false)
		// and the playlist-changed flag run only when isVideoThemeApply is false.
		VideopaperPrefs.getInstance().setSubscribeEnabled(true);
		button.setChecked(true);
		if (!VideopaperPrefs.getInstance().isVideoThemeApply()) {
			activity.refreshSubscribeState(false);
			PlaylistHelper.setPlaylistChanged(true);
		}
		ActivityHelper.refresh(activity);
	}

	@Override
	public void onNegativeClick(View v) {
		// Negative leaves the saved preference untouched. It unchecks the switch, calls
		// refreshSubscribeState(true) and clears the playlist-changed flag.
		button.setChecked(false);
		activity.refreshSubscribeState(true);
		PlaylistHelper.setPlaylistChanged(false);
		ActivityHelper.refresh(activity);
	}
}
