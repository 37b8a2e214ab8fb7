/*
 * Flips the shared sound preference on tap, applies it to the adapter's video player and updates
 * the row's sound icon.
 */
package com.dalneno.videopaper.personalcenter;

import android.view.View;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.VideopaperPrefs;

class SoundToggleClickListener implements View.OnClickListener {
	
	final PersonalCenterVideoListListViewAdapter adapter;
	final PersonalCenterVideoListListViewAdapter.ListItemHolder holder;
	
	SoundToggleClickListener(PersonalCenterVideoListListViewAdapter adapter,
			PersonalCenterVideoListListViewAdapter.ListItemHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		// The new state comes from the stored preference, not from the icon, so every row's button
		// toggles the same global setting.
		boolean _newState = !VideopaperPrefs.getInstance().isSoundOn();
		VideopaperPrefs.getInstance().setSoundOn(_newState);
		adapter.videoPlayer.setSoundEnabled(_newState);
		if (_newState) {
			// The pressed image means sound is on.
			holder.soundButton.setImageResource(R.drawable.sound_press);
		} else {
			holder.soundButton.setImageResource(R.drawable.sound_normal);
		}
	}
}
