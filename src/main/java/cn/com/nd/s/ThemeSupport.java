package cn.com.nd.s;

import java.io.File;

import nordaria.config3.StoragePaths;

/**
 * Prepares the folders a lock theme is read from and written to before a theme is applied.
 */
public class ThemeSupport {

    public static void init() {
        String[] dirs = {StoragePaths.DIR_THEME, StoragePaths.BASE_DIR_LOCK, StoragePaths.DIR_WALLPAPER};
        for (String dir : dirs) {
            File f = new File(dir);
            if (!f.exists()) {
                f.mkdirs();
            }
        }
    }
}
