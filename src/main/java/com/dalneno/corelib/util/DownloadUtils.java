package com.dalneno.corelib.util;

/**
 * Keys of video download tasks: the key joins the video id and its identifier, the task id joins
 * the key and the video id.
 */
public class DownloadUtils {

    public static String buildKey(String videoId, String identifier) {
        return videoId + "_" + identifier;
    }

    public static String buildTaskId(String key, String videoId) {
        return key + "|" + videoId;
    }
}
