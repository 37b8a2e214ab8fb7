package com.dalneno.corelib.common;

import android.os.Environment;

/**
 * The app's folders on external storage (all ending in "/"), its product id, and the packages
 * that may run its video wallpaper for it.
 */
public class AppPaths {

    /** The product id the ad and http services know the app by. */
    public static final int PRODUCT_ID = 6;

    /** Launchers that run the video wallpaper service on the app's behalf. */
    public static final String WALLPAPER_SERVICE_PACKAGE = "com.nd.android.pandahome2";
    public static final String WALLPAPER_SERVICE_PACKAGE_ALT = "com.nd.hilauncherdev";
    public static String launcherPackage = WALLPAPER_SERVICE_PACKAGE;

    public static final String SDCARD = Environment.getExternalStorageDirectory().getPath();
    public static final String BASE_DIR = SDCARD + "/Videopaper/";

    public static final String Ad_SOURCE_BASE_DIR = BASE_DIR + "ad/";
    public static final String IMAGE_SOURCE_BASE_DIR = BASE_DIR + "image/";
    public static final String VIDEO_THIRD_PART_RES_BASE_DIR = BASE_DIR + "thirdpart/";
    public static final String WIFI_DOWNLOAD_PATH = BASE_DIR + "WifiDownload/";

    public static final String SOURCE_TEMP_DIR = BASE_DIR + "temp/";
    public static final String SOURCE_TEMP_IMG_DIR = SOURCE_TEMP_DIR + "img/";
    public static final String SOURCE_TEMP_VIDEO_DIR = SOURCE_TEMP_DIR + "video/";
    public static final String SOURCE_TEMP_SHARE_IMG_DIR = SOURCE_TEMP_DIR + "share/";
    public static final String SOURCE_TEMP_ONLINE_CACHE = SOURCE_TEMP_DIR + "online/";

    public static final String VIDEO_DISK_CACHE_DIR = BASE_DIR + "cache/video/";
    public static final String VIDEO_DISK_PLAYLIST_DIR = BASE_DIR + "cache/playlist/";
    public static final String VIDEO_DISK_PLAYLIST_HD_DIR = BASE_DIR + "cache/playlist_hd/";

    /** The folder of the app's data files, created at start-up. */
    public static String getDataDir() {
        return BASE_DIR + "data/";
    }
}
