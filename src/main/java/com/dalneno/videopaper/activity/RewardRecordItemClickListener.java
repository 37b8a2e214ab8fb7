/*
 * Item click on MyRewardGoldRecordActivity's list: takes the RewardRecord at the clicked position
 * from incomeList and builds a VideoInfo carrying only its id. It then launches the video list
 * through VideoLauncher2 with the app context, the activity's copyRewardItems list and the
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

class RewardRecordItemClickListener implements OnItemClickCallback {
	final MyRewardGoldRecordActivity activity;
	RewardRecordItemClickListener(MyRewardGoldRecordActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(ViewGroup parent, View itemView, int position,
			int viewType) {
		RewardRecord rewardInfo = activity.incomeList.getItem(position);
		VideoInfo videoInfo = new VideoInfo();
		videoInfo.id = rewardInfo.id;
		VideoLauncher2.launchVideoListFrom(AppGlobals.getAppContext(), activity.copyRewardItems(),
				videoInfo, AnalyticsEvent.SOURCE);
	}
}
