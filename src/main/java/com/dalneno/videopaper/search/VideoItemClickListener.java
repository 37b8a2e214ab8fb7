/*
 * Plays a tapped video search result. It logs an analytics event, then hands the item's resource
 * fields, the adapter's whole video list, the item count and the current search keyword to
 * UriActionHandler.openVideoList, tagged with the search-video source.
 */
package com.dalneno.videopaper.search;

import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.AnalyticsEvent;
import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.videopaper.adapter.recyclerview.OnItemClickCallback;
import com.dalneno.videopaper.model.VideoInfo;
import com.dalneno.videopaper.pluginlaunch.UriActionHandler;

class VideoItemClickListener implements OnItemClickCallback {
    final SearchVideoResultView view;

    VideoItemClickListener(SearchVideoResultView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, int viewType) {
        final VideoInfo info = (VideoInfo) this.view.adapter.getItem(position);
        // A position with no item is ignored, and nothing is logged for it.
        if (info == null) {
            return;
        }
        // The event is sent before the player opens, with an empty label.
        AnalyticsReporter.onEvent(view.getContext(), 11001008, "");
        int videoCount = this.view.adapter.getItemCount();
        UriActionHandler.openVideoList(info.resourceType, info.resourceId, info.resourceName, info.resourceCover,
                info.resourceUrl, this.view.adapter.getVideoList(), info, videoCount, SearchResultView.keyword, AnalyticsEvent.SEARCH_VIDEO);
    }
}
