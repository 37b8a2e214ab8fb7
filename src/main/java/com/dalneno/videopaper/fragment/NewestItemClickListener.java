/*
 * Opens the video detail screen for a tapped row in the newest feed, but only while the network is
 * reachable; otherwise it shows a no-network toast. The detail screen receives the adapter's full
 * data list, the tapped item, the position as adjusted by the fragment's page, and the newest
 * source tag, with fixed empty or zero values for the other arguments.
 */
package com.dalneno.videopaper.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.AnalyticsEvent;
import nordaria.common.NetworkUtils;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.recyclerview.OnItemClickCallback;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.detail.VideoDetailLauncher;

/**
 * description :最新
 */
class NewestItemClickListener implements OnItemClickCallback {
    final NewestFragment fragment;

    NewestItemClickListener(NewestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ViewGroup group, View view, int position, int viewType) {
        if(NetworkUtils.isNetworkAvailable(group.getContext())) {
            MediaItem info = this.fragment.topicAdapter.getItemAt(position);
            // A null item opens nothing, and no toast is shown because the network is available.
            if(info != null) {
                VideoDetailLauncher.openVideoDetail(group.getContext(), this.fragment.topicAdapter.getDataList(), info, this.fragment.adjustPosition(position, this.fragment.page), null, "", 0, AnalyticsEvent.SOURCE_NEWEST, 0);
            }
        } else {
            ToastUtils.show(group.getContext(), R.string.personal_center_no_network);
        }

    }
}
