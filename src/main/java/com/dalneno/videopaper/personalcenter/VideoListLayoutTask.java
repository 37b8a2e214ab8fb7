package com.dalneno.videopaper.personalcenter;

import android.widget.FrameLayout;

class VideoListLayoutTask implements Runnable {

    final PersonalCenterCommonVideoListView view;

    VideoListLayoutTask(PersonalCenterCommonVideoListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        FrameLayout.LayoutParams gridViewLayoutParams = new FrameLayout.LayoutParams(-1, -1);
        view.videoThumGridview.setLayoutParams(gridViewLayoutParams);
        view.videoListview.setLayoutParams(gridViewLayoutParams);
    }

}
