/*
 * Plays the playlist DAO's entries in random order. The list is loaded in DAO order and shuffled
 * in place each time the base cursor wraps, so each later pass uses a new order. The first pass
 * after a load is not shuffled.
 */
package nordaria.playlist;

import java.util.Collections;
import java.util.List;

import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.videopaper.model.PlaylistDao;

public class ShuffleStrategy extends PlaylistStrategy {

    PlaylistDao model;

    @Override
    public List<WallpaperItem> loadPlaylist() {
        ensureModel();
        return model.queryAll();
    }

    public ShuffleStrategy() {
        ensureModel();
    }

    private void ensureModel() {
        if (model == null) {
            model = new PlaylistDao();
        }
    }

    @Override
    public void onBoundary() {
        Collections.shuffle(playlist);
    }
}
