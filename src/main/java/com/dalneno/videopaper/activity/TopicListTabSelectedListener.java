package com.dalneno.videopaper.activity;

import android.support.design.widget.TabLayout;

class TopicListTabSelectedListener implements TabLayout.b_2 {
    final TopicListActivity topicListActivity;

    TopicListTabSelectedListener(TopicListActivity topicListActivity) {
        this.topicListActivity = topicListActivity;
    }

    @Override
    public void a(TabLayout.d tab) {
    }

    @Override
    public void b(TabLayout.d tab) {
    }
}
