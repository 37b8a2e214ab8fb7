/*
 * Accepts only regular files, not directories, when listing a directory; the constructor ignores
 * its owner argument.
 */
package com.dalneno.videopaper.cache;

import java.io.File;
import java.io.FileFilter;

class FileOnlyFilter implements FileFilter {

    FileOnlyFilter(UnitWallpaperStore owner) {
    }

    @Override
    public boolean accept(File pathname) {
        return pathname.isFile();
    }
}
