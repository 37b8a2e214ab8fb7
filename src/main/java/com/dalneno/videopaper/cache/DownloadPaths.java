package com.dalneno.videopaper.cache;

import android.text.TextUtils;

import com.dalneno.videopaper.model.SeriesInfo;

import nordaria.app.AppConfig;
import nordaria.common.FileUtil;
import nordaria.log.ErrorLogger;

import org.json.JSONObject;

import java.io.File;

/**
 * Where downloaded videos and series lie: single videos in the download folder, named after their
 * id; a series in a folder of its own holding series.json and one file per episode.
 */
public class DownloadPaths {
    public static final String SERIES_INFO_FILE = "series.json";

    public static String getVideoDir() {
        String dir = AppConfig.getDownloadPath() + "video/";
        FileUtil.createDir(dir);
        return dir;
    }

    public static String getSeriesDir() {
        String dir = AppConfig.getDownloadPath() + "series/";
        FileUtil.createDir(dir);
        return dir;
    }

    private static String extensionOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return ".mp4";
        }
        int q = url.indexOf('?');
        String path = q >= 0 ? url.substring(0, q) : url;
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot > slash && path.length() - dot <= 5 ? path.substring(dot) : ".mp4";
    }

    /**
     * The downloaded file of a video; the arguments are its id and its url, in either order.
     */
    public static String getDownloadPath(String first, String second) {
        boolean firstIsUrl = first != null && first.contains("://");
        String url = firstIsUrl ? first : second;
        String id = firstIsUrl ? second : first;
        return getVideoDir() + id + extensionOf(url);
    }

    /**
     * The partial file of a video still being downloaded; internal puts it in the app's own data
     * folder.
     */
    public static String getCachePath(String url, String id, boolean internal) {
        String dir = internal ? AppConfig.getDataDir() + "/download_cache/" : getVideoDir() + ".cache/";
        FileUtil.createDir(dir);
        return dir + id + extensionOf(url) + ".tmp";
    }

    /**
     * The folder of a series (created when create is set), ending with '/'.
     */
    public static String resolveSeriesPath(String seriesId, String episodeIdentifier, boolean create) {
        String dir = getSeriesDir() + seriesId + "/";
        if (create) {
            FileUtil.createDir(dir);
        }
        return dir;
    }

    /**
     * The series saved in seriesDir, with basePath set; null when none was saved there.
     */
    public static SeriesInfo loadSeriesInfo(String seriesDir) {
        if (TextUtils.isEmpty(seriesDir)) {
            return null;
        }
        String base = seriesDir.endsWith("/") ? seriesDir : seriesDir + "/";
        String text = FileUtil.readFile(base + SERIES_INFO_FILE);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            SeriesInfo series = SeriesInfo.fromJson(new JSONObject(text));
            if (series != null) {
                series.basePath = base;
            }
            return series;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public static boolean saveSeriesInfo(String seriesDir, SeriesInfo series) {
        if (TextUtils.isEmpty(seriesDir) || series == null) {
            return false;
        }
        String base = seriesDir.endsWith("/") ? seriesDir : seriesDir + "/";
        FileUtil.createDir(base);
        return FileUtil.writeFile(base + SERIES_INFO_FILE, SeriesInfo.toJson(series).toString(), false);
    }

    public static String getEpisodePath(String basePath, String identifier, String downloadUrl) {
        String base = basePath == null ? "" : (basePath.endsWith("/") ? basePath : basePath + "/");
        return base + identifier + extensionOf(downloadUrl);
    }

    /**
     * Whether the episode's file is there and not empty.
     */
    public static boolean isEpisodeReady(String basePath, String identifier, String downloadUrl) {
        if (TextUtils.isEmpty(identifier)) {
            return false;
        }
        File file = new File(getEpisodePath(basePath, identifier, downloadUrl));
        return file.isFile() && file.length() > 0;
    }

    /**
     * Deletes a downloaded series (its whole folder) or video (its file and partial file).
     */
    public static void deleteResource(String id, String identifier, boolean isSeries) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (isSeries) {
            FileUtil.deleteDir(resolveSeriesPath(id, identifier, false));
        } else {
            FileUtil.deleteFileSafely(getDownloadPath(id, identifier));
            FileUtil.deleteFileSafely(getCachePath(identifier, id, false));
        }
    }
}
