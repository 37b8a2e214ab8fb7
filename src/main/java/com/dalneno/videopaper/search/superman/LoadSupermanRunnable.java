/*
 * Loads one page of authors using the view's paging settings and an empty first argument. It then
 * posts ShowViewRunnable or HideViewRunnable to the view's handler, depending on the result.
 */
package com.dalneno.videopaper.search.superman;

import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.videopaper.event.FollowerRepository;
import com.dalneno.videopaper.event.model.LocalVideo;

import java.util.List;

class LoadSupermanRunnable implements Runnable {

    final SearchSupermanView view;

    /** The loaded authors, handed to the adapter on the main thread by ShowViewRunnable. */
    List<LocalVideo> items;

    LoadSupermanRunnable(SearchSupermanView view) {
        this.view = view;
    }

    @Override
    public void run() {
        LoadResult loadResult = FollowerRepository.loadSupermen("", view.paging);

        // A null result, a null list and an empty list all count as nothing found, and each one
        // hides the view.
        if (loadResult != null && loadResult.items != null && loadResult.items.size() > 0) {
            items = loadResult.items;

            view.handler.post(new ShowViewRunnable(this));
        } else {
            view.handler.post(new HideViewRunnable(this));
        }
    }
}
