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
            VideoInfo info = this.fragment.adapter.getItem(position);
            if(info != null) {
                UriActionHandler.openVideoList(info.videoId, info.videoUrl, info.coverUrl, info.thumbUrl, info.title, NewestFragment.filterVisible(this.fragment.adapter.getDataList()), info, this.fragment.computePageIndex(position, this.fragment.pageIndex), this.fragment.extraParam, AnalyticsEvent.SOURCE_NEWEST);
            }
        } else {
            ToastUtils.show(group.getContext(), R.string.personal_center_no_network);
        }

    }
}
