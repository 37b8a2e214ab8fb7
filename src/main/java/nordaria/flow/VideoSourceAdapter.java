/*
 * Adapts a WallpaperItem to WallpaperInfo2. getCoverUrl returns the video url and getDescription
 * the video id, while name, author and preview url are always null.
 */
package nordaria.flow;

import com.dalneno.corelib.bean.WallpaperInfo2;
import com.dalneno.corelib.bean.WallpaperItem;

public class VideoSourceAdapter implements WallpaperInfo2 {

    private String videoId;
    private String videoUrl;

    /**
     * Both strings are read once here, so later reassignments on the item are not seen; a null
     * item throws.
     */
    public VideoSourceAdapter(WallpaperItem wallpaperItem) {
        this.videoId = wallpaperItem.videoId;
        this.videoUrl = wallpaperItem.videoUrl;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getAuthor() {
        return null;
    }

    @Override
    public String getPreviewUrl() {
        return null;
    }

    @Override
    public String getCoverUrl() {
        return videoUrl;
    }

    @Override
    public String getDescription() {
        return videoId;
    }
}
