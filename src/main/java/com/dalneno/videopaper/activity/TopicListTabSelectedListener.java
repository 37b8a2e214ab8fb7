/*
 * Tab selection listener for the topic screen whose three callbacks are all empty. Selecting,
 * leaving or reselecting a tab triggers nothing here.
 */
package com.dalneno.videopaper.activity;

import android.support.design.widget.TabLayout;

class TopicListTabSelectedListener implements TabLayout.OnTabSelectedListener {
    final TopicListActivity topicListActivity;

    TopicListTabSelectedListener(TopicListActivity topicListActivity) {
        this.topicListActivity = topicListActivity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
