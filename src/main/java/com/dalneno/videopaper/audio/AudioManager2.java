/*
 * Maps audio records to downloaded files on disk and to rows of the AudioDatabase table, and
 * stores clip selections as JSON in SettingsStore. File lookup builds a name from the audio id and
 * identifier, then probes the download directory for that name with no extension, then with .mp3,
 * .aac and .wav. Each database method fetches the shared AudioDatabase, runs one query or write,
 * and closes what it opened in a finally block. Exceptions are logged through ErrorLogger rather
 * than thrown, and a fallback value is returned: false, null, or true for updateAudio.
 */
package com.dalneno.videopaper.audio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import nordaria.common.FileNameBuilder;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.log.ErrorLogger;

import java.io.File;

import org.json.JSONObject;

/**
 * <p/>
 * Description： 线上音频管理器
 */
public class AudioManager2 {

    private static AudioManager2 instance = null;


    public synchronized static AudioManager2 getInstance() {
        if (instance == null) {
            instance = new AudioManager2();
        }
        return instance;
    }

    /**
     * An empty identifier or the literal text "null" becomes "" before the name is built. For
     * example, id 7 with identifier "null" calls build("7", ""). An empty built name is reported
     * as null.
     */
    public String getFileName(AudioBean audioBean) {
        String identifier = audioBean.identifier;
        if (TextUtils.isEmpty(audioBean.identifier) || identifier.equals("null")) {
            identifier = "";
        }
        String fileName = FileNameBuilder.build(String.valueOf(audioBean.id), identifier);
        return TextUtils.isEmpty(fileName) ? null : fileName;
    }

    /**
     * A null file name is not rejected here: string concatenation in findLocalFile turns it into
     * the text "null" at the end of the path.
     */
    public String getLocalPath(AudioBean audioBean) {
        return findLocalFile(getFileName(audioBean));
    }

