/*
 * Applies a wallpaper from a local path through ForegroundPaperFacade with flag 301. When only a
 * sibling ".zip" archive exists, it is extracted on a background task first and then applied back
 * on the main thread.
 */
package com.dalneno.videopaper.wallpaper.qqwechat;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.dalneno.foregroundpaper.ForegroundPaperFacade;
import com.dalneno.videopaper.util.ZipUtil;

import nordaria.app.AppGlobals;
import nordaria.common.FileUtil;
import nordaria.common.TaskExecutor;

import java.io.File;

/**
 * 图片启动器
 */

public class WallpaperLauncher {
    /**
     * 设置启动
     */
    public static void open(final Activity activity, final Handler handler, final String id, final String path) {
        // Shows the toast by default.
        open(activity, handler, id, path, true);
    }

    /**
     * 设置启动
     */
    public static void open(final Activity activity, final Handler handler, final String id, final String path, boolean showToast) {
        // A null activity or an empty id or path returns silently. If neither path nor path.zip
        // exists, nothing happens either.
        if (activity == null || TextUtils.isEmpty(id) || TextUtils.isEmpty(path)) return;
        if (new File(path).exists()) {
            ForegroundPaperFacade.applyPaperWithFlag(activity, id, path, 301, showToast);
        } else if (new File(path + ".zip").exists()) {//只有压缩包时先解压再设置
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // A null result from unzip means nothing is applied and the archive is kept.
                    if (ZipUtil.unzip(path + ".zip", path,false) != null) {
                        // The apply call is posted to the main thread rather than run on the
                        // worker.
                        AppGlobals.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ForegroundPaperFacade.applyPaperWithFlag(activity, id, path, 301, showToast);
                            }
                        });
                        // Runs on the worker right after posting, so it can finish before the
                        // posted apply runs, which reads only the extracted path.
                        FileUtil.deleteFile(path + ".zip");
                    }
                }
            });
        }
    }
}
