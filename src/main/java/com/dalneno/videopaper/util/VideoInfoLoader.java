/*
 * Fetches details for one video by ID. The network call runs on a TaskExecutor thread and the
 * result goes back to the listener on the main thread.
 */
package com.dalneno.videopaper.util;

import android.content.Context;
import android.text.TextUtils;

import nordaria.app.AppGlobals;
import nordaria.presenter3.ListView2;
import nordaria.common.TaskExecutor;
import nordaria.core2.ListResult;
import nordaria.social.SocialApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络视频信息获取
 *
 */

public class VideoInfoLoader {

    /**
     * 获取指定的视频详情
     */
    public static void loadVideo(final Context context, String videoId, final ListView2 listener) {
        // An empty ID returns without any listener call.
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        // A non-numeric ID throws NumberFormatException here, on the caller's thread, before any
        // background work starts.
        final long videoIdL = Long.parseLong(videoId);
        final List<Long> videoIds = new ArrayList<>();
        videoIds.add(videoIdL);

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The API takes a list, so the single ID is wrapped in a one-element list.
                final ListResult bean = SocialApi.listVideosByIds(context, videoIds);
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result, missing or unsuccessful page info, or an empty item list
                        // all lead to onStart instead of onItems.
                        if (bean == null || bean.getPageInfo() == null || bean.getPageInfo().isSuccess() == false || bean.items == null || bean.items.size() <= 0) {
                            listener.onStart();
                        } else {
                            listener.onItems(bean.items);
                        }
                    }
                });
            }
        });
    }
}
