/*
 * Reacts when a new page is selected in the personal center pager. The selected page's video list
 * view adjusts its layout and loads its videos, then the shared video player is stopped. The two
 * scroll callbacks are left empty.
 */
package com.dalneno.videopaper.personalcenter;

import android.support.v4.view.ViewPager;

import com.dalneno.corelib.video.VideoPlayer;

class PersonalCenterPageChangeListener implements ViewPager.OnPageChangeListener {

    final PersonalCenterMainActivity activity;

    PersonalCenterPageChangeListener(PersonalCenterMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
        ((PersonalCenterCommonVideoListView) activity.pageViews.get(position)).adjustLayout();
        ((PersonalCenterCommonVideoListView) activity.pageViews.get(position)).loadVideos();
        // Stopping after the switch keeps a video started on the previous page from playing on.
        VideoPlayer.getInstance().stop();
    }

}
