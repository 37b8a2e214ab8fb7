package com.dalneno.videopaper.favorite;

import com.dalneno.videopaper.cache.SubscribedVideo;

/** Builds a wallpaper-list entry from a detail page's video. */
public class FavoriteItemFactory {
    public static SubscribedVideo create(String videoId, String userId, String title, String url, String coverUrl,
                                         long fileSize, String md5, String category) {
        return SubscribedVideo.create(videoId, userId, coverUrl, url, category, md5, fileSize, title);
    }
}
