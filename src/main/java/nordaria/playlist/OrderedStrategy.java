/*
 * Builds the playlist from the first page of subscribed items, sorted by the items' own natural
 * order, and steps through it with the base class cursor.
 */
package nordaria.playlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.dalneno.corelib.bean.WallpaperItem;

import nordaria.data.SubscribeUserStore;

public class OrderedStrategy extends PlaylistStrategy {

    public List<WallpaperItem> sort(List<WallpaperItem> playlist) {
        // Null or empty input yields a fresh empty list, so the base refresh never gets null;
        // otherwise the list is sorted in place and the same object is returned.
        if (playlist == null || playlist.size() == 0) {
            playlist = new ArrayList<WallpaperItem>();
        } else {
            Collections.sort(playlist);
        }

        return playlist;
    }

    @Override
    public List<WallpaperItem> loadPlaylist() {
        List<WallpaperItem> allItems = SubscribeUserStore.getInstance().getItemsPage(1);
        return sort(allItems);
    }
}
