/*
 * Steps through every entry of the playlist DAO in the order the DAO returns them, wrapping at
 * both ends. The DAO is created lazily in loadPlaylist because the base constructor calls that
 * method before this constructor body runs.
 */
package nordaria.playlist;

import java.util.List;

import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.videopaper.model.PlaylistDao;

public class SequentialStrategy extends PlaylistStrategy {
    PlaylistDao model;

    @Override
    public List<WallpaperItem> loadPlaylist() {
        ensureModel();
        return model.queryAll();
    }

    public SequentialStrategy() {
        ensureModel();
    }

    private void ensureModel() {
        if (model == null) {
            model = new PlaylistDao();
        }
    }
}
