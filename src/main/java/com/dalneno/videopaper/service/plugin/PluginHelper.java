package com.dalneno.videopaper.service.plugin;

import com.dalneno.corelib.bean.WallpaperItem;

import nordaria.playlist.PlayManager;

/**
 * The app's side of the wallpaper plugin's playback: which wallpaper item plays now, and telling
 * the player that the playlist has changed.
 */
public class PluginHelper {

    public static WallpaperItem getCurrentItem() {
        return PlayManager.getInstance().getCurrentVideo();
    }

    public static void setCurrentItem(WallpaperItem item) {
        PlayManager.getInstance().setCurrentVideo(item);
    }

    /**
     * Same as setCurrentItem; the name some callers use.
     */
    public static void setCurrentVideo(WallpaperItem item) {
        setCurrentItem(item);
    }

    /**
     * Rebuilds the player's strategy, so it walks the new playlist. The item playing now stays.
     */
    public static void notifyPlaylistChanged() {
        WallpaperItem current = getCurrentItem();
        PlayManager.reset();
        PlayManager.getInstance().setCurrentVideo(current);
    }
}
