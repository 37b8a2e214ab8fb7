package com.dalneno.videopaper.presenter;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videopaper.model.DateHeaderItem;
import com.dalneno.videopaper.model.VideoItem;
import com.dalneno.videopaper.util.DownloadPathUtils;

import nordaria.api4.ContentApi;
import nordaria.core2.Response2;

import java.io.File;

/**
 * Fetches the series off the main thread and hands the outcome to the presenter's callback on it.
 * A series whose video files are all downloaded already loads as auto (played from the device).
 */
class SeriesDetailLoadTask implements Runnable {

	final SeriesDetailPresenter owner;
	final String seriesId;

	SeriesDetailLoadTask(SeriesDetailPresenter owner, String seriesId) {
		this.owner = owner;
		this.seriesId = seriesId;
	}

	@Override
	public void run() {
		Response2<DateHeaderItem> result = ContentApi.fetchSeriesDetail(seriesId);
		final DateHeaderItem series = result.getPageInfo().isSuccess() ? result.data : null;
		if (series == null || series.videos == null) {
			AppGlobals.post(new Runnable() {
				@Override
				public void run() {
					owner.callback.onLoadFailed();
				}
			});
			return;
		}
		boolean downloaded = !series.videos.isEmpty();
		for (VideoItem item : series.videos) {
			downloaded = downloaded && new File(DownloadPathUtils.getVideoDir(true)
					+ DownloadPathUtils.getVideoFileName(series.id, item.id, item.version)).exists();
		}
		final boolean auto = downloaded;
		AppGlobals.post(new Runnable() {
			@Override
			public void run() {
				owner.callback.onSeriesLoaded(series, auto);
			}
		});
	}
}
