package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Butter Knife click binding that hands clicks to the activity.
 */
class TopicListBinderClickListener extends DebouncingOnClickListener {
    final TopicListActivity$$ViewBinder topicListBinder;
    final TopicListActivity topicListActivity;

    TopicListBinderClickListener(TopicListActivity$$ViewBinder topicListBinder, TopicListActivity topicListActivity) {
        this.topicListBinder = topicListBinder;
        this.topicListActivity = topicListActivity;
    }

    @Override
    public void doClick(View view) {
        // DebouncingOnClickListener drops clicks that arrive before it re-enables itself, so
        // doClick is not repeated.
        topicListActivity.onViewClicked(view);
    }
}
