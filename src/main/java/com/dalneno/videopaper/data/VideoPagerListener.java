package com.dalneno.videopaper.data;

import java.util.ArrayList;

/** Result of a VideoLoader load: the videos (model.VideoInfo) in the order of the ids, or failure. */
public interface VideoPagerListener {
    void onVideosLoaded(ArrayList videos);

    void onLoadFailed();
}
