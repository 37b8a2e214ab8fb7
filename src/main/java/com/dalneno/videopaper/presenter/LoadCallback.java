package com.dalneno.videopaper.presenter;

import com.dalneno.videopaper.event.model.Wallpaper;

import java.util.ArrayList;

/**
 * What a loading screen or task hears of a load. onLoadFailed is always taken; the others have
 * defaults, so each side takes the results it loads.
 */
public interface LoadCallback {

    void onLoadFailed();

    /** The load began. */
    default void showLoading() {
    }

    /** Videos (wallpapers) loaded by id. */
    default void onVideosLoaded(ArrayList<Wallpaper> items) {
    }

    /** A series loaded; auto when the load was not asked for by the user. */
    default void onSeriesLoaded(Object series, boolean auto) {
    }

    /** One item's data loaded; localFileUsed when it came from the device. */
    default void onDataLoaded(Object data, boolean localFileUsed) {
    }

    default void onDownloadToggled(boolean start) {
    }

    default void onDownloadResult(boolean success) {
    }
}
