/*
 * Drives a single video download through a separate forward service reached by intents, and
 * reports state back through the DownloadListener given to the constructor. prepareDownload must
 * run first: it fills in the task id, URL, title, save location, icon and addition info, then asks
 * the service for the task's current state. toggleDownload starts, pauses or resumes the task by
 * sending intents carrying that task id. refreshState polls state and progress on a worker thread
 * and posts them on the main thread. A static receiver for the state action is shared by all
 * instances, and onDownloadFinished saves the prepared item.
 */
package com.video.dalneno.videopaper.plugin.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.loader.NativeHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.dalneno.videopaper.plugin.dowload.DownloadForwardClient;
import com.video.dalneno.videopaper.plugin.receiver.PluginPandahomeDownloadReceiver;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.common.FileNameBuilder;
import nordaria.common.FileUtil;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.download.DownloadListener;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadPresenter;
import nordaria.presenter.BaseDownloadPresenter;
import nordaria.log.ErrorLogger;

import java.io.File;
import java.util.HashMap;

public class VideoDownloadPresenter2 extends BaseDownloadPresenter {

    /**
     * Set by prepareDownload and used as the identification in every service intent and state
     * query; it is null before prepareDownload runs.
     */
    String taskId;
    String downloadUrl;
    String title;
    String savedDir;
    String savedName;

    MediaItem videoBean;

    String iconPath;
    HashMap<String, String> additionInfo;
    /**
     * Maps a task key to a state that refreshState shows in place of the service state.
     * toggleDownload adds entries and refreshState removes them.
     */
    HashMap<String, Integer> pendingStates = new HashMap<>();
    /**
     * Static, so one receiver serves every instance and is registered with the first listener's
     * context. The null check stops later constructors from registering it again.
     */
    static PluginPandahomeDownloadReceiver downloadReceiver;

    public VideoDownloadPresenter2(DownloadListener listener) {
        super(listener);
        if (downloadReceiver == null) {
            try {
                downloadReceiver = new PluginPandahomeDownloadReceiver();
                IntentFilter filter = new IntentFilter();
                // Listens only for the action from getStateAction(), so both must agree.
                filter.addAction(getStateAction());
                listener.getContext().registerReceiver(downloadReceiver, filter);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
                // Reset to null so that the next constructed instance tries to register again.
                downloadReceiver = null;
            }
        }
    }

