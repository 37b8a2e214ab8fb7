/*
 * Plays one chosen video over and over: getVideo returns the same stored item in either direction,
 * whatever cursor the base class keeps. The item is the settings' selected video id looked up in
 * the playlist DAO. It is loaded at construction and again whenever
 * "event_playlist_loop_video_change" arrives, after which "event_playlist_change" is posted so
 * every registered strategy reloads. selectVideo can replace it with the next cached video found
 * by walking a throwaway sequential strategy.
 */
package nordaria.playlist;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.videopaper.model.PlaylistDao;

import nordaria.event.EventBus;
import nordaria.event.EventListener;
import nordaria.app.SettingsStore;

public class LoopVideoStrategy extends PlaylistStrategy implements EventListener {
    WallpaperItem lastVideo;
    PlaylistDao model;

    @Override
    public List<WallpaperItem> loadPlaylist() {
        // The base constructor calls this before this class's constructor body runs, so model is
        // still null on the first call.
        ensureModel();
        return model.queryAll();
    }

    public LoopVideoStrategy() {
        EventBus.getInstance().register("event_playlist_loop_video_change", this);

        ensureModel();
        loadSelectedVideo();
    }

    private void ensureModel() {
        if (model == null) {
            model = new PlaylistDao();
        }
    }

    private List<WallpaperItem> loadSelectedVideo() {
        List<WallpaperItem> list = new ArrayList<WallpaperItem>();
        String selectedTitle = SettingsStore.getInstance(context).getSelectedVideoId();
        WallpaperItem video = model.findByVideoId(selectedTitle);
        if (video != null) {
            lastVideo = video;
            list.add(video);
        }

        return list;
    }

    @Override
    public WallpaperItem getVideo(boolean forward) {
        if (lastVideo == null) {

        }

        return lastVideo;
    }

    public void selectVideo(boolean forward) {
        SequentialStrategy sequence = new SequentialStrategy();
        WallpaperItem video = PlayManager.pickVideo(sequence, forward);
        // The temporary strategy registered itself for playlist changes in its own constructor, so
        // it is removed from the bus once it has been used.
        EventBus.getInstance().unregister(sequence);
        if (video != null) {
            lastVideo = video;
        }
    }

    @Override
    public void dealEvent(String type, Bundle data) {
        if ("event_playlist_loop_video_change".equals(type)) {
            loadSelectedVideo();
            EventBus.getInstance().post("event_playlist_change", null);
        }
    }
}
