/*
 * Answers the list's load-more request by asking the activity's adapter to load the next batch
 * with the activity's stored args.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.videopaper.adapter.recyclerview.LoadMoreListener;

class TagSubListRefreshListener implements LoadMoreListener {
    final TagSubListActivity tagSubListActivity;

    TagSubListRefreshListener(TagSubListActivity tagSubListActivity) {
        this.tagSubListActivity = tagSubListActivity;
    }

    @Override
    public void onLoadMore() {
        tagSubListActivity.adapter.loadMore(tagSubListActivity.args);

    }
}
