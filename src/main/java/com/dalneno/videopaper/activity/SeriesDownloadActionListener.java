/*
 * Download button action listener for NativeSeriesDetailActivity. Code -6, the state
 * SeriesCheckResultTask sets after a successful check, hands the series key, name and type to
 * UriActionHandler.apply and returns true; any other code returns false.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.corelib.widget.DownloadStateButton;
import com.dalneno.videopaper.pluginlaunch.UriActionHandler;

class SeriesDownloadActionListener implements DownloadStateButton.ActionListener {
	final NativeSeriesDetailActivity activity;

	SeriesDownloadActionListener(NativeSeriesDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onAction(int code) {
		boolean handled = false;
		if (code == -6) {
			UriActionHandler.apply(activity,
					activity.seriesInfo.key,
					activity.seriesInfo.name,
					activity.seriesInfo.type);
			handled = true;
		}
		return handled;
	}
}