    /**
     * Candidates are tried in order: bare name, .mp3, .aac, .wav, and the first existing file
     * wins. For the name "7_x" that is DIR/7_x, DIR/7_x.mp3, DIR/7_x.aac, DIR/7_x.wav. When none
     * exists the .wav path is still returned, so a non-null result does not prove the file exists.
     */
    public String findLocalFile(String name) {
        String filePath = null;
        String candidatePath = null;
        try {
            filePath = AppConfig.AUDIO_DOWNLOAD_DIR + name;
            //如果找到了
            File locaFile = new File(filePath);
            if (locaFile.exists()) {
                return filePath;
            }
            //如果是mp3
            candidatePath = filePath + ".mp3";
            locaFile = new File(candidatePath);
            if (locaFile.exists()) {
                return candidatePath;
            }
            //如果是aac
            candidatePath = filePath + ".aac";
            locaFile = new File(candidatePath);
            if (locaFile.exists()) {
                return candidatePath;
            }
            //如果是wav，否则也默认返回wav路径
            candidatePath = filePath + ".wav";
            locaFile = new File(candidatePath);
            locaFile.exists();
            return candidatePath;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Reached only after an exception. It returns the last candidate built before the failure,
        // or null if the failure came before the .mp3 candidate.
        return candidatePath;
    }

    /**
     * 是否已经下载了选中的音频
     */
    public boolean isDownloaded(AudioBean audioBean) {
        try {
            String filePath = getLocalPath(audioBean);
            File locaFile = new File(filePath);
            if (locaFile.exists()) {
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    /**
     * True when at least one row has this audio id. Both the cursor and the shared database object
     * are closed before returning.
     */
    public boolean isInDatabase(int audioId) {
        AudioDatabase db = null;
        Cursor cursor = null;
        try {
            db = AudioDatabase.getInstance(AppGlobals.getAppContext());
            cursor = db.query(AudioDatabase.AUDIO_SELECT_ID + audioId);

            if (cursor != null && cursor.getCount() > 0) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            try {
                if (cursor != null) cursor.close();
                if (db != null) db.close();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return false;
    }

    /**
     * Returns true without changing anything when a row with this id already exists. Otherwise all
     * fields except _id are inserted, and true is returned once the insert call comes back. An
     * exception from the query or the insert is logged and the result is false.
     */
    public boolean insertAudio(AudioBean audioBean) {
        if (audioBean == null) {
            return false;
        }
        AudioDatabase db = null;
        Cursor cursor = null;
        try {
            db = AudioDatabase.getInstance(AppGlobals.getAppContext());
            // The duplicate check runs before beginTransaction, so the early return never leaves a
            // transaction open.
            cursor = db.query(AudioDatabase.AUDIO_SELECT_ID + audioBean.id);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }

            db.beginTransaction();

            ContentValues cv = new ContentValues();
            cv.put(AudioDatabase.AUDIO_ID, audioBean.id);
            cv.put(AudioDatabase.AUDIO_NAME, audioBean.name);
            cv.put(AudioDatabase.AUDIO_COVER_URL, audioBean.coverUrl);
            cv.put(AudioDatabase.AUDIO_ARTIST, audioBean.artist);
            cv.put(AudioDatabase.AUDIO_DURATION, audioBean.duration);
            cv.put(AudioDatabase.AUDIO_BEGIN_TIME, audioBean.beginTime);
            cv.put(AudioDatabase.AUDIO_DOWNLOAD_URL, audioBean.downloadUrl);
            cv.put(AudioDatabase.AUDIO_IDENTIFIER, audioBean.identifier);
            cv.put(AudioDatabase.AUDIO_DOWNLOAD_TIME, audioBean.downloadTime);
            cv.put(AudioDatabase.AUDIO_USE_TIME, audioBean.useTime);

            long rowId = db.insertOrThrow(AudioDatabase.TABLE_NAME, null, cv);

            if (rowId != -1) {
                db.endTransaction();
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            try {
                if (cursor != null) cursor.close();
                if (db != null) db.close();
            } catch (Exception e) {
                // Runs only when closing the cursor or the database throws.
                db.endTransactionByException();
                ErrorLogger.log(e);
            }
        }
        return false;
    }


    /**
     * Returns null when no row matches or an error occurs. Only the first matching row is read,
     * and the id is taken from the argument rather than from the cursor.
     */
    public AudioBean queryAudio(int audioId) {
        AudioBean audioBean = null;
        AudioDatabase db = null;
        Cursor cursor = null;
        try {
            db = AudioDatabase.getInstance(AppGlobals.getAppContext());
            cursor = db.query(AudioDatabase.AUDIO_SELECT_ID + audioId);

            if (cursor != null && cursor.moveToNext()) {
                audioBean = new AudioBean();
                audioBean.id = audioId;
                audioBean.name = cursor.getString(cursor.getColumnIndex(AudioDatabase.AUDIO_NAME));
                audioBean.coverUrl =
                        cursor.getString(cursor.getColumnIndex(AudioDatabase.AUDIO_COVER_URL));
                audioBean.artist =
                        cursor.getString(cursor.getColumnIndex(AudioDatabase.AUDIO_ARTIST));
                audioBean.duration =
                        cursor.getInt(cursor.getColumnIndex(AudioDatabase.AUDIO_DURATION));
                audioBean.beginTime =
                        cursor.getInt(cursor.getColumnIndex(AudioDatabase.AUDIO_BEGIN_TIME));
                audioBean.downloadUrl =
                        cursor.getString(cursor.getColumnIndex(AudioDatabase.AUDIO_DOWNLOAD_URL));
                audioBean.identifier =
                        cursor.getString(cursor.getColumnIndex(AudioDatabase.AUDIO_IDENTIFIER));
                audioBean.downloadTime =
                        cursor.getLong(cursor.getColumnIndex(AudioDatabase.AUDIO_DOWNLOAD_TIME));
                audioBean.useTime =
                        cursor.getLong(cursor.getColumnIndex(AudioDatabase.AUDIO_USE_TIME));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return audioBean;
    }

    /**
     * Rows are matched on audio_id through a bound argument, and audio_id itself is not rewritten.
     * The result is false only when update returns -1. Zero matched rows still yields true. Unlike
     * the other database methods, this one does not close the database.
     */
    public boolean updateAudio(AudioBean audioBean) {
        AudioDatabase db = null;
        try {
            db = AudioDatabase.getInstance(AppGlobals.getAppContext());
            db.beginTransaction();

            ContentValues cv = new ContentValues();
            cv.put(AudioDatabase.AUDIO_NAME, audioBean.name);
            cv.put(AudioDatabase.AUDIO_COVER_URL, audioBean.coverUrl);
            cv.put(AudioDatabase.AUDIO_ARTIST, audioBean.artist);
            cv.put(AudioDatabase.AUDIO_DURATION, audioBean.duration);
            cv.put(AudioDatabase.AUDIO_BEGIN_TIME, audioBean.beginTime);
            cv.put(AudioDatabase.AUDIO_DOWNLOAD_URL, audioBean.downloadUrl);
            cv.put(AudioDatabase.AUDIO_IDENTIFIER, audioBean.identifier);
            cv.put(AudioDatabase.AUDIO_DOWNLOAD_TIME, audioBean.downloadTime);
            cv.put(AudioDatabase.AUDIO_USE_TIME, audioBean.useTime);

            long rowId =
                    db.update(AudioDatabase.TABLE_NAME, cv, AudioDatabase.AUDIO_ID + " = ?", new String[]{audioBean.id + ""});

            if (rowId == -1) {
                db.endTransactionByException();
                return false;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            if (db != null) {
                try {
                    db.endTransactionByException();
                } catch (Exception endError) {
                    ErrorLogger.log(endError);
                }
            }
            // 异常时仍返回true
            return true;
        }
        // The transaction is ended here only on the path where update did not return -1 and no
        // exception was thrown.
        try {
            db.endTransaction();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return true;
    }

    /**
     * Zero means no value has been set, which getMaxCount treats specially.
     */
    private int maxCount = 0;

    public void setMaxCount(int count) {
        maxCount = count;
    }

    /**
     * With maxCount at 0, every call resets three SettingsStore values and returns 30 without
     * saving it, so the resets repeat until setMaxCount stores a non-zero value. Any non-zero
     * value, negatives included, is returned unchanged.
     */
    public int getMaxCount(Context context) {
        if (maxCount == 0) {
            SettingsStore.getInstance(context).resetCount();
            SettingsStore.getInstance(context).resetTime();
            SettingsStore.getInstance(context).resetState();
            return 30;
        }
        return maxCount;
    }

    //generate json
    public void sendClipInfo(int audioId, String audioName, String filePath, int beginMilliTime, int endMilliTime) {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("AudioName", audioName);
            jsonobject.put("AudioId", audioId);
            jsonobject.put("BeginTime", beginMilliTime);
            jsonobject.put("EndTime", endMilliTime);
            jsonobject.put("AudioPath", filePath);
            String clipInfo = jsonobject.toString();
            SettingsStore.getInstance(AppGlobals.getContext()).putClipInfo(clipInfo);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Same JSON layout, but the path comes from getLocalPath, so for audio that was never
     * downloaded it is the .wav fallback path.
     */
    public void sendClipInfo(AudioBean bean, int beginMilliTime, int endMilliTime) {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("AudioName", bean.name);
            jsonobject.put("AudioId", bean.id);
            jsonobject.put("BeginTime", beginMilliTime);
            jsonobject.put("EndTime", endMilliTime);
            jsonobject.put("AudioPath", getLocalPath(bean));
            String clipInfo = jsonobject.toString();
            SettingsStore.getInstance(AppGlobals.getContext()).putClipInfo(clipInfo);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
