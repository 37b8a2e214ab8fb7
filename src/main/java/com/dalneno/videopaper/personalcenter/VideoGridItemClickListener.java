/*
 * Opens the video player for a tapped grid cell. It passes the whole list, the tapped item and its
 * position in that list, tagged with the tab the tap came from.
 */
package com.dalneno.videopaper.personalcenter;

import android.view.View;

import com.dalneno.corelib.analytics.AnalyticsEvent;
import com.dalneno.videopaper.detail.VideoLauncher2;
import com.dalneno.videopaper.event.model.Wallpaper;

class VideoGridItemClickListener implements View.OnClickListener {
	
	final PersonalCenterVideoListGridViewAdapter adapter;
	final int position;
	final Wallpaper item;
	
	VideoGridItemClickListener(PersonalCenterVideoListGridViewAdapter adapter,
			int position, Wallpaper item) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		// position is the cell's adapter index; offsetPosition with pageIndex turns it into the
		// index passed along with videoList.
		int _realPosition = adapter.offsetPosition(position, adapter.pageIndex);
		// Tabs 1, 2 and 3 map to the first, second and third analytics sources, and any other
		// value opens nothing. The first check stands alone, but 1 cannot match the later ones, so
		// each tap launches at most once.
		if (adapter.selectedPosition == 1) {
			VideoLauncher2.launchVideoSearch(adapter.context, adapter.videoList, item, _realPosition, ""
					+ adapter.userId, AnalyticsEvent.FROM_PERSONAL_CENTER_FIRST_TAB);
		}
		if (adapter.selectedPosition == 2) {
			VideoLauncher2.launchVideoSearch(adapter.context, adapter.videoList, item, _realPosition, ""
					+ adapter.userId, AnalyticsEvent.FROM_PERSONAL_CENTER_SECOND_TAB);
		} else if (adapter.selectedPosition == 3) {
			VideoLauncher2.launchVideoSearch(adapter.context, adapter.videoList, item, _realPosition, ""
					+ adapter.userId, AnalyticsEvent.FROM_PERSONAL_CENTER_THIRD_TAB);
		}
	}
}
