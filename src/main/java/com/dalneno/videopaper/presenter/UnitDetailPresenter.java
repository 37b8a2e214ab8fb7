/*
 * Drives the detail page of one video. loadDetail fetches the item on a worker thread and reports
 * it on the main thread through the callback, together with whether its file is already on disk.
 * startDownload queues that file with the download manager, and handleVideo applies the file once
 * present. Every path is built by DownloadPaths from the resource id and video URL, so all three
 * steps agree on where the file lives.
 */
package com.dalneno.videopaper.presenter;

import com.dalneno.corelib.analytics.AnalyticsEvent;
import com.dalneno.corelib.analytics.StatConstants;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.videopaper.cache.DownloadPaths;
import com.dalneno.videopaper.model.VideoItem;
import com.dalneno.videopaper.pluginlaunch.UriActionHandler;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadManager;

import java.io.File;

import nordaria.api4.ContentApi;
import nordaria.core2.Response2;

/**
 * Loads one video for its detail page, downloads it and applies it as the wallpaper; the page
 * hears of the load through its LoadCallback.
 */
public class UnitDetailPresenter {

    final LoadCallback callback;

    public UnitDetailPresenter(LoadCallback callback) {
        this.callback = callback;
    }

    /** Fetches the video by its resource id; a downloaded file is played from the device. */
    public void loadDetail(final String resId) {
        // Called before the worker starts, so the page shows loading even if the request fails at
        // once.
        callback.showLoading();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Request 4011 with the ResIds parameter; the response is parsed into a VideoItem.
                Response2<VideoItem> result = ContentApi.single("4011", ContentApi.params("ResIds", resId),
                        ContentApi.bean(VideoItem.class.getName()));
                // An unsuccessful page or a null data body both end as item == null.
                final VideoItem item = result.getPageInfo().isSuccess() ? result.data : null;
                AppGlobals.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread through AppGlobals.post, so the callback may
                        // touch views.
                        if (item == null) {
                            callback.onLoadFailed();
                        } else {
                            // The second argument is true when a file already exists at the path
                            // for this resId and URL, so the page can play it from the device.
                            callback.onDataLoaded(item, new File(DownloadPaths.getDownloadPath(resId, item.videoUrl)).exists());
                        }
                    }
                });
            }
        });
    }

    /** Queues the download of the video's file. */
    public void startDownload(String resId, String downloadUrl) {
        // Same path rule as loadDetail and handleVideo; the manager is given the file's folder,
        // with a trailing slash, and its name.
        File file = new File(DownloadPaths.getDownloadPath(resId, downloadUrl));
        BaseDownloadInfo info = new BaseDownloadInfo(file.getName(), 19, downloadUrl, resId,
                file.getParent() + "/", file.getName(), null);
        DownloadManager.getInstance(AppGlobals.getAppContext()).addNormalTask(info, null);
        // Reported as soon as the task is queued, not when the download finishes.
        callback.onDownloadToggled(true);
    }

    /** Sets the downloaded video as the live wallpaper. */
    public void handleVideo(VideoItem video) {
        String path = DownloadPaths.getDownloadPath(video.resId, video.videoUrl);
        // Without a downloaded file nothing happens and the caller is not told.
        if (new File(path).exists()) {
            UriActionHandler.applyVideo(AppGlobals.getContext(), path);
        }
    }

    /**
     * Exceptions from the report are printed and never reach the caller.
     */
    public void sendDownloadStat(String resId, int action) {
        try {
            StatConstants.report(resId, 73, "" + StatConstants.CHANNEL, action,
                    StatConstants.DEFAULT_VALUE, StatConstants.DEFAULT_VALUE, StatConstants.RESOURCE_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same code 73 as sendDownloadStat, with the event name as the action.
     */
    public void reportEvent(String resId, String event) {
        AnalyticsEvent.report(resId, 73, event, AnalyticsEvent.DEFAULT, AnalyticsEvent.NONE,
                AnalyticsEvent.NONE, AnalyticsEvent.DEFAULT_DATA_TYPE);
    }
}
