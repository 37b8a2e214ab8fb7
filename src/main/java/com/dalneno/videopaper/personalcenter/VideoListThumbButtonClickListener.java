/*
 * Switches the video page to thumbnail grid mode. It highlights the thumbnail button, greys the
 * list button and adjusts the layout. It then gives the grid adapter the full video list and shows
 * state 2, the state VideoListUpdateTask pairs with the grid. It also stops the shared video
 * player and reports the same analytics event as the list button.
 */
package com.dalneno.videopaper.personalcenter;

import android.graphics.Color;
import android.view.View;

import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.videopaper.R;
import com.dalneno.corelib.video.VideoPlayer;

class VideoListThumbButtonClickListener implements View.OnClickListener {

    final PersonalCenterCommonVideoListView view;

    VideoListThumbButtonClickListener(PersonalCenterCommonVideoListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        this.view.listBtnImg.setBackgroundResource(R.drawable.video_list_view_list_btn_normal);
        this.view.listBtnTxt.setTextColor(Color.parseColor("#999999"));
        this.view.thumBtnImg.setBackgroundResource(R.drawable.video_list_view_thum_btn_press);
        this.view.thumBtnTxt.setTextColor(Color.parseColor("#fc3a5f"));

        this.view.adjustLayout();
        this.view.gridAdapter.setVideoList(this.view.videoList);
        this.view.showState(2);

        VideoPlayer.getInstance().stop();

        AnalyticsReporter.onEvent(this.view.context, 11001004, "");
    }

}
