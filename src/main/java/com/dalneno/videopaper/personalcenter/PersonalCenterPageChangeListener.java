package com.dalneno.videopaper.personalcenter;

import android.support.v4.view.ViewPager;

import com.dalneno.corelib.video.VideoPlayer;

class PersonalCenterPageChangeListener implements ViewPager.OnPageChangeListener {

    final PersonalCenterMainActivity activity;

    PersonalCenterPageChangeListener(PersonalCenterMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        
    }

    @Override
    public void onPageSelected(int arg0) {
        ((PersonalCenterCommonVideoListView) activity.pageViews.get(arg0)).adjustLayout();
        ((PersonalCenterCommonVideoListView) activity.pageViews.get(arg0)).loadVideos();
        VideoPlayer.getInstance().stop();
    }

}
