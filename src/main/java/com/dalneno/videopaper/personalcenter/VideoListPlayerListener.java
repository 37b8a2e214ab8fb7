/*
 * Player callback bound to one list row. When playback starts or resumes, it swaps the row's
 * thumbnail for the video surface, but only if the row's video is still the adapter's current one.
 */
package com.dalneno.videopaper.personalcenter;

import android.media.MediaPlayer;
import android.view.View;

import com.dalneno.corelib.video.VideoPlayer;

class VideoListPlayerListener extends VideoPlayer.PlayerCallback {
	
	final PersonalCenterVideoListListViewAdapter adapter;
	final int position;
	final PersonalCenterVideoListListViewAdapter.ListItemHolder holder;
	
	VideoListPlayerListener(PersonalCenterVideoListListViewAdapter adapter,
			int position, PersonalCenterVideoListListViewAdapter.ListItemHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}
	
	@Override
	public void onPlayStarted(MediaPlayer mediaPlayer) {
		// Compares by identity against the item at the bound position; a callback for a video that
		// is no longer current leaves this row's thumbnail showing.
		if (adapter.currentVideo == adapter.videoList.get(position)) {
			holder.surfaceView.setVisibility(View.VISIBLE);
			holder.thumbView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onPlayResumed(MediaPlayer mediaPlayer) {
		if (adapter.currentVideo == adapter.videoList.get(position)) {
			holder.surfaceView.setVisibility(View.VISIBLE);
			holder.thumbView.setVisibility(View.GONE);
		}
	}
}
