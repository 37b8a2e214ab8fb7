package com.dalneno.videopaper.activity.diymake;

/**
 * A made video to be set as the desktop (live) wallpaper, with the playlist switched off.
 */
public class DesktopWallpaperTask extends PlaylistTask {

    public DesktopWallpaperTask(String path, String coverPath, long duration) {
        super(path, coverPath, duration);
    }
}
