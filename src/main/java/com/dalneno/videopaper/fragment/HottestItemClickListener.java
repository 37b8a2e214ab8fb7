/*
 * Opens the video list for a tapped row in the hottest feed, but only while the network is
 * reachable; otherwise it shows a no-network toast. The opener gets the adapter's data after
 * HottestFragment.filterItems, the tapped row, a page index computed from the position and the
 * fragment's page, the fragment's topicId and the hottest source tag.
 */
package com.dalneno.videopaper.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.AnalyticsEvent;
import nordaria.common.NetworkUtils;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.recyclerview.OnItemClickCallback;
import com.dalneno.videopaper.model.VideoInfo;
import com.dalneno.videopaper.pluginlaunch.UriActionHandler;

/**
 * description :点击监听
 */
class HottestItemClickListener implements OnItemClickCallback {
    final HottestFragment fragment;

    HottestItemClickListener(HottestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ViewGroup group, View view, int position, int viewType) {
        if(NetworkUtils.isNetworkAvailable(group.getContext())) {
            VideoInfo info = this.fragment.hottestAdapter.getVideoAt(position);
            // The network check has already passed here, so a null row opens nothing and shows no
            // toast.
            if(info != null) {
                UriActionHandler.openVideoList(info.type, info.title, info.videoUrl, info.thumbUrl, info.videoId, HottestFragment.filterItems(this.fragment.hottestAdapter.getDataList()), info, this.fragment.computePageIndex(position, this.fragment.page), this.fragment.topicId, AnalyticsEvent.SOURCE_HOTTEST);
            }
        } else {
            ToastUtils.show(group.getContext(), R.string.personal_center_no_network);
        }

    }
}
