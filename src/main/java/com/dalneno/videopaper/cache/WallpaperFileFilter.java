/*
 * Accepts only regular files, skipping directories, when loadAll lists the config directory; the
 * owner is ignored.
 */
package com.dalneno.videopaper.cache;

import java.io.File;
import java.io.FileFilter;

class WallpaperFileFilter implements FileFilter {

    WallpaperFileFilter(VideoWallpaperStore owner) {
    }

    @Override
    public boolean accept(File pathname) {
        return pathname.isFile();
    }
}
