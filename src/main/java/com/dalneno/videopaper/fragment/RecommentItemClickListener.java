/*
 * Handles a tap on a recommend feed row by handing the click to AdFeedHelper, which is given the
 * fragment's adapter.
 */
package com.dalneno.videopaper.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.AnalyticsEvent;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videopaper.adapter.recyclerview.OnItemClickCallback;
import com.dalneno.videopaper.feed.AdFeedHelper;

/**
 * description :item点击事件监听
 */
class RecommentItemClickListener implements OnItemClickCallback {
    final RecommentFragment fragment;

    RecommentItemClickListener(RecommentFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A new AdFeedHelper is created for each tap, and it gets the application context rather than
     * the view's. Both the position adjusted by positionOffset and the raw position are passed.
     */
    @Override
    public void onItemClick(ViewGroup group, View view, int position, int viewType) {
        (new AdFeedHelper()).onFeedItemClick(AppGlobals.getAppContext(), this.fragment.recommendAdapter, this.fragment.adjustPosition(position, this.fragment.positionOffset), AnalyticsEvent.SOURCE_RECOMMEND, position);
    }
}
