/*
 * Switches the video page to list mode. It highlights the list button, greys the thumbnail button
 * and adjusts the layout. It then gives the list adapter the view's full video list and shows
 * state 3, the state VideoListUpdateTask uses when the list view is visible. Each click also
 * reports an analytics event.
 */
package com.dalneno.videopaper.personalcenter;

import android.graphics.Color;
import android.view.View;

import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.videopaper.R;

class VideoListListButtonClickListener implements View.OnClickListener {

    final PersonalCenterCommonVideoListView view;

    VideoListListButtonClickListener(PersonalCenterCommonVideoListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        this.view.listBtnImg.setBackgroundResource(R.drawable.video_list_view_list_btn_press);
        this.view.listBtnTxt.setTextColor(Color.parseColor("#fc3a5f"));
        this.view.thumBtnImg.setBackgroundResource(R.drawable.video_list_view_thum_btn_normal);
        this.view.thumBtnTxt.setTextColor(Color.parseColor("#999999"));

        this.view.adjustLayout();
        this.view.listAdapter.setVideoList(this.view.videoList);
        this.view.showState(3);

        AnalyticsReporter.onEvent(this.view.context, 11001004, "");
    }

}
