/*
 * Opens a foreground wallpaper from a local path, first unpacking a same-named .zip on a worker
 * thread when only the archive exists. It also packs two ids into one long and recovers the first.
 */
package com.dalneno.videopaper.util;

import android.app.Activity;
import android.text.TextUtils;

import nordaria.reflect.AppReflectBridge;
import nordaria.common.FileUtil;
import nordaria.common.TaskExecutor;
import nordaria.app.AppGlobals;

import java.io.File;

public class WallpaperHelper {

    /**
     * 选中当前壁纸
     *
     * @param workId   壁纸id
     * @param path     壁纸路径
     */
    public static void openWallpaperIfReady(final Activity activity, final String workId, final String path) {
        // A missing activity, id or path does nothing. So does a path where neither the file nor
        // its .zip exists.
        if (activity == null || TextUtils.isEmpty(workId) || TextUtils.isEmpty(path)) {
            return;
        }
        if (new File(path).exists()) {
            AppReflectBridge.showForegroundPaper(activity, workId, path, 601);
        } else if (new File(path + ".zip").exists()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // After unzipping, the wallpaper is shown on the main thread and the archive
                    // deleted. If unzip returns null, nothing is shown and the .zip is kept.
                    if (ZipUtil.unzip(path + ".zip", path, false) != null) {
                        AppGlobals.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                AppReflectBridge.showForegroundPaper(activity, workId, path, 601);
                            }
                        });
                        FileUtil.deleteFile(path + ".zip");
                    }
                }
            });
        }
    }

    /**
     * Puts sku above the low ten decimal digits and work below them, so sku 3 and work 42 give
     * 30000000042. This reverses only for work from 0 up to 9999999999, and sku above 922337203
     * overflows.
     */
    public static long packIds(long sku, long work) {
        return 10000000000L * sku + work;
    }


    /**
     * Integer division drops the work part, so 30000000042 gives 3.
     */
    public static long unpackFirstId(long packed) {
        return packed / 10000000000L;
    }
}
