package com.dalneno.videopaper.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dalneno.videopaper.cache.DownloadPaths;
import com.dalneno.videopaper.model.DateHeaderItem;
import com.dalneno.videopaper.model.ListItem;
import com.dalneno.videopaper.model.SeriesInfo;
import com.dalneno.videopaper.model.VideoInfo;
import com.dalneno.videopaper.model.VideoItem;

import nordaria.common.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where downloaded videos lie (see DownloadPaths) and the videos on local storage, read from the
 * media store.
 */
public class DownloadPathUtils {

    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE
    };

    /**
     * One page (page counts from 1) of the local videos, newest first: path in source, playUrl,
     * thumb and coverUrl. An empty list past the last page or when the media store gives nothing.
     */
    public static List<VideoItem> queryLocalVideoPage(Context context, int page, int pageSize) {
        List<VideoItem> items = new ArrayList<VideoItem>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return items;
        }
        try {
            int start = Math.max(page - 1, 0) * pageSize;
            if (cursor.moveToPosition(start)) {
                do {
                    VideoItem item = new VideoItem();
                    item.id = cursor.getString(0);
                    item.source = cursor.getString(1);
                    item.playUrl = item.source;
                    item.thumb = item.source;
                    item.coverUrl = item.source;
                    item.title = cursor.getString(2);
                    item.fileName = cursor.getString(3);
                    item.duration = cursor.getLong(4);
                    item.size = cursor.getLong(5);
                    items.add(item);
                } while (items.size() < pageSize && cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /** Every video on local storage, newest first (see queryLocalVideoPage). */
    public static List<VideoItem> queryLocalVideos(Context context) {
        return queryLocalVideoPage(context, 1, Integer.MAX_VALUE);
    }

    /**
     * What was downloaded to this device: each complete series (parseLocalSeries), playing its
     * first episode, then each downloaded video, named after its id.
     */
    public static List<ListItem> queryLocalItems(Context context) {
        List<ListItem> items = new ArrayList<ListItem>();
        File[] seriesDirs = new File(getVideoDir(true)).listFiles();
        if (seriesDirs != null) {
            for (File dir : seriesDirs) {
                DateHeaderItem series = dir.isDirectory() ? parseLocalSeries(dir.getPath()) : null;
                if (series == null) {
                    continue;
                }
                series.resId = series.id;
                if (!series.videos.isEmpty()) {
                    series.identifier = series.videos.get(0).identifier;
                    series.playUrl = series.videos.get(0).playUrl;
                }
                items.add(series);
            }
        }
        File[] videos = new File(getVideoDir(false)).listFiles();
        if (videos != null) {
            for (File file : videos) {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                if (!file.isFile() || file.length() == 0 || dot <= 0) {
                    continue;
                }
                VideoItem item = new VideoItem();
                item.id = name.substring(0, dot);
                item.resId = item.id;
                item.identifier = name;
                item.fileName = name;
                item.title = item.id;
                item.playUrl = file.getPath();
                item.coverUrl = item.playUrl;
                item.size = file.length();
                items.add(item);
            }
        }
        return items;
    }

    /** The downloaded file of video id (fileName gives its extension). */
    public static String getLocalVideoPath(String id, String fileName) {
        return DownloadPaths.getDownloadPath(id, fileName);
    }

    /** The file of episode id in the downloaded series sourceId. */
    public static String getSourceVideoPath(String sourceId, String id, String fileName) {
        return DownloadPaths.getEpisodePath(DownloadPaths.resolveSeriesPath(sourceId, id, false), id, fileName);
    }

    /** The folder a series' videos (series true) or a single video is downloaded to, ending with '/'. */
    public static String getVideoDir(boolean series) {
        return series ? DownloadPaths.getSeriesDir() : DownloadPaths.getVideoDir();
    }

    /** The folder of the video thumbnails, next to the videos, ending with '/'. */
    public static String getThumbDir(boolean series) {
        String dir = getVideoDir(series) + "thumb/";
        FileUtil.createDir(dir);
        return dir;
    }

    /** The folder of the tar files that go with the videos, ending with '/'. */
    public static String getTarDir(boolean series) {
        String dir = getVideoDir(series) + "tar/";
        FileUtil.createDir(dir);
        return dir;
    }

    /** The tar file that goes with the downloaded video id. */
    public static String getTarPath(String id, String identifier) {
        return getTarDir(false) + id + ".tar";
    }

    /** A series video is stored per version: seriesId_id_version.mp4. */
    public static String getVideoFileName(String seriesId, String id, int version) {
        return seriesId + "_" + id + "_" + version + ".mp4";
    }

    public static String getThumbFileName(String seriesId, String id, int version) {
        return seriesId + "_" + id + "_" + version + ".jpg";
    }

    public static String getThumbPath(String seriesId, String id, int version) {
        return getThumbDir(true) + getThumbFileName(seriesId, id, version);
    }

    /** The folder of a downloaded series (see DownloadPaths.resolveSeriesPath). */
    public static String getLocalSeriesPath(String seriesId, String identifier, boolean create) {
        return DownloadPaths.resolveSeriesPath(seriesId, identifier, create);
    }

    /**
     * The series saved in seriesDir as the detail page shows it, each episode with its local file;
     * null when none was saved there or it fails checkLocalSeries.
     */
    public static DateHeaderItem parseLocalSeries(String seriesDir) {
        SeriesInfo info = DownloadPaths.loadSeriesInfo(seriesDir);
        if (info == null) {
            return null;
        }
        DateHeaderItem series = new DateHeaderItem();
        series.id = info.id;
        series.title = info.title;
        series.description = info.description;
        series.coverUrl = info.coverUrl;
        for (VideoInfo v : info.videos) {
            VideoItem item = new VideoItem();
            item.id = v.identifier;
            item.identifier = v.identifier;
            item.title = v.title;
            item.videoUrl = v.downloadUrl;
            item.fileName = v.downloadUrl;
            item.thumbUrl = v.coverUrl;
            item.coverUrl = v.coverUrl;
            item.playUrl = DownloadPaths.getEpisodePath(info.basePath, v.identifier, v.downloadUrl);
            item.size = new File(item.playUrl).length();
            series.videos.add(item);
        }
        return checkLocalSeries(series) ? series : null;
    }

    /** Whether every episode of the series has its file on the device. */
    public static boolean checkLocalSeries(DateHeaderItem series) {
        if (series == null || series.videos == null) {
            return false;
        }
        for (VideoItem item : series.videos) {
            if (!DownloadPaths.isEpisodeReady(getLocalSeriesPath(series.id, item.identifier, false), item.identifier, item.fileName)) {
                return false;
            }
        }
        return true;
    }
}
