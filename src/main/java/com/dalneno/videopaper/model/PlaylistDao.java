/*
 * Reads and writes rows of the playlist table through a SqlDatabase opened per call and closed in
 * each method's finally block. Errors are logged through ErrorLogger and returned as null or false
 * instead of being thrown. Deleting or inserting recounts the whole table through queryAll and
 * stores the count in SettingsStore. Inserting also marks the playlist as updated there.
 */
package com.dalneno.videopaper.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalneno.corelib.bean.WallpaperItem;

import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.data.SubscribeUserStore;
import nordaria.db.SqlDatabase;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * @file 播放列表
 */

public class PlaylistDao {

    //查询视频
    public WallpaperItem findByVideoId(String videoId) {
        SqlDatabase db = null;
        Cursor cursor = null;
        try {
            db = SqlDatabase.open(AppGlobals.getAppContext());
            // Looks up rows whose video_id equals videoId. Only the first built item is returned,
            // and null comes back when none match.
            cursor = db.query("playlist", "video_id", videoId, null);
            List<WallpaperItem> list = SubscribeUserStore.buildList(cursor);


            if(list.size() > 0){
                return list.get(0);
            }else{
                return null;
            }


        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        // Reached only after an exception, since both branches in the try return.
        return null;
    }

    //删除视频
    public boolean deleteByVideoId(String videoId) {

        SqlDatabase db = null;
        try{
            db = SqlDatabase.open(AppGlobals.getAppContext());
            // Removes every row with this video_id, then refreshCount opens the database again to
            // recount. Returns true even when no row matched.
            db.delete("playlist", "video_id=?", new String[]{videoId});
            refreshCount();
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    //插入视频
    public boolean insertAll(ArrayList<WallpaperItem> videos) {
        SqlDatabase db = null;
        boolean rtnValue = false;
        try {

            // Starts at 1 and drops to 0 if any insert returns -1.
            int result = 1;
            db = SqlDatabase.open(AppGlobals.getAppContext());
            db.beginTransaction();
            ContentValues cv;
            long ret;

            for (WallpaperItem video : videos) {

                cv = new ContentValues();
                cv.put("user_id", video.userId);
                cv.put("video_id", video.videoId);
                cv.put("video_thumb", video.videoThumb);
                cv.put("video_url", video.videoUrl);
                cv.put("video_identifier", video.identifier);
                cv.put("video_md5", video.videoMd5);
                cv.put("video_length", video.videoLenght);
                cv.put("video_title", video.videoTitle);
                // Each row gets the current time in milliseconds at the moment its values are
                // built.
                cv.put("subscribe_time", System.currentTimeMillis());
                cv.put("type", video.type);

                // insertOrThrow raises on a failed insert, which jumps to the catch and leaves the
                // result false. The -1 check covers a failure reported through the return value.
                ret = db.insertOrThrow("playlist", null, cv);
                if(-1 == ret){
                    result = 0;
                }
            }

            if(result != 0) {
                db.endTransaction();
            }

            refreshCount();

            // Set whenever the loop finishes without an exception.
            SettingsStore.getInstance(AppGlobals.getContext()).setPlaylistUpdated(true);

            // true means no exception was thrown before this point.
            rtnValue = true;

        } catch (Exception e) {
            ErrorLogger.log(e);
        }finally {
            if (db != null) {
                try {
                    // Exceptions from ending the transaction or closing are swallowed, so the
                    // result already chosen is what gets returned.
                    db.endTransactionByException();
                    db.close();
                } catch (Exception exception) {
                }
            }
        }

        return rtnValue;
    }

    //查询所有
    public List<WallpaperItem> queryAll() {
        SqlDatabase db = null;
        Cursor cursor = null;
        List<WallpaperItem> list = null;
        try {
            db = SqlDatabase.open(AppGlobals.getAppContext());
            cursor = db.query("SELECT * FROM playlist");
            // Sorted by subscribeTime ascending, and equal times compare as 0. Example: times 300,
            // 100, 200 come back as 100, 200, 300.
            list = SubscribeUserStore.buildSortedList(cursor, new Comparator<WallpaperItem>() {
                @Override
                public int compare(WallpaperItem lhs, WallpaperItem rhs) {

                    if(lhs.subscribeTime < rhs.subscribeTime){
                        return -1;
                    }else if(lhs.subscribeTime > rhs.subscribeTime){
                        return 1;
                    }else{
                        return 0;
                    }
                }
            });

        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        // null when opening, querying or building fails, so callers must check.
        return list;
    }


    /**
     * Skips the update when queryAll returned null, leaving the stored count unchanged.
     */
    private void refreshCount(){
        List<WallpaperItem> list = queryAll();
        if(list != null){
            SettingsStore.getInstance(AppGlobals.getContext()).setPlaylistCount(list.size());
        }
    }
}
