/*
 * Locates, deletes and plays locally cached wallpaper videos, and holds small helpers for parsing
 * and range-checking dates and for flagging playlist changes. Candidate cache locations come from
 * several stores keyed by the url, liveId and repoUrl arguments; buildCandidatePaths fixes their
 * order, and findCachedFile, hasAnyCachedFile and deleteCachedFiles all walk that order.
 * playPlaylistItem uses findCachedFile to choose between applying a local file and launching by
 * download URL, and playFirstItem feeds it the first subscribed video. setPlaylistChanged writes
 * play preferences, resets the play strategy and posts an event.
 */
package com.dalneno.videopaper.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.common.AppPaths;
import nordaria.event.EventBus;
import com.dalneno.corelib.util.FileHelper;
import com.dalneno.corelib.util.DigestUtil;
import nordaria.common.NetworkUtils;
import com.dalneno.corelib.util.VideoPathUtils;
import nordaria.cache2.CacheManager;
import com.dalneno.videopaper.base.VideopaperPrefs;
import com.dalneno.videopaper.cache.DownloadPaths;
import com.dalneno.videopaper.cache.SubscribedVideo;
import com.dalneno.videopaper.videocache.PlaylistCache;
import com.dalneno.videopaper.videocache.PlaylistDirCache;
import com.dalneno.videopaper.pluginlaunch.UriActionHandler;
import com.dalneno.videopaper.service.plugin.PlayStrategyHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlaylistHelper {

    /***
     * 检查视频是否已经下载
     *
     * @param url
     * @param liveId
     * @param repoUrl
     * @return
     */
    public static boolean hasCachedPlaylist(String url, String liveId, String repoUrl) {
        //检查高分屏缓存
        String cachedPath = getHdPlaylistDir(url, liveId, repoUrl);
        // Stops at the first location that passes FileHelper.isValidFile, trying in turn the HD
        // playlist path, the versioned playlist path, the playlist cache, the third-party resource
        // path and the download path.
        if (FileHelper.isValidFile(cachedPath)) {
            return true;
        }
        cachedPath = getPlaylistPath(url, liveId, repoUrl);
        if (FileHelper.isValidFile(cachedPath)) {
            return true;
        }
        cachedPath = PlaylistCache.getInstance().getFilePath(url);
        if (FileHelper.isValidFile(cachedPath)) {
            return true;
        }
        cachedPath = ResourceLoader.buildResPath(liveId);
        if (FileHelper.isValidFile(cachedPath)) {
            return true;
        }
        cachedPath = DownloadPaths.getDownloadPath(liveId, repoUrl);
        if (FileHelper.isValidFile(cachedPath)) {
            return true;
        }
        return false;
    }

    /**
     * 获取候选文件列表
     * @param url
     * @param liveId
     * @param repoUrl
     * @return
     */
    private static String[] buildCandidatePaths(String url, String liveId, String repoUrl) {
        // Order sets priority: findCachedFile returns the first usable entry, so the HD path wins
        // over the playlist path, then the download path, the two playlist caches and the local
        // proxy cache.
        String[] cachedPaths = {
                //检查高分屏缓存
                getHdPlaylistDir(repoUrl, url, liveId),
                getPlaylistPath(repoUrl, url, liveId),
                DownloadPaths.getDownloadPath(url, liveId),
                PlaylistCache.getInstance().getFilePath(repoUrl),
                PlaylistDirCache.getInstance().getFilePath(repoUrl),
                //本地代理缓存
                CacheManager.getInstance().getCachedPath(repoUrl),
        };
        return cachedPaths;
    }

    /***
     * 是否存在任一候选缓存文件
     *
     * @param url
     * @param liveId
     * @param repoUrl
     * @return
     */
    public static boolean hasAnyCachedFile(String url, String liveId, String repoUrl) {
        String[] cachedPaths = buildCandidatePaths(url, liveId, repoUrl);
        if (cachedPaths == null || cachedPaths.length <= 0) {
            return false;
        }
        // Only existence is checked, so this can report true for a file that findCachedFile would
        // skip as not valid.
        for (String candidatPath : cachedPaths) {
            if (!FileHelper.exists(candidatPath)) {
                continue;
            }
            return true;
        }
        return false;
    }

    /***
     * 获取最优的缓存数据
     *
     * @param url
     * @param liveId
     * @param repoUrl
     * @return
     */
    public static String findCachedFile(String url, String liveId, String repoUrl) {
        String[] cachedPaths = buildCandidatePaths(url, liveId, repoUrl);
        if (cachedPaths == null || cachedPaths.length <= 0) {
            return null;
        }
        for (String candidatePath : cachedPaths) {
            if (!FileHelper.exists(candidatePath)) {
                continue;
            }
            // A path must both exist and pass isValidFile; an existing but invalid earlier entry
            // does not stop the search.
            if (FileHelper.isValidFile(candidatePath)) {
                return candidatePath;
            }
        }
        return null;
    }

    /***
     * 删除文件
     *
     * @param url
     * @param liveId
     * @param repoUrl
     */
    public static void deleteCachedFiles(String url, String liveId, String repoUrl) {
        String[] cachedPaths = buildCandidatePaths(url, liveId, repoUrl);
        if (cachedPaths == null || cachedPaths.length <= 0) {
            return;
        }
        for (String candidatePath : cachedPaths) {
            if (!FileHelper.exists(candidatePath)) {
                continue;
            }
            // Every existing candidate is removed, not just the first.
            FileHelper.deletePath(candidatePath);
        }
        // Deleted whether or not any candidate existed.
        FileHelper.deletePath(DownloadPaths.getCachePath(url, liveId, false));
    }

    public static String getHdPlaylistDir(String url, String liveId, String repoUrl) {
        // Only the first argument is used: the path is the HD playlist directory followed by the
        // MD5 of url.
        return AppPaths.VIDEO_DISK_PLAYLIST_HD_DIR + DigestUtil.md5(url);
    }

    public static String getPlaylistPath(String url, String liveId, String repoUrl) {
        // Apps with a version code of 3038 or more get a path from VideoPathUtils; older versions
        // get null for this candidate.
        if (NetworkUtils.getVersionCode(AppGlobals.getApplicationContext()) >= 3038){
            return VideoPathUtils.getVideoPath(liveId, repoUrl);
        }
        return null;
    }

    /***
     * 存在缓存文件时直接应用视频，否则交给UriActionHandler启动
     *
     * @param context
     * @param downloadUrl
     * @param thumbnailUrl
     */
    public static void playPlaylistItem(Context context, String downloadUrl, String thumbnailUrl, String wallpaperId, String liveId, String author, String md5, long size, String title) {
        // With a usable cached file the play strategy is set and the local file applied; otherwise
        // the wallpaper is launched from its download and thumbnail URLs.
        String cachedPath = findCachedFile(wallpaperId, author, downloadUrl);
        if (TextUtils.isEmpty(cachedPath) || !FileHelper.exists(cachedPath)) {
            UriActionHandler.launchLiveWallpaperWithId(context, downloadUrl, thumbnailUrl);
        } else {
            PlayStrategyHelper.setPlayStrategy(SubscribedVideo.create(wallpaperId + "", liveId + "", thumbnailUrl, downloadUrl, author, md5, size, title));
            UriActionHandler.applyVideoWithId(context, cachedPath, wallpaperId + "");
        }
    }

    /***
     * 字符串转成日期
     *
     * @param str
     * @return
     */
    public static Date parseDate(String str) {
        Date date = null;
        try {
            // Expects year-month-day hour:minute:second in 24-hour form; unparsable text,
            // including null, is logged and gives null.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = dateFormat.parse(str);
        } catch (Exception e) {
            date = null;
            e.printStackTrace();
        }
        return date;
    }

    /***
     * 判断是否在时间区间
     *
     * @param currentDate
     * @param startDate
     * @param endDate
     * @return
     */
    public static boolean isInRange(Date currentDate, Date startDate, Date endDate) {
        boolean result = false;
        // Both ends are inclusive through exact millisecond equality; any null argument throws,
        // since nothing here catches it.
        if (currentDate.getTime() == startDate.getTime() || currentDate.getTime() == endDate.getTime()) {
            result = true;
        } else {
            Calendar date = Calendar.getInstance();
            date.setTime(currentDate);

            Calendar begin = Calendar.getInstance();
            begin.setTime(startDate);

            Calendar end = Calendar.getInstance();
            end.setTime(endDate);

            // Otherwise the date must be strictly inside; if startDate is after endDate, only the
            // equality case can return true.
            if (date.after(begin) && date.before(end)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }


    /**
     * 播放第一个视频
     * @param context
     * @param wallpapers
     */
    public static void playFirstItem(Context context, List<SubscribedVideo> wallpapers) {
        // Null or empty lists and a null first element are ignored; later elements are never
        // looked at.
        if(wallpapers == null || wallpapers.size() <= 0){
            return;
        }
        SubscribedVideo wallpaper = wallpapers.get(0);
        if (wallpaper == null) {
            return;
        }
        // Any exception from playback is printed and swallowed.
        try {
            playPlaylistItem(context, wallpaper.videoUrl,
                    wallpaper.videoThumb,
                    wallpaper.videoId + "",
                    wallpaper.userId + "",
                    wallpaper.identifier,
                    wallpaper.videoMd5,
                    wallpaper.videoLength,
                    wallpaper.videoTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 列表改变
     * @param isNewPlaylist
     */
    public static void setPlaylistChanged(boolean isNewPlaylist){
        VideopaperPrefs.getInstance().setNewPlaylist(isNewPlaylist);
        // A new playlist sets play mode 1 and clears saved progress; an unchanged one sets mode 3
        // and keeps progress.
        if(isNewPlaylist){
            VideopaperPrefs.getInstance().setPlayMode(1);
            VideopaperPrefs.getInstance().resetPlayProgress();
        }else{
            VideopaperPrefs.getInstance().setPlayMode(3);
        }
        // The strategy reset and the event follow in either case, after the preferences are
        // updated.
        PlayStrategyHelper.resetPlayStrategy();
        //配置改变的通知壁纸
        EventBus.post("event_playlist_change", (Bundle) null);
    }

}
