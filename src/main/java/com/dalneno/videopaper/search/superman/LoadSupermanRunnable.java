package com.dalneno.videopaper.search.superman;

import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.videopaper.event.FollowerRepository;

class LoadSupermanRunnable implements Runnable {

    final SearchSupermanView view;

    LoadSupermanRunnable(SearchSupermanView view) {
        this.view = view;
    }

    @Override
    public void run() {
        LoadResult loadResult = FollowerRepository.loadSupermen("", view.paging);

        if (loadResult != null && loadResult.items != null && loadResult.items.size() > 0) {
            view.adapter.setItems(loadResult.items);

            view.handler.post(new ShowViewRunnable(this));
        } else {
            view.handler.post(new HideViewRunnable(this));
        }
    }
}
