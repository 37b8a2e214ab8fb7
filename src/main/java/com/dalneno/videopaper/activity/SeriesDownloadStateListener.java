/*
 * State click listener for the series download button. Code 3 reloads the series through
 * onSeriesLoaded. Code -5 calls notifyDownload with the series key and name, then sets the button
 * to state 7. Both of these return true; any other code returns false.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.corelib.widget.DownloadStateButton;

class SeriesDownloadStateListener implements DownloadStateButton.StateListener {
	final NativeSeriesDetailActivity activity;

	SeriesDownloadStateListener(NativeSeriesDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onStateClick(String id, String identifier, int code) {
		boolean handled = false;
		if (code == 3) {
			activity.onSeriesLoaded(activity.seriesInfo);
			handled = true;
		} else if (code == -5) {
			activity.notifyDownload(activity.seriesInfo.key,
					activity.seriesInfo.name);
			activity.btnDlState.setState(7);
			handled = true;
		}
		return handled;
	}
}
