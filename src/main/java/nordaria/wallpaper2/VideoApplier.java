/*
 * Chooses between applying a downloaded video directly and opening the live-wallpaper screen,
 * depending on whether VideoCache finds an existing local file for the video.
 */
package nordaria.wallpaper2;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.corelib.bean.WallpaperItem;

import nordaria.common.FileUtil;
import nordaria.media3.VideoCache;
import nordaria.playlist.PlayManager;

public class VideoApplier {

    /**
     * 视频已下载则直接设为视频壁纸，否则打开动态壁纸设置界面
     */
    public static void applyOrSetLiveWallpaper(Context context, String path, String thumb, String videoId,
            String authorId, String identifier, String fileMD5, long size, String name) {
        String cachedPath = VideoCache.findExistingFile(videoId, identifier, path);
        // An empty lookup result and a path that no longer exists both count as not downloaded; in
        // that case the remote path and thumbnail go to setLiveWallpaper.
        if (TextUtils.isEmpty(cachedPath) || !FileUtil.fileExists(cachedPath)) { // 文件没有下载
            WallpaperDispatcher.setLiveWallpaper(context, path, thumb);
        } else {
            // The current video is set before applyVideoPaper runs, because that method reads
            // PlayManager's current item to decide whether to return home.
            WallpaperItem item = WallpaperItem.createVideo(videoId + "", authorId + "",
                    thumb, path, identifier, fileMD5, size, name);
            PlayManager.getInstance().setCurrentVideo(item);
            WallpaperDispatcher.applyVideoPaper(context, cachedPath, videoId + "");
        }
    }
}
