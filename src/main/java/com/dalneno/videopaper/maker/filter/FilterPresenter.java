/*
 * Builds a FilterListProvider over the given engine. On requestFilters it loads the list on a
 * background thread through LoadFiltersTask, and DeliverFiltersTask passes the result back to
 * view.setData. Those tasks read view and provider directly, so both fields are package-visible.
 */
package com.dalneno.videopaper.maker.filter;

import android.content.Context;

import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.videopaper.maker.videolib.processor.PreviewProcessor;

public class FilterPresenter implements FilterPresenterContract {

    FilterPanelCallbacks view;
    FilterListSource provider;
    PreviewProcessor filterEngine;
    private Context context;

    public FilterPresenter(Context context, FilterPanelCallbacks callbacks, PreviewProcessor engine) {
        this.context = context;
        this.view = callbacks;
        this.filterEngine = engine;
        this.provider = new FilterListProvider(this.filterEngine);
    }

    @Override
    public void requestFilters(String params) {
        ThreadUtils.runInBackground(new LoadFiltersTask(this, params));
    }
}
