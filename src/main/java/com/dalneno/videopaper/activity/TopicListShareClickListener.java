/*
 * A debounced click listener that sends the share control's view to the topic activity's common
 * onViewClicked handler. Butter Knife drops quick repeat taps before they reach it.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TopicListShareClickListener extends DebouncingOnClickListener {
    final TopicListActivity$$ViewBinder topicListBinder;
    final TopicListActivity topicListActivity;

    TopicListShareClickListener(TopicListActivity$$ViewBinder topicListBinder, TopicListActivity topicListActivity) {
        this.topicListBinder = topicListBinder;
        this.topicListActivity = topicListActivity;
    }

    @Override
    public void doClick(View view) {
        topicListActivity.onViewClicked(view);
    }
}
