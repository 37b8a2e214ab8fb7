/*
 * Restyles the topic screen's toolbar as the app bar collapses. At offset 0, fully expanded, it
 * shows the dark share and back icons and white unselected tab text, and hides the title. When
 * fully collapsed it shows the light icons and gray tab text, and shows the title. In between, the
 * scrolled distance is divided by the header height minus the toolbar height. The icons and tab
 * colour switch to the collapsed style above half of that ratio, and the title shows from 0.85 on.
 */
package com.dalneno.videopaper.activity;

import android.content.res.Resources;
import android.support.design.widget.AppBarLayout;
import android.view.View;

import com.dalneno.videopaper.R;

class TopicListAppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    final TopicListActivity topicListActivity;

    TopicListAppBarOffsetListener(TopicListActivity topicListActivity) {
        this.topicListActivity = topicListActivity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // This is the scroll distance over which the in-between styling is measured, from the
        // detail header's current height minus the toolbar's.
        float toobarAreaRl = topicListActivity.topicDetailRl.getHeight() - topicListActivity.toolbarRl.getHeight();
        // AppBarLayout reports offsets of 0 or below while collapsing, so the absolute value is
        // the distance scrolled.
        int hsum = Math.abs(verticalOffset);

        if (verticalOffset == 0) {
            topicListActivity.toolbarTitle.setVisibility(View.GONE);
            topicListActivity.toolbarShare.setBackgroundResource(R.drawable.activity_topic_share_dark);
            topicListActivity.toolbarBack.setBackgroundResource(R.drawable.activity_topic_back_dark);
            topicListActivity.mTabLayout.setUnSelectColor(1, topicListActivity.getResources().getColor(R.color.white));
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            topicListActivity.toolbarTitle.setVisibility(View.VISIBLE);
            topicListActivity.toolbarShare.setBackgroundResource(R.drawable.activity_topic_share);
            topicListActivity.toolbarBack.setBackgroundResource(R.drawable.activity_topic_back);
            topicListActivity.mTabLayout.setUnSelectColor(1, topicListActivity.getResources().getColor(R.color.topic_tablayout_gray));
        } else {
            topicListActivity.toolbarTitle.setVisibility(View.GONE);
            // Example: a 400 px header and a 150 px toolbar give 250. An offset of -150 gives 0.6,
            // so the light icons and gray tabs are used, but the title stays hidden until about
            // 213 px (0.85).
            float rate = hsum / toobarAreaRl;
            double pos = rate;

            // A resource that cannot be found is only logged, so styling already applied in this
            // pass stays as it is.
            try {
                if ((pos) > 0.5) {
                    topicListActivity.toolbarShare.setBackgroundResource(R.drawable.activity_topic_share);
                    topicListActivity.toolbarBack.setBackgroundResource(R.drawable.activity_topic_back);
                    topicListActivity.mTabLayout.setUnSelectColor(1, topicListActivity.getResources().getColor(R.color.topic_tablayout_gray));
                } else {
                    topicListActivity.toolbarShare.setBackgroundResource(R.drawable.activity_topic_share_dark);
                    topicListActivity.toolbarBack.setBackgroundResource(R.drawable.activity_topic_back_dark);
                    topicListActivity.mTabLayout.setUnSelectColor(1, topicListActivity.getResources().getColor(R.color.white));
                }

                float ratio = hsum / toobarAreaRl;
                if (ratio >= 0.85) {
                    topicListActivity.toolbarTitle.setVisibility(View.VISIBLE);
                } else {
                    topicListActivity.toolbarTitle.setVisibility(View.GONE);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
