/*
 * Resolves the app's cache directory, deletes cached GIF files from it, and holds a Handler that
 * turns coded messages into ResultListener calls. Each message carries a code in what and a
 * payload in obj. The handler casts the payload by code and calls the matching listener method,
 * logging errors first.
 */
package com.dalneno.videopaper.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.dalneno.corelib.util.FileHelper;
import nordaria.log.ErrorLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheHelper {

    private final int MSG_PROGRESS = 1;
    private final int MSG_SUCCESS = 2;
    private final int MSG_RESULT_TEXT = 3;
    private final int MSG_ERROR = 4;
    private ResultListener listener;

    /**
     * Built with no Looper argument, so it dispatches on the looper of the thread that creates the
     * CacheHelper. Payload types by code: MSG_PROGRESS and MSG_SUCCESS need an Integer,
     * MSG_RESULT_TEXT a String and MSG_ERROR an Exception, or the cast fails.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    int all = (int) msg.obj;
                    listener.onProgress(all);
                    break;
                case MSG_SUCCESS:
                    int allSize = (int) msg.obj;
                    listener.onIntResult(allSize);
                    break;
                case MSG_RESULT_TEXT:
                    String str = (String) msg.obj;
                    listener.onResult(str);
                    break;
                case MSG_ERROR:
                    Exception exception = (Exception) msg.obj;
                    ErrorLogger.log(exception);
                    listener.onError(exception);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    public static String getCacheDirPath(Context context) {
        String cachePath = null;
        try {
            // External cache is used when storage is mounted or not removable, else internal
            // cache. getExternalCacheDir can return null; that and any other exception is logged,
            // and the method returns null.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                cachePath = context.getExternalCacheDir().getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return cachePath;
    }

    /* 清除gif缓存*/
    public static void clearGifCache(Context context) {
        try {
            List<File> files = new ArrayList<>();
            List<File> fileleft = FileHelper.listFiles(getCacheDirPath(context));
            for (File file : fileleft) {
                // Matches anywhere in the path text, so a name such as clip.gif.tmp also counts.
                // Matches are gathered first and then deleted, and any exception ends the pass
                // after logging.
                if (file.toString().contains(".gif")) {// 清掉gif缓存
                    files.add(file);
                }
            }
            for (File file : files) {
                FileHelper.delete(file);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public interface ResultListener {
        void onIntResult(int i);

        void onError(Exception e);

        void onResult(Object s);

        void onProgress(int progress);
    }

}
