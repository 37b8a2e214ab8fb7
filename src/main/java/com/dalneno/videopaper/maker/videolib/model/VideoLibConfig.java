package com.dalneno.videopaper.maker.videolib.model;

/**
 * Where the video maker was entered from, kept while its screens run: the editor and the player
 * go back to that place. launchType: 0 the local video tab of the publish screen, 1 the
 * recorder, 2 the publish history, 3 the local picture tab, 4 the local picture preview, 5 a DIY
 * preview.
 */
public class VideoLibConfig {
    public static int launchType;
    /** The recorder was opened for a talk moment. */
    public static boolean talkMomentMode;
    /** The finished video is handed to the caller instead of the publish screen. */
    public static boolean uploadOutside;
    /** A finished video may be uploaded without the publish screen. */
    public static boolean enableDirectUpload;
    /** The home screen was reached from the video maker. */
    public static boolean fromVideoLib;
}
