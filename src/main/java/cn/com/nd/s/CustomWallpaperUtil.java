package cn.com.nd.s;

import java.io.File;

import nordaria.config3.StoragePaths;

/**
 * The user's own lock wallpaper, kept as wallpaper.jpg in the default folder (read by the lock
 * background in the custom wallpaper mode).
 */
public class CustomWallpaperUtil {

    public static final String CUSTOM_WALLPAPER_PATH = StoragePaths.DIR_DEFAULT + "wallpaper.jpg";

    /** Deletes the custom wallpaper, so the lock falls back to its own background. */
    public static void clear() {
        File f = new File(CUSTOM_WALLPAPER_PATH);
        if (f.exists()) {
            f.delete();
        }
    }
}
