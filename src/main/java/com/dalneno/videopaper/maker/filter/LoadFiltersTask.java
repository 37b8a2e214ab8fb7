/*
 * Background half of a filter load: it asks the presenter's provider for items using the keyword,
 * then posts a DeliverFiltersTask through AppGlobals to hand the list to the view.
 */
package com.dalneno.videopaper.maker.filter;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videopaper.maker.filter.adapter.FilterItem;

import java.util.List;

class LoadFiltersTask implements Runnable {

    final FilterPresenter presenter;
    final String keyword;

    LoadFiltersTask(FilterPresenter presenter, String keyword) {
        this.presenter = presenter;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        final List<FilterItem> data = presenter.provider.load(keyword);
        AppGlobals.post(new DeliverFiltersTask(this, data));
    }
}
