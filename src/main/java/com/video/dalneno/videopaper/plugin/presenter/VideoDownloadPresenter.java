/*
 * Drives the download of one media item through the shared DownloadManager and reports state to a
 * DownloadListener. prepareDownload builds a BaseDownloadInfo for the item, keeps it with its
 * identification, and asks the manager for the stored task, whose state arrives through a
 * callback. toggleDownload then adds, pauses or continues that task according to the listener's
 * current state. addTask builds the task on a worker thread, and onDownloadFinished saves the item
 * and sends a finished broadcast. toggleDownload's add path reads downloadInfo, so a successful
 * prepareDownload must come first.
 */
package com.video.dalneno.videopaper.plugin.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.loader.NativeHelper;
import com.dalneno.videopaper.plugin.lib.R;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.AbstractDownloadManager;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadManager;

import nordaria.common.FileNameBuilder;
import nordaria.common.PackageChecks;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.presenter.BaseDownloadPresenter;
import nordaria.download.DownloadListener;

public class VideoDownloadPresenter extends BaseDownloadPresenter {
    /**
     * Assigned only when prepareDownload passes its checks; a failed call leaves the previous
     * value and identification in place.
     */
    private BaseDownloadInfo downloadInfo;
    MediaItem bean;
    public String identification;

    public VideoDownloadPresenter(DownloadListener downloadListener) {
        super(downloadListener);
    }

    @Override
    public void prepareDownload(MediaItem item, int startFrom) {
        bean = item;
        String saveName = NativeHelper.getResourceName(item.resId + "", item.title);
        String identification = FileNameBuilder.buildIdentification(FileNameBuilder.getResourceType(item)
                , saveName, item.resId + "");
        // The task uses file type 0, the resource directory and no icon path.
        BaseDownloadInfo downloadInfo = new BaseDownloadInfo(
                identification, 0, item.downloadUrl
                , item.title, NativeHelper.getResourceDir(false), saveName, null);
        // The addition string built from startFrom and resId is later copied onto the task by
        // addTask.
        downloadInfo.setAdditionInfo(FileNameBuilder.buildAdditionInfo(startFrom, String.valueOf(item.resId)));
        this.taskStarted = false;
        // -1 is posted before validation. An empty identification or URL posts -2, shows a toast
        // and returns with taskStarted false.
        this.listener.updateState(-1);
        String resId = downloadInfo.getIdentification();
        String downloadUrl = downloadInfo.getDownloadUrl();
        if (TextUtils.isEmpty(resId) || TextUtils.isEmpty(downloadUrl)) {
            this.listener.updateState(-2);
            ToastUtil2.show(AppGlobals.getContext().getString(R.string.download_init_data_failed));
            return;
        } else {
            this.downloadInfo = downloadInfo;
            this.identification = resId;

            DownloadManager.getInstance(AppGlobals.getAppContext())
                    .getNormalDownloadTask(this.identification, new AbstractDownloadManager.ResultCallback() {
                        @Override
                        public void getResult(Object arg) {
                            // A stored state of 3 is posted as -4. A result that is not a
                            // BaseDownloadInfo, null included, posts nothing.
                            if (arg instanceof BaseDownloadInfo) {
                                int state = ((BaseDownloadInfo) arg).getState();
                                if (state == 3) {
                                    VideoDownloadPresenter.this.listener.updateState(-4);
                                } else {
                                    VideoDownloadPresenter.this.listener.updateState(state);
                                }
                            }
                        }
                    });

            this.taskStarted = true;
            // taskStarted is set after the lookup is requested; pause checks it.
            this.listener.updateState(-3);
        }
    }

    @Override
    public void onDownloadFinished() {
        super.onDownloadFinished();
        if (bean != null)
            NativeHelper.save(bean);
        // The broadcast goes out after the item is saved.
        AppGlobals.getAppContext().sendBroadcast(new Intent("action.broadcast.video.download.finished"));
    }

