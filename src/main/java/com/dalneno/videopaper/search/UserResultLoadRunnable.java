/*
 * Fetches one page of user search results for the shared keyword and the view's current page, adds
 * them to the adapter, then posts UI updates through the view's handler.
 */
package com.dalneno.videopaper.search;

import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.videopaper.event.FollowerRepository;

class UserResultLoadRunnable implements Runnable {
    final SearchUserResultView view;

    UserResultLoadRunnable(SearchUserResultView parent) {
        this.view = parent;
    }

    @Override
    public void run() {
        LoadResult result = FollowerRepository.searchUsers(SearchResultView.keyword, view.page);
        if (result != null && result.data != null && result.data.size() > 0) {
            // The data is added on this thread before the append update is posted.
            view.adapter.addData(result.data);
            view.handler.post(new UserResultAppendRunnable(this));
        }
        // The finish update is posted every time, including when the result is null or empty.
        view.handler.post(new UserResultFinishRunnable(this));
    }
}
