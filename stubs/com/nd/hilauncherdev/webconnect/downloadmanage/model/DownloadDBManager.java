/*
 * Stand-in for the 91 launcher framework's download task store (downloadmanage.model.DownloadDBManager),
 * which is not served: the tasks kept in the BaseDataBase stand-in's table.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nd.hilauncherdev.framework.db.BaseDataBase;

import java.util.HashMap;
import java.util.Map;

public class DownloadDBManager {

    /** The stored tasks by identification, with their last state and progress. */
    public static Map<String, BaseDownloadInfo> getDownloadLoadTask(Context context) {
        Map<String, BaseDownloadInfo> tasks = new HashMap<String, BaseDownloadInfo>();
        BaseDataBase db = new BaseDataBase(context);
        Cursor cursor = null;
        try {
            cursor = db.query("SELECT identification, file_type, url, title, saved_dir, saved_name, icon_path, state, progress FROM "
                    + BaseDataBase.TABLE);
            while (cursor != null && cursor.moveToNext()) {
                BaseDownloadInfo info = new BaseDownloadInfo(cursor.getString(0), cursor.getInt(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
                info.setState(cursor.getInt(7));
                info.progress = cursor.getInt(8);
                tasks.put(info.getIdentification(), info);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return tasks;
    }

    /** Stores the task (replacing a stored task with the same identification). */
    public static void saveTask(Context context, BaseDownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("identification", info.getIdentification());
        values.put("file_type", info.getFileType());
        values.put("url", info.getDownloadUrl());
        values.put("title", info.getTitle());
        values.put("saved_dir", info.getSavedDir());
        values.put("saved_name", info.getSavedName());
        values.put("icon_path", info.getIconPath());
        values.put("state", info.getState());
        values.put("progress", info.progress);
        BaseDataBase db = new BaseDataBase(context);
        try {
            db.delete(BaseDataBase.TABLE, "identification = ?", new String[]{info.getIdentification()});
            db.insertOrThrow(BaseDataBase.TABLE, null, values);
        } finally {
            db.close();
        }
    }

    /** Removes the stored task. */
    public static void deleteTask(Context context, String identification) {
        BaseDataBase db = new BaseDataBase(context);
        try {
            db.delete(BaseDataBase.TABLE, "identification = ?", new String[]{identification});
        } finally {
            db.close();
        }
    }
}
