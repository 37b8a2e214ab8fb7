package com.dalneno.videopaper.presenter;

import com.dalneno.corelib.analytics.StatConstants;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.videopaper.model.DateHeaderItem;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadManager;

import java.util.List;

/**
 * Loads a video series for its detail page and starts or pauses the download of its videos; the
 * page hears of both through its LoadCallback.
 */
public class SeriesDetailPresenter {

	final LoadCallback callback;

	public SeriesDetailPresenter(LoadCallback callback) {
		this.callback = callback;
	}

	public void loadSeries(String seriesId) {
		callback.showLoading();
		ThreadUtils.execute(new SeriesDetailLoadTask(this, seriesId));
	}

	/** Queues the videos and thumbnails of the series; the series entry itself only groups them. */
	public void startDownload(List<BaseDownloadInfo> infos) {
		DownloadManager manager = DownloadManager.getInstance(AppGlobals.getAppContext());
		for (BaseDownloadInfo info : infos) {
			manager.addNormalTask(info, null);
		}
		callback.onDownloadToggled(true);
	}

	public void stopDownload(List<BaseDownloadInfo> infos) {
		DownloadManager manager = DownloadManager.getInstance(AppGlobals.getAppContext());
		for (BaseDownloadInfo info : infos) {
			manager.pauseNormalTask(info.getIdentification(), null);
		}
		callback.onDownloadToggled(false);
	}

	public static void reportDownloadStat(DateHeaderItem series, int action) {
		try {
			StatConstants.report(series.id,
					73,
					"" + StatConstants.CHANNEL,
					action,
					StatConstants.DEFAULT_VALUE,
					StatConstants.DEFAULT_VALUE,
					StatConstants.RESOURCE_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
