package com.dalneno.videopaper.wallpaper.circlecover;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.dalneno.videopaper.R;

import nordaria.common.ApkUtils;
import nordaria.common.FileUtil;
import nordaria.constants.PackageNames;
import nordaria.foreground.ToastUtil2;

import java.io.File;

/**
 * 朋友圈封面视频启动器: WeChat takes its moments cover from the album, so the downloaded video is
 * copied into the public movies folder, scanned into the media store, and WeChat is opened.
 */
public class CircleCoverVideoLauncher {

    public static void launch(Activity activity, String videoId, String videoPath) {
        // the download is kept as <path>.zip (WallpaperDownloadManager), the store names <path>
        if (!TextUtils.isEmpty(videoPath) && !new File(videoPath).exists()) {
            videoPath += ".zip";
        }
        if (activity == null || TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            ToastUtil2.showShortRes(R.string.wx_circle_cover_save_failed);
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        File target = new File(dir, "circle_cover_" + videoId + ".mp4");
        if (!target.exists()) {
            dir.mkdirs();
            if (!FileUtil.copyFile(videoPath, target.getAbsolutePath())) {
                ToastUtil2.showShortRes(R.string.wx_circle_cover_save_failed);
                return;
            }
            FileUtil.scanFile(target.getAbsolutePath(), activity, "video/mp4");
        }
        ToastUtil2.showShortRes(R.string.wx_circle_cover_saved_open_wechat);
        if (ApkUtils.isPackageInstalled(activity, PackageNames.WX)) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(PackageNames.WX);
            if (intent != null) {
                activity.startActivity(intent);
            }
        }
    }
}
