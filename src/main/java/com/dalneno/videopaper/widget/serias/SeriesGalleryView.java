package com.dalneno.videopaper.widget.serias;

import java.util.ArrayList;

/**
 * The fullscreen series gallery as its presenter (ViewGalleryPresenter) drives it: pages, download
 * state and progress, arrows, title and playback of the selected page.
 */
public interface SeriesGalleryView {
    void setState(int state);

    void setTitle(String title);

    void setVideoList(ArrayList videoList);

    void setControlsMode(int mode);

    void playVideo(int position, String file, boolean loop);

    void setProgress(int progress, String percentage);

    void showPageCover(int position);

    void setNextVisible(boolean visible);

    void setPrevVisible(boolean visible);

    void updateSizeInfo();
}
