package com.dalneno.corelib.util;

import com.dalneno.corelib.common.AppPaths;

/**
 * Where a playlist's live video is kept: its id and the digest of its url, in the HD playlist
 * folder.
 */
public class VideoPathUtils {

    public static String getVideoPath(String liveId, String url) {
        return AppPaths.VIDEO_DISK_PLAYLIST_HD_DIR + liveId + "_" + DigestUtil.md5(url == null ? "" : url) + ".mp4";
    }
}