    /**
     * Sends a pause operation for the given identification to the forward service. Unlike addTask,
     * this takes the target package from the context rather than from AppConfig.
     */
    public static void pauseDownload(Context context, String identification) {
        Intent intent = new Intent(
                AppConfig.packageName + ".FORWARD_SERVICE");
        intent.putExtra("identification", identification);
        intent.putExtra("isSilent23G", true);
        intent.putExtra("operation", "pause");
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    /**
     * Same intent as pauseDownload, but with the operation set to continue.
     */
    public static void resumeDownload(Context context, String identification) {
        Intent intent = new Intent(
                AppConfig.packageName + ".FORWARD_SERVICE");
        intent.putExtra("identification", identification);
        intent.putExtra("isSilent23G", true);
        intent.putExtra("operation", "continue");
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    @Override
    public void addTask(final Context context, boolean isSilent23G, String identification, int fileType, String downloadUrl, String title, String savedDir, String savedName, String iconPath, String type, int pageId, String itemId) {
        try {
            // The service is addressed by the action and package from AppConfig. Any failure while
            // building or sending the intent is logged, and the task is not started.
            Intent intent = new Intent(
                    AppConfig.packageName + ".FORWARD_SERVICE");
            intent.setPackage(AppConfig.packageName);
            if (isSilent23G) {
                intent.putExtra("isSilent23G", true);
            }
            intent.putExtra("identification", identification);
            intent.putExtra("fileType", fileType);
            intent.putExtra("downloadUrl", downloadUrl);
            intent.putExtra("title", title);
            // A savedDir or savedName set by prepareDownload() wins over the argument. The argument is used
            // only while the field is empty.
            if (TextUtils.isEmpty(this.savedDir)) {
                intent.putExtra("savedDir", savedDir);
            } else {
                intent.putExtra("savedDir", this.savedDir);
            }
            // Here the rule is reversed: a non-empty iconPath argument wins and the field is the
            // fallback. toggleDownload passes null, so the icon chosen in prepareDownload is used.
            intent.putExtra("iconPath", TextUtils.isEmpty(iconPath) ? this.iconPath : iconPath);
            intent.putExtra("additionInfo", additionInfo);
            intent.putExtra("sp", pageId);
            intent.putExtra("disId", itemId);
            Log.i("downloadlog", "startDownload:savedDir:" + intent.getStringExtra("savedDir"));
            if (TextUtils.isEmpty(this.savedName)) {
                intent.putExtra("savedName", savedName);
            } else {
                intent.putExtra("savedName", this.savedName);
            }
            intent.putExtra("sub_download_info_list", getSubDownloadInfoList());
            Log.i("downloadlog", "startDownload:savedName:" + intent.getStringExtra("savedName"));
            context.getApplicationContext().startService(intent);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Overridable hook; here it yields null for the sub_download_info_list extra.
     */
    public String getSubDownloadInfoList() {
        return null;
    }

    @Override
    public void prepareDownload(MediaItem bean, int index) {
        this.videoBean = bean;
        downloadUrl = bean.downloadUrl;
        // && binds tighter than ||, so author is used when it is non-empty and not the excluded
        // literal, or when nickname is empty. For example, the excluded author with nickname "X"
        // gives "X", and with an empty nickname it gives the excluded author itself.
        if (!TextUtils.isEmpty(bean.author) && !"Acme".equals(bean.author) || TextUtils.isEmpty(bean.nickname)) {
            title = bean.author;
        } else {
            title = bean.nickname;
        }
        savedDir = NativeHelper.getResourceDir(false);
        savedName = NativeHelper.getResourceName(bean.id + "", bean.coverUrl);
        // taskId depends on the item and the index; if it comes back empty, the method ends in the
        // failure branch below.
        taskId = FileNameBuilder.buildTaskId(listener.getContext(), bean, index);
        additionInfo = FileNameBuilder.buildAdditionInfo(index, String.valueOf(bean.id));
        // The item itself travels with the task as native JSON under the videoPaperBean key.
        additionInfo.put("videoPaperBean", NativeHelper.bean2NativeJson(bean).toString());
        // taskStarted stays false and the view shows -1 until taskId and downloadUrl are known to be
        // non-empty.
        taskStarted = false;
        listener.updateState(-1);
        String cachePath = "";
        try {
            // Looks for a disk-cached image, preferring thumbUrl and falling back to iconUrl when
            // no thumbnail file exists. A lookup error is logged and leaves cachePath as found so
            // far.
            File cacheFile = ImageLoader.getInstance().getDiskCache().get(bean.thumbUrl);
            if (cacheFile != null && cacheFile.exists()) {
                cachePath = ImageLoader.getInstance().getDiskCache().get(bean.thumbUrl).getAbsolutePath();
            }
            if (!FileUtil.fileExists(cachePath)) {
                File file = ImageLoader.getInstance().getDiskCache().get(bean.iconUrl);
                if (file != null && file.exists()) {
                    cachePath = ImageLoader.getInstance().getDiskCache().get(bean.iconUrl).getAbsolutePath();
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        // Defaults to a drawable reference and switches to the cached image path only when that
        // file exists.
        iconPath = "drawable:downloadmanager_wallpaper_icon";
        if (FileUtil.fileExists(cachePath)) {
            iconPath = cachePath;
        }

        // The state query runs asynchronously, so -3 is posted at once and may later be replaced
        // by the service state; service state 3 is shown as -4.
        if (!TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(downloadUrl)) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final int state = DownloadForwardClient.getInstance(listener.getContext()).getState(taskId);
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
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
            taskStarted = true;

            listener.updateState(-3);
        } else {
            // When taskId or downloadUrl is missing, the view shows -2, taskStarted stays false and a
            // toast is shown.
            listener.updateState(-2);
            ToastUtil2.show("初始化数据失败！");
        }
    }

    @Override
    public void refreshState(final String key) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Reads state and progress for the stored taskId, not for key; key only selects
                // the pending override.
                final int state = DownloadForwardClient.getInstance(listener.getContext()).getState(taskId);
                final int progress = DownloadForwardClient.getInstance(listener.getContext()).getProgress(taskId);

                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // States 1, 0 and 4 are shown with their progress; any other state shows
                        // -1 with progress 0.
                        if (state == 1) {
                            listener.setCurrentState(1, progress);
                        } else if (state == 0) {
                            listener.setCurrentState(0, progress);
                        } else if (state == 4) {
                            listener.setCurrentState(4, progress);
                        } else {
                            listener.setCurrentState(-1, 0);
                        }
                        // A pending entry for key overrides the state above. Service state 6 shows
                        // as 4, service states 1 and 4 drop the entry; otherwise the stored pending
                        // value is shown.
                        if (pendingStates.containsKey(key)) {
                            if (state == 6) {
                                listener.setCurrentState(4, progress);
                            } else if (state == 1 || state == 4) {
                                pendingStates.remove(key);
                            } else {
                                Integer value = pendingStates.get(key);
                                listener.setCurrentState(value, progress);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDownloadFinished() {
        super.onDownloadFinished();
        // Runs only after prepareDownload() has set an item: saves it and broadcasts that the download
        // finished.
        if (this.videoBean != null) {
            NativeHelper.save(this.videoBean);
            AppGlobals.getAppContext().sendBroadcast(new Intent("action.broadcast.video.download.finished"));
        }
    }

    @Override
    public void toggleDownload() {
        // Acts on the view's current state: 7, 6 and -3 add the task with file type 21 and the
        // silent flag off, 0 pauses, 1 resumes, and -4 posts -4 again. Any other state does
        // nothing.
        int state = listener.getCurrentState();
        if (state == 7 || state == 6 || state == -3) {
            // Passes the fields from prepareDownload; iconPath is null, so addTask falls back to
            // the prepared icon.
            addTask(AppGlobals.getAppContext(), false, taskId, 21, downloadUrl, title, savedDir, savedName, null, null, 0, null);
        } else if (state == 0) {
            pause();
        } else if (state == 1) {
            resumeDownload(listener.getContext(), taskId);
        } else if (state == -4) {
            listener.updateState(state);
        }

        // After a start from -3, taskId is recorded with 0, so refreshState(taskId) shows 0 until
        // the service reports the task paused or waiting.
        if (state == -3) {
            pendingStates.put(taskId, 0);
        }

    }

    @Override
    public void pause() {
        pauseDownload(listener.getContext(), taskId);
    }

    @Override
    public String getStateAction() {
        // Built from AppConfig's package name; for example, "com.x" gives
        // "com.x_APK_DOWNLOAD_STATE". The constructor registers the shared receiver for this
        // action.
        return AppConfig.packageName + "_APK_DOWNLOAD_STATE";
    }
}
