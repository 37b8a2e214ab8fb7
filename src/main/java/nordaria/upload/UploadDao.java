/*
 * Persists upload tasks as rows of the UploadData table, keyed by the task identifier. Each static
 * method returns early on null input, obtains the SqlDatabase instance from the application
 * context, runs one operation, and closes the database and any cursor in a finally block.
 * Exceptions are passed to ErrorLogger and swallowed, so callers only ever see a default result.
 * UploadThread inserts a row when a task starts and later updates its file id and progress.
 * UploadManager reads finished or failed rows back through queryRecords.
 */
package nordaria.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import nordaria.db.SqlDatabase;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

public class UploadDao {

    /**
     * Writes every field of the task as a new row. insertOrThrow makes an insert failure reach the
     * catch block, where it is logged rather than propagated.
     */
    public static void insertRecord(Context context, UploadTask task) {
        if (context == null || task == null) {
            return;
        }

        SqlDatabase database = null;
        try {
            database = SqlDatabase.getInstance(context.getApplicationContext());
            database.insertOrThrow("UploadData", null, toContentValues(task));
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (database != null)
                database.close();
        }
    }

    /**
     * Returns true when at least one row has the given identifier. Null input, a null cursor or
     * any exception yields false.
     */
    public static boolean hasRecord(Context context, String identifier) {
        boolean result = false;

        if (context == null || identifier == null) {
            return result;
        }

        SqlDatabase database = null;
        Cursor cursor = null;
        try {
            database = SqlDatabase.getInstance(context.getApplicationContext());
            cursor = database.query("UploadData", "identifier", identifier, null);
            if (cursor != null) {
                // Only the row count matters here; no column values are read.
                result = cursor.getCount() > 0;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (database != null)
                database.close();
        }

        return result;
    }

    /**
     * Persists only the progress column for rows whose identifier matches the task; the other
     * columns keep their inserted values.
     */
    public static void updateProgress(Context context, UploadTask task) {
        if (context == null || task == null) {
            return;
        }

        SqlDatabase database = null;
        try {
            database = SqlDatabase.getInstance(context.getApplicationContext());
            ContentValues values = new ContentValues();
            values.put("progress", task.progress);
            database.update("UploadData", values,
                    "identifier=?", new String[]{task.identifier});
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (database != null)
                database.close();
        }
    }

    /**
     * Persists only the file_id column, matched by identifier in the same way as updateProgress.
     */
    public static void updateFileId(Context context, UploadTask task) {
        if (context == null || task == null) {
            return;
        }

        SqlDatabase database = null;
        try {
            database = SqlDatabase.getInstance(context.getApplicationContext());
            ContentValues values = new ContentValues();
            values.put("file_id", task.fileId);
            database.update("UploadData", values,
                    "identifier=?", new String[]{task.identifier});
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (database != null)
                database.close();
        }
    }

    /**
     * Removes the rows whose identifier equals the task's identifier.
     */
    public static void deleteRecord(Context context, UploadTask task) {
        if (context == null || task == null) {
            return;
        }

        SqlDatabase database = null;
        try {
            database = SqlDatabase.getInstance(context.getApplicationContext());
            database.delete("UploadData",
                    "identifier=?", new String[]{task.identifier});
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (database != null)
                database.close();
        }
    }

    /**
     * Maps task fields to column names. These keys must match the columns read back in
     * queryRecords, so adding a field means changing both places.
     */
    private static ContentValues toContentValues(UploadTask task) {
        ContentValues values = new ContentValues();
        values.put("identifier", task.identifier);
        values.put("file_id", task.fileId);
        values.put("video_name", task.videoName);
        values.put("video_path", task.videoPath);
        values.put("video_thumb", task.videoThumb);
        values.put("video_desc", task.videoDesc);
        values.put("topic_id", task.topicId);
        values.put("is_original", task.isOriginal);
        values.put("is_open", task.isOpen);
        values.put("max_time", task.maxTime);
        values.put("third_party_id", task.thirdPartyId);
        values.put("progress", task.progress);
        values.put("temp_id", task.tempId);
        values.put("music_id", task.musicId);
        return values;
    }

    /**
     * Returns the rows with the given is_open value whose progress is -1 when isFailed is true, or
     * 100 otherwise, rebuilt as UploadTask objects. It returns null when the context is null, when
     * the cursor is null, or when an exception occurs before the list is created. It returns an
     * empty list when no row matches. An exception during iteration returns the tasks read so far.
     */
    public static List<UploadTask> queryRecords(Context context, int isOpen, boolean isFailed) {
        List<UploadTask> uploadTasks = null;
        if (context == null) {
            return uploadTasks;
        }
        SqlDatabase database = null;
        Cursor cursor = null;
        try {
            database = SqlDatabase.getInstance(context.getApplicationContext());
            StringBuilder sb = new StringBuilder();
            sb.append("select * from ");
            sb.append("UploadData");
            sb.append(" where ");
            // Both values are ints, so they are concatenated straight into the SQL text. For
            // isOpen 1 and isFailed true the statement becomes: select * from UploadData where
            // is_open=1 and progress=-1.
            sb.append("is_open").append("=").append(isOpen);
            sb.append(" and ");
            // 失败的记录 progress 为 -1，完成的为 100
            sb.append("progress").append("=").append(isFailed ? -1 : 100);
            cursor = database.query(sb.toString());
            if (cursor != null) {
                uploadTasks = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // Uses the package-private constructor and fills each field from its column,
                    // so the identifier is read back from the row rather than recomputed from the
                    // path.
                    UploadTask task = new UploadTask();
                    task.identifier = cursor.getString(cursor.getColumnIndex("identifier"));
                    task.fileId = cursor.getString(cursor.getColumnIndex("file_id"));
                    task.videoName = cursor.getString(cursor.getColumnIndex("video_name"));
                    task.videoPath = cursor.getString(cursor.getColumnIndex("video_path"));
                    task.videoThumb = cursor.getString(cursor.getColumnIndex("video_thumb"));
                    task.videoDesc = cursor.getString(cursor.getColumnIndex("video_desc"));
                    task.topicId = cursor.getString(cursor.getColumnIndex("topic_id"));
                    task.isOriginal = cursor.getInt(cursor.getColumnIndex("is_original"));
                    task.isOpen = cursor.getInt(cursor.getColumnIndex("is_open"));
                    task.maxTime = cursor.getLong(cursor.getColumnIndex("max_time"));
                    task.thirdPartyId = cursor.getInt(cursor.getColumnIndex("third_party_id"));
                    task.progress = cursor.getInt(cursor.getColumnIndex("progress"));
                    task.tempId = cursor.getLong(cursor.getColumnIndex("temp_id"));
                    task.musicId = cursor.getInt(cursor.getColumnIndex("music_id"));
                    uploadTasks.add(task);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (database != null)
                database.close();
        }
        return uploadTasks;
    }
}
