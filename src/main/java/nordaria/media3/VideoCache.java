/*
 * Decides whether a wallpaper video already sits on disk by probing a fixed set of places: HD
 * playlist files, several caches, the launcher and locker download directories, and the raw path.
 * hasLocalFile walks its own ordered list with isFile checks. hasAnyFile, findExistingFile and
 * deleteCache share the array built by getCandidatePaths. filterCached uses hasAnyFile to keep
 * only items that are present locally.
 */
package nordaria.media3;

import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.videopaper.loader.NativeHelper;

import nordaria.app.AppConfig;
import nordaria.videocache.PlaylistCache;
import nordaria.cache2.CacheManager;
import nordaria.common.CollectionUtils;
import nordaria.common.FileUtil;
import nordaria.common.HashUtils;
import nordaria.common.VideoPaperPaths;

import java.util.ArrayList;
import java.util.List;

public class VideoCache {
	
    /**
     * Returns at the first regular file found, so the order affects only cost. videoUrl is also
     * tested as a path, so a local file path given as the URL counts as present.
     */
    public static boolean hasLocalFile(String videoUrl, String videoId,
            String identifier) {
        String playlistPath = getHdPlaylistPath(videoUrl, videoId, identifier);
        if (FileUtil.isFile(playlistPath)) {
            return true;
        }

        String playlistKeyPath = getHdPlaylistKeyPath(videoUrl, videoId,
                identifier);
        if (FileUtil.isFile(playlistKeyPath)) {
            return true;
        }
        if (FileUtil.isFile(nordaria.videocache.VideoCache.getInstance().getCachedPath(videoUrl))) {
            return true;
        }

        String videoPaperPath = VideoPaperPaths.getResourcePath(videoId);
        if (FileUtil.isFile(videoPaperPath)) {
            return true;
        }

        String templatePath = NativeHelper.getResourcePath(videoUrl, videoId);
        if (FileUtil.isFile(templatePath)) {
            return true;
        }

        if (FileUtil.isFile(videoUrl)) {
            return true;
        }
        if (FileUtil.isFile(getLauncherPath(videoId))) {
            return true;
        }
        if (FileUtil.isFile(getLockerPath(videoId))) {
            return true;
        }
        return false;
    }

    /**
     * Nothing is inserted between the prefix and the id. For example, videoid "123" gives
     * LAUNCHER_DOWNLOAD + "123.mp4".
     */
    public static String getLauncherPath(String videoid) {
        return AppConfig.LAUNCHER_DOWNLOAD + videoid + ".mp4";
    }

    public static String getLockerPath(String videoid) {
        return AppConfig.LOCKER_DOWNLOAD + videoid + ".mp4";
    }

    /**
     * Always returns nine entries. Their order sets which path findExistingFile prefers, and the
     * last entry uses identifier itself as a path.
     */
    static String[] getCandidatePaths(String videoUrl, String videoId, String identifier) {

        String[] result = new String[]{
                getHdPlaylistPath(identifier, videoUrl, videoId),
                getHdPlaylistKeyPath(identifier, videoUrl, videoId),
                NativeHelper.getResourcePath(videoUrl, videoId),
                nordaria.videocache.VideoCache.getInstance().getCachedPath(identifier),
                PlaylistCache.getInstance().getCachedPath(identifier),
                CacheManager.getInstance().getCachedPath(identifier),
                getLauncherPath(videoUrl),
                getLockerPath(videoUrl),
                identifier
        };

        return result;
    }

    /**
     * Any candidate that passes fileExists is enough; findExistingFile also requires isFile.
     */
    public static boolean hasAnyFile(String videoUrl, String videoId, String identifier) {
        String[] candidates = getCandidatePaths(videoUrl, videoId, identifier);
        if (candidates == null || candidates.length <= 0)
            return false;

        for (String path : candidates) {
            if (FileUtil.fileExists(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first candidate in array order that exists and is a regular file, or null if
     * none is.
     */
    public static String findExistingFile(String videoUrl, String videoId, String identifier) {
        String[] candidates = getCandidatePaths(videoUrl, videoId, identifier);
        if (candidates == null || candidates.length <= 0)
            return null;

        for (String path : candidates) {
            if (FileUtil.fileExists(path) && FileUtil.isFile(path)) {
                return path;
            }
        }
        return null;
    }

    /**
     * Each existing candidate is deleted first, and then the template config path is deleted
     * regardless of whether it exists.
     */
    public static void deleteCache(String videoUrl, String videoId,
                                   String identifier) {
        String[] candidates = getCandidatePaths(videoUrl, videoId, identifier);
        if (candidates != null && candidates.length > 0) {
            for (String file : candidates) {
                if (FileUtil.fileExists(file)) {
                    FileUtil.deleteFileSafely(file);
                }
            }
        }

        String templatePath = NativeHelper.getConfigPath(videoUrl, videoId,
                false);
        FileUtil.deleteFileSafely(templatePath);
    }

    /**
     * Only videoUrl affects the result: it is the playlist directory plus the hash of the URL, and
     * the other two parameters are ignored.
     */
    public static String getHdPlaylistPath(String videoUrl, String videoId,
                                           String identifier) {
        return AppConfig.VIDEO_DISK_PLAYLIST_HD_DIR
                + HashUtils.hash(videoUrl);
    }

    /**
     * For example, videoId "42" and identifier "hd" give VIDEO_DISK_PLAYLIST_HD_DIR + "42_hd".
     */
    public static String getHdPlaylistKeyPath(String videoUrl, String videoId,
                                              String identifier) {
        return AppConfig.VIDEO_DISK_PLAYLIST_HD_DIR + videoId + "_"
                + identifier;
    }

    /**
     * A null or empty input gives an empty list. Each item costs one round of disk checks, and the
     * result keeps input order.
     */
    public static List<WallpaperItem> filterCached(List<WallpaperItem> datas) {
        List<WallpaperItem> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(datas)) {
            for (WallpaperItem item : datas) {
                if (hasAnyFile(item.videoUrl, item.videoId, item.identifier)) {
                    result.add(item);
                }
            }
        }
        return result;
    }
}
