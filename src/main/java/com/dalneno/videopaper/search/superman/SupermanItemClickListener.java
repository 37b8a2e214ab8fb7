/*
 * Opens the tapped author's personal center. It reports the same analytics event as a banner tap,
 * with an empty label, then launches PersonalCenterMainActivity with the item's row id as a long.
 */
package com.dalneno.videopaper.search.superman;

import android.view.View;

import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.videopaper.event.model.LocalVideo;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;

class SupermanItemClickListener implements View.OnClickListener {

    final SearchSupermanRecyclerAdapter adapter;

    final LocalVideo item;

    SupermanItemClickListener(SearchSupermanRecyclerAdapter adapter, LocalVideo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        AnalyticsReporter.report(adapter.context, 22800005, "");

        PersonalCenterMainActivity.launch(adapter.context, item.rowId.longValue());
    }
}
