package com.dalneno.corelib.rv;

/**
 * Load progress of a paged adapter. The adapter calls onLoadStart when a page starts loading,
 * onLoadFinished when it failed or came back empty, and onDataLoaded with the number of items a
 * page added. The other names are the forms screens implement; each hands on to the next, so an
 * implementer overrides only the one it uses.
 */
public interface OnDataChangeListener {

    // ----- a page starts loading
    default void onLoadStart(boolean loadMore) {
        onLoading(loadMore);
    }

    default void onLoading(boolean loadMore) {
        onLoadingChanged(loadMore);
    }

    default void onLoadingChanged(boolean loadMore) {
    }

    // ----- a page failed (success false) or came back empty
    default void onLoadFinished(boolean loadMore, boolean success, int code, String message) {
        onLoadError(loadMore, success, code, message);
    }

    default void onLoadError(boolean loadMore, boolean success, int code, String message) {
        onLoadFinish(loadMore, success, code, message);
    }

    default void onLoadFinish(boolean loadMore, boolean success, int code, String message) {
        onDataLoaded(loadMore, success, code, message);
    }

    default void onDataLoaded(boolean loadMore, boolean success, int code, String message) {
        onLoadResult(loadMore, success, code, message);
    }

    default void onLoadResult(boolean loadMore, boolean success, int code, String message) {
        onLoadFailed(loadMore, success, code, message);
    }

    default void onLoadFailed(boolean loadMore, boolean success, int code, String message) {
    }

    // ----- a page was loaded and added count items
    default void onDataLoaded(boolean loadMore, int count) {
        onLoadComplete(loadMore, count);
    }

    default void onLoadComplete(boolean loadMore, int count) {
        onLoadMoreFinish(loadMore, count);
    }

    default void onLoadMoreFinish(boolean loadMore, int count) {
        onLoadMoreFinished(loadMore, count);
    }

    default void onLoadMoreFinished(boolean loadMore, int count) {
        onRefreshDone(loadMore, count);
    }

    default void onRefreshDone(boolean loadMore, int count) {
        onRefreshResult(loadMore, count);
    }

    default void onRefreshResult(boolean loadMore, int count) {
        onDataRefreshed(loadMore, count);
    }

    default void onDataRefreshed(boolean loadMore, int count) {
        onLoadFinished(loadMore, count);
    }

    default void onLoadFinished(boolean loadMore, int count) {
    }
}
