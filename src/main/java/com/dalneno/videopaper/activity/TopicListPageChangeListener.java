/*
 * Page-change hook for the topic pager. Selecting a page only runs the base class behaviour, so it
 * adds nothing of its own.
 */
package com.dalneno.videopaper.activity;

import android.support.v4.view.ViewPager;

class TopicListPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final TopicListActivity topicListActivity;

    TopicListPageChangeListener(TopicListActivity topicListActivity) {
        this.topicListActivity = topicListActivity;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
    }
}
