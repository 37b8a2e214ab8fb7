package com.dalneno.videopaper.activity;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videopaper.cache.DownloadPaths;
import com.dalneno.videopaper.model.SeriesInfo;

/**
 * Checks the series files and posts the outcome to SeriesCheckResultTask.
 */
class SeriesCheckTask implements Runnable {
	final NativeSeriesDetailActivity activity;
	final SeriesInfo series;
	SeriesCheckTask(NativeSeriesDetailActivity activity, SeriesInfo series) {
		this.activity = activity;
		this.series = series;
	}
	@Override
	public void run() {
		// The result is captured here so the posted task only reads a boolean.
		final boolean success = DownloadPaths.checkSeries(series);
		AppGlobals.post(new SeriesCheckResultTask(SeriesCheckTask.this, success));
	}
}
