package nordaria.router;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.detail.VideoDetailLauncher;

import java.util.ArrayList;
import java.util.List;

import nordaria.app.AppGlobals;

/**
 * Opens the video detail screen for an item of a feed: with the feed's list when given, so the
 * user can swipe on, otherwise with the item alone.
 */
public class DataLauncher {

    public static void openDetail(String id, String title, String subtitle, String author, String description,
                                  int sourceId, MediaItem item, int position, List<MediaItem> items, int sourceType) {
        List<MediaItem> list = items;
        if (list == null) {
            list = new ArrayList<MediaItem>();
            list.add(item);
        }
        VideoDetailLauncher.openVideoDetail(AppGlobals.getContext(), list, item, position, title, "",
                sourceId, sourceType, 0);
    }
}
