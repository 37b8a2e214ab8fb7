/*
 * Receives either the loaded MediaItem list or a failure from a list load.
 */
package com.dalneno.videopaper.activity.view;

import com.dalneno.corelib.bean.MediaItem;

import java.util.ArrayList;

public interface VideoListCallback {
    void onDataLoaded(ArrayList<MediaItem> items);
    void onLoadFailed();
}
