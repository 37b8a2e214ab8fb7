/*
 * Drives the download of one media item through PluginDownloadServerService in this app's process
 * and reports state to a DownloadListener. prepareDownload fills the fields and builds the
 * identification, then reads the stored state through DownloadInfoReader on a worker thread and
 * posts it on the main thread. toggleDownload uses the listener's current state to choose between
 * adding the task, pausing and continuing, each done by starting the service with intent extras.
 * refreshState reads state and progress the same way and merges in stateMap. The other methods use
 * the fields that prepareDownload fills, so it must run first.
 */
package com.video.dalneno.videopaper.plugin.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.loader.NativeHelper;
import com.video.dalneno.videopaper.plugin.dowload.DownloadInfoReader;
import com.video.dalneno.videopaper.plugin.dowload.PluginDownloadServerService;

import nordaria.common.FileNameBuilder;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;
import nordaria.presenter.BaseDownloadPresenter;
import nordaria.download.DownloadListener;

import java.util.HashMap;

/**
 * 下载管理类
 */
public class PluginDownloadPresenter extends BaseDownloadPresenter {

    /**
     * These fields are filled by prepareDownload and stay null before it runs; addTask,
     * toggleDownload, pause, refreshState and onDownloadFinished read them.
     */
    String identification;
    String downloadUrl;
    String title;
    String savedDir;
    String savedName;
    HashMap<String, String> additionInfo;
    MediaItem bean;
    /**
     * Keyed by identification. toggleDownload stores 0 when starting from -3, and refreshState
     * then overrides the service's state with the stored value until the service reports the
     * task paused or waiting.
     */
    HashMap<String, Integer> stateMap = new HashMap<>();


    public PluginDownloadPresenter(DownloadListener DownloadListener) {
        super(DownloadListener);
    }

    /**
     * Starts PluginDownloadServerService explicitly with operation "pause"; continueDownload does
     * the same with "continue". Both address the task by the identification it was added under.
     */
    public static void pauseDownload(Context context, String identification) {
        Intent intent = new Intent(context, PluginDownloadServerService.class);
        intent.putExtra("identification", identification);
        intent.putExtra("operation", "pause");
        context.startService(intent);
    }

    public static void continueDownload(Context context, String identification) {
        Intent intent = new Intent(context, PluginDownloadServerService.class);
        intent.putExtra("identification", identification);
        intent.putExtra("operation", "continue");
        context.startService(intent);
    }

