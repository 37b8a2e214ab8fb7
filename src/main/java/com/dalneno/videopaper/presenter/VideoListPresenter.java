/*
 * Presenter for a video list screen that mirrors VideoDetailPresenter for single videos. loadVideo
 * shows loading and starts LoadVideoTask on a worker thread, notifyItem starts NotifyItemTask only
 * while notified is false, and events go to ReportEventTask.
 */
package com.dalneno.videopaper.presenter;

import com.dalneno.corelib.analytics.AnalyticsEvent;
import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.videopaper.model.VideoInfo;

public class VideoListPresenter {

	volatile boolean loading = false;
	volatile boolean notified = false;

	DetailView<VideoInfo> view;

	public VideoListPresenter(DetailView<VideoInfo> view) {
		this.view = view;
	}

	public void loadVideo(final String videoId) {
		// While a load is marked in progress, repeat calls neither show loading nor start another
		// task.
		if (loading) {
			return;
		}

		loading = true;
		view.showLoading();
		ThreadUtils.execute(new LoadVideoTask(this, videoId));
	}

	public void notifyItem(final VideoInfo video) {
		if (notified) {
			return;
		}

		notified = true;
		ThreadUtils.execute(new NotifyItemTask(this, video));
	}

	public void reportEvent(String action, String label) {

		ThreadUtils.execute(new ReportEventTask(this, action, label));
	}

	/**
	 * Reports one stat event for a single id; any exception is printed and dropped so the caller
	 * is unaffected.
	 */
	public void reportStat(String id, int result) {
		try {
			AnalyticsEvent.report(id, 71, AnalyticsEvent.SOURCE + "",
							result,
							AnalyticsEvent.NONE, AnalyticsEvent.NONE,
							AnalyticsEvent.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
