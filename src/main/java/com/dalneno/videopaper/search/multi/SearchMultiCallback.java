package com.dalneno.videopaper.search.multi;

/**
 * The "more" links of the combined search page; the host shows the full result list of a kind.
 */
public interface SearchMultiCallback {
    void onMoreUsersClick();

    void onMoreTopicsClick();

    void onMoreTemplatesClick();

    void onMoreWallpapersClick();

    void onMoreQqWechatWallpapersClick();

    void onMoreVideosClick();
}
