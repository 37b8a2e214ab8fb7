/*
 * Click listener that only reports analytics event 22800005 with an empty label, using the search
 * activity as context; it changes no UI.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import com.dalneno.corelib.analytics.AnalyticsReporter;

class SearchAnalyticsClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchAnalyticsClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int eventId = 22800005;
        String values = "";
        AnalyticsReporter.onEventWithLabel(activity, eventId, values);
    }

}
