/*
 * Checks through DownloadPathUtils whether the series is present locally, then posts a
 * SeriesCheckResultTask carrying the boolean via AppGlobals. That posted task, not this one,
 * updates the activity's button.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videopaper.model.DateHeaderItem;
import com.dalneno.videopaper.util.DownloadPathUtils;

class SeriesCheckTask implements Runnable {
	final NativeSeriesDetailActivity activity;
	final DateHeaderItem series;
	SeriesCheckTask(NativeSeriesDetailActivity activity, DateHeaderItem series) {
		this.activity = activity;
		this.series = series;
	}
	@Override
	public void run() {
		final boolean success = DownloadPathUtils.checkLocalSeries(series);
		AppGlobals.post(new SeriesCheckResultTask(SeriesCheckTask.this, success));
	}
}
