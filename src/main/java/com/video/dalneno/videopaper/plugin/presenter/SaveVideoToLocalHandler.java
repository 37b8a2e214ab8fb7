/*
 * Saves a video into the public video directory. If a file over 200 KB already exists there, it
 * only shows a toast. Otherwise it has PluginDownloadServerService download the video into the
 * temporary source directory and registers a receiver for the download-state broadcast. The
 * receiver acts only on identifications containing "_share": it turns progress, finish and failure
 * into EventBus events, and on finish with addWatermark set it starts AddWaterMaskService with the
 * source and destination paths. The fields carry paths and options from saveVideo to the receiver,
 * and each call replaces them and any earlier receiver.
 */
package com.video.dalneno.videopaper.plugin.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.activity.presenter.VideoDetailView2;
import com.dalneno.videopaper.plugin.lib.R;
import com.video.dalneno.videopaper.plugin.dowload.PluginDownloadServerService;
import com.video.dalneno.videopaper.plugin.service.AddWaterMaskService;

import nordaria.common.FileNameBuilder;
import nordaria.common.FileUtil;
import nordaria.common.ToastUtil2;
import nordaria.app.AppConfig;
import nordaria.event.EventBus;
import nordaria.log.ErrorLogger;
import nordaria.share.ShareIdentification;

import java.io.File;

public class SaveVideoToLocalHandler {

    private Context context;

    private VideoDetailView2 listener;

    private String srcPath;

    private String dstPath;

    private String userName;

    private boolean addWatermark;

    private Intent watermarkIntent;

    private LocalDownloadBroadcastReceiver receiver;

    private IntentFilter receiverFilter;


    public SaveVideoToLocalHandler(Context context, VideoDetailView2 listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Unregistering a receiver that is no longer registered throws; the error is logged and the
     * field is cleared anyway, so a second call does nothing.
     */
    private void releaseReceiver() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            receiver = null;
        }
    }

    public void saveVideo(MediaItem video, boolean addWatermark) {
        this.addWatermark = addWatermark;
        String fileName = FileNameBuilder.buildVideoFileName("" + video.resId, video.title) + ".mp4";
        File file = new File(AppConfig.VIDEO_SAVE_DIR, fileName);
        // 200 * 1024 is 204800 bytes, so a 150 KB file, for example, counts as incomplete and is
        // downloaded again.
        if (FileUtil.fileExists(file.getAbsolutePath()) && file.length() > 200 * 1024) {
            ToastUtil2.show(context.getString(R.string.save_success_tips, file.getParentFile().getAbsolutePath()));
        } else {
            // A non-numeric resId cannot name the share download; it is reported as a failed save.
            long resId;
            try {
                resId = Long.parseLong(video.resId);
            } catch (NumberFormatException e) {
                ErrorLogger.log(e);
                EventBus.getInstance().dispatch("event_download_failed", null);
                return;
            }
            // Built from the resource type, numeric id and title; the receiver matches broadcasts
            // by a substring, not by this exact value.
            String identification = ShareIdentification.build(video.resType, resId, video.title);
            Intent intent = new Intent(context, PluginDownloadServerService.class);
            intent.setPackage(context.getPackageName());
            intent.putExtra("identification", identification);
            intent.putExtra("fileType", -1);
            intent.putExtra("downloadUrl", video.downloadUrl);
            // Downloads go to the temporary directory first. srcPath below names the same file
            // only when the directory constant ends with a separator.
            intent.putExtra("savedDir", AppConfig.SOURCE_TEMP_DIR);
            intent.putExtra("savedName", fileName);

            context.startService(intent);
            srcPath = AppConfig.SOURCE_TEMP_DIR + fileName;
            // dstPath equals the file checked above only if VIDEO_SAVE_DIR ends with a separator,
            // since File(dir, name) adds one and concatenation does not.
            dstPath = AppConfig.VIDEO_SAVE_DIR + fileName;
            userName = video.userName;

            // The previous receiver is dropped before a new one is registered, so only one
            // receiver posts events.
            releaseReceiver();
            receiver = new LocalDownloadBroadcastReceiver();
            receiverFilter = new IntentFilter();
            receiverFilter.addAction("com.dalneno.android.okeyboard_APK_DOWNLOAD_STATE");
            context.registerReceiver(receiver, receiverFilter);
            // The listener is told at once, before any progress arrives.
            listener.onVideoAdded(video);
        }
    }

    public class LocalDownloadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing progress counts as 0 and a missing state as 6, which none of the branches
            // handles.
            int progress = intent.getIntExtra("progress", 0);
            int state = intent.getIntExtra("state", 6);
            Log.d("rroe", "state:" + state + "," + "progress:" + progress);
            String identification = intent.getStringExtra("identification");
            if (identification != null && identification.contains("_share")) {
                if (state == 0) {
                    Bundle bundle = new Bundle();
                    // The percentage becomes a fraction: 45 is sent as 0.45.
                    bundle.putFloat("progress", (float) progress / 100);
                    EventBus.getInstance().dispatch("event_download_progress", bundle);
                } else if (state == 3) {
                    Log.d("rroe", "mSrcFilePath:" + srcPath + "," + "mDstFilePath:" + dstPath);
                    Bundle bundle = new Bundle();
                    bundle.putString("SrcPath", srcPath);
                    bundle.putString("DstPath", dstPath);
                    bundle.putBoolean("addWatermask", addWatermark);
                    EventBus.getInstance().dispatch("event_download_finish", bundle);
                    // The receiver is unregistered here, after the watermark service, if requested,
                    // has been started.
                    if (addWatermark) {
                        // The onReceive parameter shadows the field, so the outer context is named
                        // explicitly.
                        watermarkIntent = new Intent(SaveVideoToLocalHandler.this.context, AddWaterMaskService.class);
                        watermarkIntent.putExtra("SrcPath", srcPath);
                        watermarkIntent.putExtra("DstPath", dstPath);
                        watermarkIntent.putExtra("UserName", userName);
                        SaveVideoToLocalHandler.this.context.startService(watermarkIntent);
                        try {
                            // Once the receiver is cleared here, releaseReceiver below finds null
                            // and returns. Without a watermark, releaseReceiver does the
                            // unregistering.
                            SaveVideoToLocalHandler.this.context.unregisterReceiver(receiver);
                            receiver = null;
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                    releaseReceiver();
                } else if (state == 7) {
                    // Failure also ends listening. States other than 0, 3 and 7 are ignored and
                    // the receiver stays registered.
                    EventBus.getInstance().dispatch("event_download_failed", null);
                    releaseReceiver();
                }

            }
        }
    }

}
