package com.dalneno.videopaper.widget.serias;

import com.dalneno.videopaper.model.VideoItem;

import java.util.ArrayList;

/**
 * The videos of the fullscreen series gallery with one PlayRequest per position.
 */
interface VideoManager {
    void setItems(ArrayList items);

    VideoItem getItem(int position);

    PlayRequest getRequest(int position);

    /**
     * The request of position when it has something to play, else null.
     */
    PlayRequest getPlayRequest(int position);

    PlayRequest findRequest(String identification);

    int getState(int position);

    void updateState(int position, int state);

    void startDownload(int position);
}