    @Override
    public void addTask(final Context context, final boolean silent23G, final String identification
            , final int fileType, final String downloadUrl, final String title
            , final String savedDir, final String savedName, final String iconPath
            , final String additioninfo, final int spId, final String disId) {
        // The task is built and queued on a worker thread, so the call returns without waiting for
        // the manager.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BaseDownloadInfo taskInfo = new BaseDownloadInfo(identification, fileType,
                        downloadUrl, title, savedDir, savedName, iconPath);
                // The addition info from prepareDownload is used whenever downloadInfo is set; the
                // additioninfo argument is used only otherwise.
                if (downloadInfo != null) {
                    taskInfo.setAdditionInfo(downloadInfo.getAdditionInfo());
                } else {
                    taskInfo.setAdditionInfo(additioninfo);
                }
                // The addition info is written to the manager first, and then the task is added
                // with no callback.
                DownloadManager.getInstance(AppGlobals.getContext()).modifyAdditionInfo(taskInfo);
                DownloadManager.getInstance(context).addNormalTask(taskInfo, null);
            }
        });
    }

    @Override
    public void refreshState(String resId) {
        DownloadManager.getInstance(AppGlobals.getAppContext())
                .getNormalDownloadTask(resId, new AbstractDownloadManager.ResultCallback() {
                    @Override
                    public void getResult(Object arg) {
                        // A null result shows -1 with progress 0; any other result that is not a
                        // BaseDownloadInfo changes nothing.
                        if (arg == null) {
                            listener.setCurrentState(-1, 0);
                        } else if (arg != null && arg instanceof BaseDownloadInfo) {
                            BaseDownloadInfo downloadInfo = (BaseDownloadInfo) arg;
                            int progress = downloadInfo.progress;
                            int state = downloadInfo.getState();
                            // States 1, 0 and 4 keep the task's progress; any other state, such as
                            // 3 with progress 100, is shown as -1 with 0.
                            if (state == 1) {
                                listener.setCurrentState(1, progress);
                            } else if (state == 0) {
                                listener.setCurrentState(0, progress);
                            } else if (state == 4) {
                                listener.setCurrentState(4, progress);
                            } else {
                                listener.setCurrentState(-1, 0);
                            }
                        }
                    }
                });
    }

    @Override
    public void toggleDownload() {
        int state = listener.getCurrentState();
        // States 7, 6 and -3 re-add the prepared task with sp 0 and no addition string or disId.
        // State 0 pauses, 1 continues, -4 is posted again, and any other state does nothing.
        if (state == 7 || state == 6 ||
                state == -3) {
            this.addTask(AppGlobals.getAppContext(), false, downloadInfo.getIdentification()
                    , downloadInfo.getFileType(), downloadInfo.getDownloadUrl(), downloadInfo.getTitle()
                    , downloadInfo.getSavedDir(), downloadInfo.getSavedName(), downloadInfo.getIconPath()
                    , null, 0, null);

        } else if (state == 0) {
            DownloadManager.getInstance(AppGlobals.getAppContext()).pauseNormalTask(identification, null);
        } else if (state == 1) {
            DownloadManager.getInstance(AppGlobals.getAppContext()).continueNormalTask(identification, null);
        } else if (state == -4) {
            this.listener.updateState(state);
        }
    }

    @Override
    public void pause() {
        // Pauses only once prepareDownload has got as far as setting taskStarted.
        if (taskStarted)
            DownloadManager.getInstance(AppGlobals.getAppContext()).pauseNormalTask(identification, null);
    }

    @Override
    public String getStateAction() {
        Context context = AppGlobals.getAppContext();
        // The fixed action is used when PackageChecks.isKnownPackage accepts the context;
        // otherwise the action is the host package plus a suffix. SaveVideoToLocalHandler listens
        // only for the fixed one.
        return PackageChecks.isKnownPackage(context) ? "com.dalneno.android.okeyboard_APK_DOWNLOAD_STATE" :
                AppConfig.HOST_PACKAGE + "_APK_DOWNLOAD_STATE";
    }
}
