package com.dalneno.videopaper.fragment;

import android.view.View;

import com.dalneno.corelib.analytics.AnalyticsEvent;
import com.dalneno.videopaper.adapter.rv.ItemClickListener;
import com.dalneno.videopaper.detail.VideoDetailLauncher;

/**
 * Row click of the popular list: opens the detail screen over the list's videos at the row.
 */
class PopularItemClickListener implements ItemClickListener {
    final PopularFragment fragment;

    PopularItemClickListener(PopularFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        VideoDetailLauncher.launch(view.getContext(),
                LatestItemClickListener.videoIds(this.fragment.adapter.getItems()), position,
                AnalyticsEvent.SOURCE_FOLLOW);
    }
}
