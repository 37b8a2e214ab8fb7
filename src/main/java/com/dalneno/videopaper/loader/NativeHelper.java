package com.dalneno.videopaper.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dalneno.corelib.bean.MediaItem;

import nordaria.app.AppConfig;
import nordaria.common.FileUtil;
import nordaria.log.ErrorLogger;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The local side of downloaded resources: the folders each kind of wallpaper is saved in, the file
 * names they are saved under, the JSON description saved beside a downloaded video, and the
 * device's own pictures and videos read from the MediaStore.
 */
public class NativeHelper {
    private static final String CONFIG_SUFFIX = ".json";

    private static String dir(String path) {
        FileUtil.createDir(path);
        return path;
    }

    /**
     * Downloaded videos; internal gives the folder inside the app's own data directory.
     */
    public static String getResourceDir(boolean internal) {
        if (internal) {
            return dir(AppConfig.getDataDir() + "/resource/");
        }
        return dir(AppConfig.getDownloadPath() + "video/");
    }

    public static String getStaticWallpaperDir() {
        return dir(AppConfig.getDownloadPath() + "static/");
    }

    public static String getQQWechatWallpaperDir() {
        return dir(AppConfig.getDownloadPath() + "qqwechat/");
    }

    public static String getWXCircleCoverDir() {
        return dir(AppConfig.getDownloadPath() + "wxcirclecover/");
    }

    public static String getForegroundWallpaperDir() {
        return dir(AppConfig.getDownloadPath() + "foreground/");
    }

    /**
     * The file name a video is saved under in Downloads/video/: its id and ".mp4", whatever name
     * (a title, file name or url) is given, as getResourceName(id, resourceType) names a video.
     */
    public static String getResourceName(String id, String name) {
        return id + ".mp4";
    }

    /**
     * Resource types 1 and 2 are pictures (static and QQ/WeChat wallpapers), the rest videos.
     */
    public static String getResourceName(String id, int resourceType) {
        return id + (resourceType == 1 || resourceType == 2 ? ".jpg" : ".mp4");
    }

    public static String getResourcePath(String name, String id) {
        return getResourceDir(false) + getResourceName(id, name);
    }

    /**
     * Where the JSON description of the downloaded video (see save) lies.
     */
    public static String getConfigPath(String url, String id, boolean internal) {
        return getResourceDir(internal) + getResourceName(id, url) + CONFIG_SUFFIX;
    }

    public static JSONObject bean2NativeJson(MediaItem bean) {
        return NativeAssistant.beanToJson(bean);
    }

    /**
     * Saves the description of a downloaded item beside its file, so the local list can show it.
     */
    public static boolean save(MediaItem bean) {
        if (bean == null) {
            return false;
        }
        JSONObject json = bean2NativeJson(bean);
        if (json == null) {
            return false;
        }
        String path = getResourceDir(false) + getResourceName(String.valueOf(bean.resId), bean.title) + CONFIG_SUFFIX;
        return FileUtil.writeFile(path, json.toString(), false);
    }

    /**
     * One page of the device's pictures.
     */
    public static List<MediaItem> queryAlbum(Context context, int pageIndex, int pageSize, String selection,
                                             String[] selectionArgs, String sortOrder) {
        return queryPage(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0, pageIndex, pageSize,
                selection, selectionArgs, sortOrder);
    }

    /**
     * One page of the device's videos.
     */
    public static List<MediaItem> queryLocal(Context context, int pageIndex, int pageSize, String selection,
                                             String[] selectionArgs, String sortOrder) {
        return queryPage(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1, pageIndex, pageSize,
                selection, selectionArgs, sortOrder);
    }

    /**
     * The folders (buckets) holding pictures, each with its newest picture as cover.
     */
    public static List<MediaItem> queryMediaStoreBuckets(Context context, boolean withCover) {
        return queryBuckets(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0, withCover, false);
    }

    /**
     * The folders holding videos; onlyPlayable skips files that are empty or gone.
     */
    public static List<MediaItem> queryVideoBuckets(Context context, boolean withCover, boolean onlyPlayable) {
        return queryBuckets(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1, withCover, onlyPlayable);
    }

    private static List<MediaItem> queryPage(Context context, Uri uri, int type, int pageIndex, int pageSize,
                                             String selection, String[] selectionArgs, String sortOrder) {
        List<MediaItem> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, selection, selectionArgs,
                    TextUtils.isEmpty(sortOrder) ? MediaStore.MediaColumns.DATE_MODIFIED + " DESC" : sortOrder);
            if (cursor == null) {
                return items;
            }
            int start = Math.max(0, pageIndex) * pageSize;
            if (!cursor.moveToPosition(start)) {
                return items;
            }
            do {
                items.add(fromCursor(cursor, type));
            } while (items.size() < pageSize && cursor.moveToNext());
        } catch (Exception e) {
            ErrorLogger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    private static List<MediaItem> queryBuckets(Context context, Uri uri, int type, boolean withCover,
                                                boolean onlyPlayable) {
        Map<Long, MediaItem> buckets = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null,
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            if (cursor == null) {
                return new ArrayList<>();
            }
            while (cursor.moveToNext()) {
                MediaItem media = fromCursor(cursor, type);
                if (onlyPlayable && (TextUtils.isEmpty(media.path) || !new File(media.path).isFile())) {
                    continue;
                }
                MediaItem bucket = buckets.get(media.bucketId);
                if (bucket == null) {
                    bucket = new MediaItem();
                    bucket.bucketId = media.bucketId;
                    bucket.bucketName = media.bucketName;
                    bucket.title = media.bucketName;
                    bucket.bucketType = type;
                    if (withCover) {
                        bucket.coverPath = media.path;
                        bucket.coverUri = media.coverUri;
                    }
                    buckets.put(media.bucketId, bucket);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(buckets.values());
    }

    private static MediaItem fromCursor(Cursor cursor, int type) {
        MediaItem item = new MediaItem();
        item.path = string(cursor, MediaStore.MediaColumns.DATA);
        item.title = string(cursor, MediaStore.MediaColumns.DISPLAY_NAME);
        item.bucketName = string(cursor, "bucket_display_name");
        int col = cursor.getColumnIndex("bucket_id");
        item.bucketId = col >= 0 ? cursor.getLong(col) : 0;
        item.bucketType = type;
        item.coverPath = item.path;
        item.coverUri = TextUtils.isEmpty(item.path) ? null
                : (type == 1 ? "videothumb://" : "file://") + item.path;
        return item;
    }

    private static String string(Cursor cursor, String column) {
        int col = cursor.getColumnIndex(column);
        return col >= 0 ? cursor.getString(col) : null;
    }
}
