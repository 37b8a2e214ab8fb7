package com.dalneno.videopaper.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dalneno.videopaper.cache.DownloadPaths;
import com.dalneno.videopaper.model.VideoItem;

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

    /** The downloaded file of video id (fileName gives its extension). */
    public static String getLocalVideoPath(String id, String fileName) {
        return DownloadPaths.getDownloadPath(id, fileName);
    }

    /** The file of episode id in the downloaded series sourceId. */
    public static String getSourceVideoPath(String sourceId, String id, String fileName) {
        return DownloadPaths.getEpisodePath(DownloadPaths.resolveSeriesPath(sourceId, id, false), id, fileName);
    }
}
