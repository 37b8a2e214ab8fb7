/*
 * Presenter for a series detail screen. loadDetail shows loading and starts LoadVideoDetailTask on
 * a worker thread, which reports back through the DetailView callback; event reporting and detail
 * notification also run on worker threads. Two volatile flags gate repeat calls: loading for loads
 * and notified for the detail notification.
 */
package com.dalneno.videopaper.presenter;

import com.dalneno.corelib.analytics.AnalyticsEvent;
import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.videopaper.model.SeriesInfo;
import com.dalneno.videopaper.model.VideoInfo;

import java.util.List;

public class VideoDetailPresenter {
	
	/**
	 * While true, further loadDetail calls return without showing loading or starting a task.
	 */
	volatile boolean loading = false;
	/**
	 * Only ever set to true in this class, so once notifyDetail has started NotifyDetailTask,
	 * later calls do nothing unless something else clears it.
	 */
	volatile boolean notified = false;
	
	DetailView<SeriesInfo> callback;
	
	public VideoDetailPresenter(DetailView<SeriesInfo> callback) {
		this.callback = callback;
	}

	public void loadDetail(final String id) {
		if (loading) {
			return;
		}

		loading = true;
		callback.showLoading();
		ThreadUtils.execute(new LoadVideoDetailTask(this, id));
	}

	public void reportEvent(String action,final String label) {
		
		ThreadUtils.execute(new ReportDetailEventTask(this,action,label));
	}
	
	public void notifyDetail(final SeriesInfo info) {
		if (notified) {
			return;
		}

		notified = true;
		ThreadUtils.execute(new NotifyDetailTask(this,info));
	}
	
	public void reportDetailStat(SeriesInfo info,int result) {
		try {
			// The series-level stat is reported for every result.
			AnalyticsEvent.report(info.id, 73, AnalyticsEvent.SOURCE + "",
							result,
							AnalyticsEvent.NONE, AnalyticsEvent.NONE,
							AnalyticsEvent.DEFAULT);
			// Per-video stats follow for each video only when the result is neither RESULT_FIRST
			// nor RESULT_SECOND; a null or empty video list skips them.
			if (result != AnalyticsEvent.RESULT_FIRST && result != AnalyticsEvent.RESULT_SECOND) {
				List<VideoInfo> videos = info.videos;
				if (videos != null && !videos.isEmpty()) {
					for (VideoInfo video : videos) {
						AnalyticsEvent.report(String.valueOf(video.id), 71, AnalyticsEvent.SOURCE + "",
									result,
									AnalyticsEvent.NONE, AnalyticsEvent.NONE,
									AnalyticsEvent.DEFAULT);
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a null info, is printed and swallowed so reporting never
			// reaches the caller.
			e.printStackTrace();
		}
	}
}
