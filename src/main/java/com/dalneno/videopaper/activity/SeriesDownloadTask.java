/*
 * Runnable that deletes the stored resource for a series key and name through DownloadPaths,
 * passing false as the third flag.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.videopaper.cache.DownloadPaths;

class SeriesDownloadTask implements Runnable {
	final NativeSeriesDetailActivity activity;
	final String seriesKey;
	final String seriesName;

	SeriesDownloadTask(NativeSeriesDetailActivity activity, String seriesKey,
			String seriesName) {
		this.activity = activity;
		this.seriesKey = seriesKey;
		this.seriesName = seriesName;
	}

	@Override
	public void run() {
		DownloadPaths.deleteResource(seriesKey, seriesName, false);
	}
}
