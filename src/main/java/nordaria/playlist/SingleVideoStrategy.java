/*
 * Builds a playlist of at most one item: the selected video among the subscribed items that are in
 * the video cache. With one item the base cursor wraps to 0 on every step, so the same video plays
 * in both directions.
 */
package nordaria.playlist;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.dalneno.corelib.bean.WallpaperItem;

import nordaria.data.SubscribeUserStore;
import nordaria.app.SettingsStore;
import nordaria.media3.VideoCache;

public class SingleVideoStrategy extends PlaylistStrategy {

    private List<WallpaperItem> findSelectedVideos() {
        List<WallpaperItem> result = new ArrayList<WallpaperItem>();

        // Only cached items are searched, so a selected video that is not cached yields an empty
        // list. A blank selected id also yields an empty list. Only entries that are videos with a
        // matching videoId count, and the first match ends the search.
        List<WallpaperItem> allItems = SubscribeUserStore.getInstance().getAllItems();
        allItems = VideoCache.filterCached(allItems);
        String selectedVideoId = SettingsStore.getInstance(context).getSelectedVideoId();
        if (!TextUtils.isEmpty(selectedVideoId)) {
            for (WallpaperItem item : allItems) {
                if (item == null) {
                    continue;
                }
                if (item.isVideo() && selectedVideoId.equals(item.videoId)) {
                    result.add(item);
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public List<WallpaperItem> loadPlaylist() {
        List<WallpaperItem> playlist = null;
        // The list is built only while the saved sequence type is 3; under any other type it is
        // empty, so getVideo returns null.
        switch (SettingsStore.getInstance(context).getSequenceType()) {
            case 3: {
                playlist = findSelectedVideos();
                break;
            }
            default: {
                playlist = new ArrayList<WallpaperItem>();
                break;
            }
        }

        return playlist;
    }
}
