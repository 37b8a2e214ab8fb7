package com.dalneno.videopaper.activity.diymake;

import com.dalneno.corelib.bean.MetaProvider;

/**
 * A made (or local) video to be set as the desktop (live) wallpaper: its file is both the url and
 * the path, its id is made from the path.
 */
public class PlaylistTask extends WallpaperTask implements MetaProvider {
    protected final long duration;

    public PlaylistTask(String path, String coverPath, long duration) {
        super(path, coverPath);
        this.duration = duration;
    }

    public String getUrl() {
        return path;
    }

    public String getPath() {
        return path;
    }

    public String getId() {
        return getDescription();
    }

    @Override
    public String getName2() {
        return getName();
    }

    @Override
    public String getCoverUrl2() {
        return coverPath;
    }

    @Override
    public String getDescription2() {
        return getName();
    }

    @Override
    public long getDuration() {
        return duration;
    }

    /**
     * Made by the user (DIY).
     */
    @Override
    public String getCategory() {
        return "diy";
    }
}
