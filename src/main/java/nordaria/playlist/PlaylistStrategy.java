/*
 * Each subclass supplies loadPlaylist, and the base class keeps a cursor that getVideo moves
 * forward or back with wraparound. onBoundary is called at each wrap so a subclass can reorder the
 * list. refresh reloads the list and moves the cursor to the entry whose videoId matches the
 * selected id in SettingsStore.
 */
package nordaria.playlist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.dalneno.corelib.bean.WallpaperItem;

import nordaria.event.EventBus;
import nordaria.event.EventListener;
import nordaria.app.SettingsStore;

/**
 * Base for playback order strategies. It holds the loaded playlist and a cursor into it, and
 * reloads both whenever "event_playlist_change" arrives.
 */
public abstract class PlaylistStrategy implements EventListener {
    protected int position = 0;
    List<WallpaperItem> playlist = new ArrayList<WallpaperItem>();
    Context context;

    public int getCount() {
        return playlist != null ? playlist.size() : 0;
    }

    // Called when the position wraps around the playlist; subclasses may reorder it here.
    public void onBoundary() {

    }

    /**
     * A negative cursor, or one at or past the last index, wraps to 0 after onBoundary. For
     * example, with three items position 2 goes to 0 and position 0 goes to 1. With one item,
     * every call wraps back to 0.
     */
    private int nextIndex() {
        if (position < 0) {
            onBoundary();
            position = 0;
        } else if (position >= playlist.size() - 1) {
            onBoundary();
            position = 0;
        } else {
            position++;
        }

        return position;
    }

    /**
     * Mirror of nextIndex: with three items, position 0 wraps to 2 after onBoundary, an
     * out-of-range position is clamped to 2, and position 1 goes to 0.
     */
    private int previousIndex() {
        if (position <= 0) {
            onBoundary();
            position = playlist.size() - 1;
        } else if (position > playlist.size() - 1) {
            onBoundary();
            position = playlist.size() - 1;
        } else {
            position--;
        }

        return position;
    }

    public WallpaperItem getVideo(boolean forward) {
        WallpaperItem video = null;

        // An empty list returns null and leaves the cursor untouched.
        if (playlist != null && playlist.size() != 0) {
            int index = forward ? nextIndex() : previousIndex();
            if (index >= 0 && index < playlist.size()) {
                video = playlist.get(index);
            }

            position = index;
        }

        return video;
    }

    public abstract List<WallpaperItem> loadPlaylist();

    public PlaylistStrategy() {
        // This runs before any subclass field initializer or constructor body, so loadPlaylist
        // must work on a subclass that is not yet constructed; the subclasses create their DAO
        // lazily for that reason.
        refresh();
        EventBus.getInstance().register("event_playlist_change", this);
    }

    private void refresh() {
        // size() is called on the result, so loadPlaylist must not return null. If no entry
        // matches the selected id, the cursor keeps its old value, which nextIndex and
        // previousIndex bring back into range; if several entries match, the last one wins.
        playlist = loadPlaylist();
        String selectedTitle = SettingsStore.getInstance(context).getSelectedVideoId();
        for (int i = 0; i < playlist.size(); i++) {
            WallpaperItem video = playlist.get(i);
            if (video != null && !TextUtils.isEmpty(video.videoId) && video.videoId.equals(selectedTitle)) {
                position = i;
            }
        }
    }

    @Override
    public void dealEvent(String type, Bundle data) {
        if ("event_playlist_change".equals(type)) {
            refresh();
        }
    }
}
