/*
 * Opens the video list when a row in the follow feed is tapped, after logging an analytics event.
 * The row is read from the fragment's adapter and passed to the opener with the follow source tag.
 * The opener also receives the adapter's full video list and a page index that the fragment
 * computes from the position and its current pageIndex.
 */
package com.dalneno.videopaper.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.AnalyticsEvent;
import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.videopaper.adapter.recyclerview.OnItemClickCallback;
import com.dalneno.videopaper.model.VideoInfo;
import com.dalneno.videopaper.pluginlaunch.UriActionHandler;

/**
 * description : 关注放回点击listener
 */
class FollowItemClickListener implements OnItemClickCallback {
    final FollowFragment fragment;

    FollowItemClickListener(FollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ViewGroup group, View view, int position, int viewType) {
        VideoInfo info = (VideoInfo)this.fragment.adapter.getItemAt(position);
        if(info != null) {
            // Logging happens only for a non-null row, so a tap on an empty position records
            // nothing.
            AnalyticsReporter.onEvent(view.getContext(), 11001008, "");
            /**
             * 打开视频列表
             */
            UriActionHandler.openVideoList(info.videoId, info.videoUrl, info.coverUrl, info.thumbUrl, info.title, this.fragment.adapter.getVideoList(), info, this.fragment.computePageIndex(position, this.fragment.pageIndex), null, AnalyticsEvent.SOURCE_FOLLOW);
        }

    }
}