    @Override
    public void prepareDownload(MediaItem item, int startFrom) {
        bean = item;
        downloadUrl = item.downloadUrl;
        title = item.title;
        savedDir = NativeHelper.getResourceDir(false);
        savedName = NativeHelper.getResourceName(item.resId + "", item.title);

        // The identification combines the resource type, the save name and resId. The same value
        // keys the service lookup, the task added in toggleDownload and the stateMap entry.
        identification = FileNameBuilder.buildIdentification(FileNameBuilder.getResourceType(item), savedName, "" + item.resId);
        additionInfo = FileNameBuilder.buildAdditionInfoMap(startFrom, String.valueOf(item.resId));

        this.taskStarted = false;
        // -1 is posted before validation. An empty identification or URL posts -2, shows a toast
        // and returns with taskStarted false.
        this.listener.updateState(-1);
        final String resId = identification;
        String downloadUrl = this.downloadUrl;
        if (TextUtils.isEmpty(resId) || TextUtils.isEmpty(downloadUrl)) {
            this.listener.updateState(-2);
            ToastUtil2.show("初始化数据失败！");
            return;
        } else {

            // The service state is read on a worker thread and posted on the main thread. A state
            // of 3 is reported as -4, and any other value is passed on as it is.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final int state = DownloadInfoReader.getInstance(listener.getContext())
                            .getState(identification);
                    AppGlobals.runOnMainThread(new Runnable() {
                        public void run() {
                            if (state == 3) {
                                listener.updateState(-4);
                            } else {
                                listener.updateState(state);
                            }
                        }
                    });
                }
            });

            this.taskStarted = true;
            // -3 is posted here, while the worker's state arrives through a separate main-thread
            // post.
            this.listener.updateState(-3);
        }
    }


    @Override
    public void addTask(Context context, boolean silent23G, String identification, int fileType
            , String downloadUrl, String title, String savedDir, String savedName
            , String iconPath, String additioninfo, int spId, String disId) {
        Log.i("jdoe", "addTask:modified");
        try {
            Intent intent = new Intent(context, PluginDownloadServerService.class);
            intent.setPackage(context.getPackageName());
            // isSilent23G is added only when requested. fileType is always sent as -1, and the
            // additionInfo map from prepareDownload is sent in place of the additioninfo argument.
            if (silent23G) intent.putExtra("isSilent23G", true);
            intent.putExtra("identification", identification);
            intent.putExtra("fileType", -1);
            intent.putExtra("downloadUrl", downloadUrl);
            intent.putExtra("title", title);
            intent.putExtra("additionInfo", additionInfo);
            intent.putExtra("sp", spId);
            intent.putExtra("disId", disId);
            // Non-empty savedDir and savedName fields take precedence; the arguments are used only
            // when prepareDownload has not filled them.
            if (TextUtils.isEmpty(this.savedDir))
                intent.putExtra("savedDir", savedDir);
            else intent.putExtra("savedDir", this.savedDir);
            Log.i("jdoe", "startDownload:savedDir:" + intent.getStringExtra("savedDir"));
            if (TextUtils.isEmpty(this.savedName))
                intent.putExtra("savedName", savedName);
            else intent.putExtra("savedName", this.savedName);
            Log.i("jdoe", "startDownload:savedName:" + intent.getStringExtra("savedName"));
            context.startService(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void refreshState(final String resId) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Both values are read for the identification field, while stateMap below is keyed
                // by the resId argument. The two agree only when callers pass that identification.
                final int state = DownloadInfoReader.getInstance(listener.getContext())
                        .getState(identification);
                final int progress = DownloadInfoReader.getInstance(listener.getContext())
                        .getProgress(identification);

                AppGlobals.runOnMainThread(new Runnable() {
                    public void run() {
                        // States 1, 0 and 4 keep the read progress; any other state, such as 3 or
                        // 6, is shown as -1 with progress 0.
                        if (state == 1) {
                            listener.setCurrentState(1, progress);
                        } else if (state == 0) {
                            listener.setCurrentState(0,
                                    progress);
                        } else if (state == 4) {
                            listener.setCurrentState(4,
                                    progress);
                        } else {
                            listener.setCurrentState(-1, 0);
                        }
                        // A stateMap entry adds a second setCurrentState call. Service state 6
                        // becomes 4, service states 1 and 4 drop the entry, and any other state is
                        // replaced by the stored value with the read progress.
                        if (stateMap.containsKey(resId)) {
                            if (state == 6) {
                                listener.setCurrentState(4,
                                        progress);
                            } else if (state == 1 || state == 4) {
                                stateMap.remove(resId);
                            } else {
                                // containsKey above guarantees that get returns a value, so the
                                // unboxing cannot hit null.
                                int localState = stateMap.get(resId);
                                listener.setCurrentState(localState, progress);
                            }
                        }

                    }
                });

            }
        });
    }


    @Override
    public void toggleDownload() {
        int state = listener.getCurrentState();
        // States 7, 6 and -3 add the task from the prepared fields with no icon, addition string,
        // sp or disId. State 0 pauses, 1 continues, -4 is posted again, and any other state does
        // nothing.
        if (state == 7 || state == 6 || state == -3) {
            addTask(listener.getContext(), false, identification
                    , -1, downloadUrl, title, savedDir, savedName, null, null, 0, "");
        } else if (state == 0) {
            pause();
        } else if (state == 1) {
            continueDownload(listener.getContext(), identification);
        } else if (state == -4) {
            this.listener.updateState(state);
        }

        if (state == -3) {
            stateMap.put(identification, 0);
        }
    }

    @Override
    public void onDownloadFinished() {
        super.onDownloadFinished();
        // bean is null only if prepareDownload never ran; the superclass's finish handling runs
        // first.
        if (bean != null) {
            NativeHelper.save(bean);
        }
    }


    @Override
    public void pause() {
        pauseDownload(listener.getContext(), identification);
    }

    @Override
    public String getStateAction() {
        // SaveVideoToLocalHandler registers its receiver for this same action.
        return "com.dalneno.android.okeyboard_APK_DOWNLOAD_STATE";
    }

}
