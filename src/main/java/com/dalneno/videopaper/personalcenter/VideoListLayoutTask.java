/*
 * Resets both the thumbnail grid and the list view to fill their FrameLayout parent in width and
 * height.
 */
package com.dalneno.videopaper.personalcenter;

import android.widget.FrameLayout;

class VideoListLayoutTask implements Runnable {

    final PersonalCenterCommonVideoListView view;

    VideoListLayoutTask(PersonalCenterCommonVideoListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // One params object is shared by both views, so changing it later would affect both.
        FrameLayout.LayoutParams gridViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        view.videoThumGridview.setLayoutParams(gridViewLayoutParams);
        view.videoListview.setLayoutParams(gridViewLayoutParams);
    }

}
