/*
 * Item click on MyRewardGoldActivity's list: reads the RewardRecord at the clicked position from
 * the adapter, wraps its id in a new VideoInfo and launches the video list through VideoLauncher2.
 * The launch uses the app context, the activity's copyRewardItems list and the
 * AnalyticsEvent.SOURCE tag.
 */
package com.dalneno.videopaper.activity;

import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.AnalyticsEvent;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videopaper.adapter.recyclerview.OnItemClickCallback;
import com.dalneno.videopaper.cache.RewardRecord;
import com.dalneno.videopaper.detail.VideoLauncher2;
import com.dalneno.videopaper.model.VideoInfo;

class RewardItemClickListener implements OnItemClickCallback {
	final MyRewardGoldActivity activity;
	RewardItemClickListener(MyRewardGoldActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(ViewGroup parent, View itemView, int position,
			int viewType) {
		RewardRecord rewardInfo = activity.adapter.getItem(position);
		// Only id is copied; the other VideoInfo fields keep their defaults.
		VideoInfo videoInfo = new VideoInfo();
		videoInfo.id = rewardInfo.id;
		VideoLauncher2.launchVideoListFrom(AppGlobals.getAppContext(), activity.copyRewardItems(),
				videoInfo, AnalyticsEvent.SOURCE);
	}
}
