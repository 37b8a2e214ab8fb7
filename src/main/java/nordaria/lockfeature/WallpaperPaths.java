/*
 * Holds wallpaper-related keys and constants and finds which of two candidate directories holds a
 * wallpaperback.xml file. The candidates are the given directory and a 91Wallpaper directory
 * beside it under the same parent, and a flag sets which is checked first.
 */
package nordaria.lockfeature;

import com.nd.hilauncherdev.kitset.util.LockFileUtil;

import nordaria.log.ErrorLogger;

import java.io.File;

/**
 * 桌面壁纸的路径查找类
 */
public class WallpaperPaths {

    public static String wallpaperPathKey = "current_wallpaper_path";
    public static String cachedWallpaperPath = "";

    public static final String ACTION_ONLINE_LOCK_LIST_REFRESH = "com.nd.lock.internal.online.lock.refresh";

    public static final String PROJECT_OPTION = "1900";
    public static final String BRANCH = "LockerZNS";
    public static final String MT = "4";

    /**
     * @param checkDirFirst 是否先查找dir路径
     */
    public static String findWallpaperDir(String dir, boolean checkDirFirst) {
        // Stays null when neither candidate has the file or when any step throws.
        String result = null;
        String wallpaperDirOrg = null;
        try {
            // 壁纸包路径
            File wallpaperDirOrgFile = new File(dir);
            // Example: dir "/sdcard/a/b" gives the sibling candidate "/sdcard/a/91Wallpaper/".
            wallpaperDirOrg = wallpaperDirOrgFile.getParent() + "/91Wallpaper/";

            // When both candidates contain the file, the flag alone decides which one is returned.
            if (checkDirFirst) {
                // 先查找dir路径
                if (LockFileUtil.isFileExits(dir + "/wallpaperback.xml")) {
                    result = dir;
                } else if (LockFileUtil.isFileExits(wallpaperDirOrg + "/wallpaperback.xml")) {
                    result = wallpaperDirOrg;
                }
            } else {
                // 先查找91Wallpaper路径
                if (LockFileUtil.isFileExits(wallpaperDirOrg + "/wallpaperback.xml")) {
                    result = wallpaperDirOrg;
                } else if (LockFileUtil.isFileExits(dir + "/wallpaperback.xml")) {
                    result = dir;
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return result;
    }

}
