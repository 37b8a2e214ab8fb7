/*
 * Loads one page of the follower activity's list. On the first run it creates the shared request
 * params with a page size of 20. It then asks the repository for fans when openType is 0, or for
 * the follow list when it is 1. A non-empty page is appended to the adapter; otherwise the
 * activity is marked as loaded. Either way, it posts FollowerLoadFinishTask to the activity's
 * handler at the end.
 */
package com.dalneno.videopaper.personalcenter;

import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.corelib.net.model.RequestParams;
import com.dalneno.videopaper.event.FollowerRepository;

class FollowerLoadTask implements Runnable {

    final FollowerListActivity activity;

    FollowerLoadTask(FollowerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.presenter == null) {
            activity.presenter = new RequestParams();
            activity.presenter.pageSize = 20;
        }

        LoadResult result = null;
        // Any other openType leaves result null, which is handled like an empty page.
        if (activity.openType == 0) {
            result = FollowerRepository.loadFansList(activity, activity.presenter);
        } else if (activity.openType == 1) {
            result = FollowerRepository.loadFollowList(activity, activity.presenter);
        }

        if (result != null && result.items != null && result.items.size() > 0) {
            activity.adapter.addItems(result.items);
        } else {
            activity.loaded = true;
        }

        activity.handler.post(new FollowerLoadFinishTask(this));
    }

}
