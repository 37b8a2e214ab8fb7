/*
 * Reports a playback statistic for one video, passing the item id and the value 1 to
 * reportVideoStat.
 */
package com.dalneno.videopaper.personalcenter;

import com.dalneno.videopaper.event.FollowerRepository;
import com.dalneno.videopaper.event.model.Wallpaper;

class VideoReportRunnable implements Runnable {
	
	final PersonalCenterVideoListListViewAdapter adapter;
	final Wallpaper item;
	
	VideoReportRunnable(PersonalCenterVideoListListViewAdapter adapter, Wallpaper item) {
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public void run() {
		FollowerRepository.reportVideoStat(adapter.context, item.id, 1);
	}
}
