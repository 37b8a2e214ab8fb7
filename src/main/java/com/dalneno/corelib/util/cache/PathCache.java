package com.dalneno.corelib.util.cache;

import com.dalneno.corelib.video.VideoCacheManager;

import java.io.File;

/**
 * The local file of a video url, when the video cache holds it.
 */
public class PathCache {

    private static final PathCache INSTANCE = new PathCache();

    public static PathCache getInstance() {
        return INSTANCE;
    }

    /** The cached file's path, or null. */
    public String getPath(String url) {
        if (url == null) {
            return null;
        }
        File f = VideoCacheManager.getInstance().getCache().getCachedFile(url);
        return f == null ? null : f.getPath();
    }
}
