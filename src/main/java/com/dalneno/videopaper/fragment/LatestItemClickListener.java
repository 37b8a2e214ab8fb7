package com.dalneno.videopaper.fragment;

import android.view.View;

import com.dalneno.corelib.analytics.AnalyticsEvent;
import com.dalneno.videopaper.adapter.rv.ItemClickListener;
import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.dalneno.videopaper.model.VideoItem;

import java.util.List;

/**
 * description :item点击事件监听: opens the detail screen over the list's videos at the row
 */
class LatestItemClickListener implements ItemClickListener {
    final LatestFragment fragment;

    LatestItemClickListener(LatestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        VideoDetailLauncher.launch(view.getContext(), videoIds(this.fragment.adapter.getItems()), position, AnalyticsEvent.SOURCE_LATEST);
    }

    /** The ids of the rows (VideoItem ids are numbers as text; others count as 0). */
    static long[] videoIds(List rows) {
        long[] ids = new long[rows.size()];
        for (int i = 0; i < ids.length; i++) {
            String id = ((VideoItem) rows.get(i)).id;
            ids[i] = id != null && id.matches("\\d{1,18}") ? Long.parseLong(id) : 0;
        }
        return ids;
    }
}
