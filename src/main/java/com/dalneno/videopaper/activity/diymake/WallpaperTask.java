package com.dalneno.videopaper.activity.diymake;

import com.dalneno.corelib.bean.WallpaperInfo2;

import java.io.File;

/**
 * A made (or local) video to be set as the lock screen wallpaper. As WallpaperApplyHelper reads
 * it: the author is the video's path, the cover its cover picture, the description its id.
 */
public class WallpaperTask implements WallpaperInfo2 {
    protected final String path;
    protected final String coverPath;

    public WallpaperTask(String path, String coverPath) {
        this.path = path;
        this.coverPath = coverPath;
    }

    @Override
    public String getName() {
        return path == null ? "" : new File(path).getName();
    }

    @Override
    public String getAuthor() {
        return path;
    }

    @Override
    public String getPreviewUrl() {
        return coverPath;
    }

    @Override
    public String getCoverUrl() {
        return coverPath;
    }

    @Override
    public String getDescription() {
        return path == null ? "" : String.valueOf(path.hashCode());
    }
}
