/*
 * Runs wallpaper and video resource downloads through one shared manager and reports them to a
 * DownloadResultListener. Each start method builds a task id from the item's md5 and uid and
 * narrows pendingTaskIds to it. It then queues a BaseDownloadInfo on the DownloadPresenter, or,
 * for forwardable resources, sends an Intent to the host app's service. Both filters admit only
 * ids in pendingTaskIds. The callbacks drive the shared progress dialog and, a second after a task
 * finishes or fails, notify the listener. currentTaskKey, set by a prepare method, must be
 * non-null before a waiting or finished callback arrives.
 */
package nordaria.comment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.WallpaperQQWechatBean;
import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.corelib.bean.WallpaperWXCircleCoverBean;
import com.dalneno.videopaper.loader.NativeHelper;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadPresenter;

import nordaria.common.FileNameBuilder;
import nordaria.common.NetworkUtils;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.dialog.OptionDialog;
import nordaria.download.DownloadListener;
import nordaria.popup.DownloadProgressDialog;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;
import java.util.HashMap;

import video.plugin.felink.com.lib_videodetail.R;

public class WallpaperDownloadManager implements OptionDialog.SwitchListener, DownloadListener {

    /**
     * onTaskEnded comes with each finished or failed callback; onCurrentFinished follows only when
     * that id equals currentTaskKey; onVoiceSelected carries the voice dialog's choice.
     */
    public interface DownloadResultListener {

        void onCurrentFinished();

        void onTaskEnded(String mCurrentTaskKey);

        void onVoiceSelected(boolean voiceOpen);

    }

    private Context context;

    /**
     * Built lazily from context by whichever start method first needs it and shared by all of
     * them; dismissProgressDialog nulls it, so the next one is built from the current context.
     */
    private DownloadProgressDialog progressDialog;
    private OptionDialog voiceSelectDialog;

    /**
     * The presenter is registered once, here, with the first context; later context swaps in
     * getInstance do not register it again.
     */
    private WallpaperDownloadManager(Context context) {
        this.context = context;

        downloadPresenter = new DownloadPresenter(this);
        downloadPresenter.register(this.context, new DownloadPresenter.IdentifyFilter() {
            @Override
            public boolean filter(String identifyKey) {
                return pendingTaskIds.contains(identifyKey);
            }
        });
    }

    private static WallpaperDownloadManager instance = null;
    private DownloadPresenter downloadPresenter;

    /**
     * The latest caller's context is kept, replacing the previous one and its dialogs. That
     * context also builds every dialog.
     */
    public static synchronized WallpaperDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new WallpaperDownloadManager(context);
        } else if (context != null && instance.context != context) {
            instance.dismissProgressDialog();
            instance.voiceSelectDialog = null;
            instance.context = context;
        }
        return instance;
    }

    /**
     * Clears only the static reference, so the next getInstance builds a new manager and registers
     * a new presenter; nothing is unregistered here.
     */
    public void release() {
        if (instance != null) {
            instance = null;
        }
    }

    private DownloadResultListener listener;

    public void setListener(DownloadResultListener listener) {
        this.listener = listener;
    }

    private String currentTaskKey;
    private String currentTaskId;

    /**
     * Ids the filters admit. Each non-forward start method clears the list and adds its own id, so
     * only the latest such task passes; the forward branch appends without clearing, so forward
     * keys pile up.
     */
    private ArrayList<String> pendingTaskIds = new ArrayList<String>();
    /**
     * Each listener callback writes its own code here: progress 0, pause 1, cancel 2, finished 3,
     * waiting 4, failed 7, start 8; 6 is the value before any callback.
     */
    private int downloadState = 6;// 下载状态

    /**
     * Computes the same id as the non-forward branch of startResourceDownload, so callbacks for
     * that task match currentTaskKey.
     */
    public void prepareTaskId(MediaItem bean) {
        String md5 = FileNameBuilder.getMediaMd5(bean);
        currentTaskKey = FileNameBuilder.buildResourceTaskId(
                md5,
                FileNameBuilder.buildUid("" + bean.resId, bean.resName),
                bean.resId);
    }

    /**
     * Uses the same arguments as startStaticDownload's task id, type code 4 included.
     */
    public void prepareStaticTaskId(WallpaperStaticBean bean) {
        String md5 = FileNameBuilder.getStaticMd5(bean);
        currentTaskKey = FileNameBuilder.buildTaskId(
                FileNameBuilder.buildUid(bean.title, "" + bean.title.hashCode()),
                bean.title,
                md5,
                4,
                bean.free);
    }

    /**
     * For a non-null badgeText, builds the same id as startQQWechatDownload, with type code 80026.
     */
    public void prepareQQWechatTaskId(WallpaperQQWechatBean bean) {
        String md5 = FileNameBuilder.getQQWechatMd5(bean);
        currentTaskKey = FileNameBuilder.buildTaskId(
                FileNameBuilder.buildUid(bean.title, bean.badgeText),
                bean.title,
                md5,
                80026,
                bean.free);
    }

    /**
     * For a non-null badgeText, builds the same id as startWXCircleCoverDownload, with type code
     * 80033.
     */
    public void prepareWXCircleTaskId(WallpaperWXCircleCoverBean bean) {
        String md5 = FileNameBuilder.getWXCircleMd5(bean);
        currentTaskKey = FileNameBuilder.buildTaskId(
                FileNameBuilder.buildUid(bean.title, bean.badgeText),
                bean.title,
                md5,
                80033,
                bean.free);
    }

    /**
     * For a non-null resName, builds the same id as startForegroundDownload, with type code 80034
     * and foregroundFree as the free flag.
     */
    public void prepareForegroundTaskId(MediaItem mediaBean) {
        String md5 = FileNameBuilder.getForegroundMd5(mediaBean);
        currentTaskKey = FileNameBuilder.buildTaskId(
                FileNameBuilder.buildUid(mediaBean.resId, mediaBean.resName),
                mediaBean.resId,
                md5,
                80034,
                mediaBean.foregroundFree);
    }

    public void downloadStatic(WallpaperStaticBean bean) {
        startStaticDownload(bean, true);
    }

    /**
     * 下载静态动态壁纸
     *
     * @param isShowProgressBar true->显示进度条 false->不显示进度条
     */
    public void startStaticDownload(final WallpaperStaticBean bean, boolean isShowProgressBar) {
        // A null bean does nothing. addTask runs before the dialog is shown, so a show() failure
        // is logged and the download goes on.
        if (bean != null) {
            String md5 = FileNameBuilder.getStaticMd5(bean);
            String uid = FileNameBuilder.buildUid(bean.title, "" + bean.title.hashCode());
            // Only currentTaskId is set here, while callbacks compare against currentTaskKey, so
            // prepareStaticTaskId must have run for the waiting and finished paths to match.
            currentTaskId = FileNameBuilder.buildTaskId(uid, bean.title, md5, 4, bean.free);
            pendingTaskIds.clear();
            pendingTaskIds.add(currentTaskId);
            String savedDir = NativeHelper.getStaticWallpaperDir();
            // Unlike the other kinds, the saved name is the bare uid with no .zip; the info also
            // carries the title as disId and free as disSp 1 or 0.
            final BaseDownloadInfo downloadInfo = new BaseDownloadInfo(currentTaskId,
                    3, bean.description, bean.title, savedDir, uid,
                    null);
            downloadInfo.setDisId(bean.title);
            downloadInfo.setDisSp(bean.free ? 1 : 0);
            downloadPresenter.addTask(AppGlobals.getContext(), downloadInfo);

            if (isShowProgressBar) {
                if (progressDialog == null) {
                    progressDialog = new DownloadProgressDialog(context);
                }
                if (!progressDialog.isShowing()) {
                    try {
                        progressDialog.show();
                    } catch (Exception e) {
                        ErrorLogger.logError(e);
                    }
                }
            }
        }
    }

    public void downloadQQWechat(WallpaperQQWechatBean bean) {
        startQQWechatDownload(bean, true);
    }

    public void startQQWechatDownload(final WallpaperQQWechatBean bean, boolean isShowProgressBar) {
        // Same flow as startStaticDownload, with type code 80026, saved name uid + ".zip" and no
        // disId or disSp.
        if (bean != null) {
            String md5 = FileNameBuilder.getQQWechatMd5(bean);
            String uid = FileNameBuilder.buildUid(bean.title, "" + bean.badgeText);
            currentTaskId = FileNameBuilder.buildTaskId(uid, bean.title, md5, 80026, bean.free);
            pendingTaskIds.clear();
            pendingTaskIds.add(currentTaskId);
            String savedDir = NativeHelper.getQQWechatWallpaperDir();
            final BaseDownloadInfo downloadInfo = new BaseDownloadInfo(currentTaskId,
                    20, bean.description, bean.title, savedDir, uid + ".zip",
                    null);
            downloadPresenter.addTask(AppGlobals.getContext(), downloadInfo);

            if (isShowProgressBar) {
                if (progressDialog == null) {
                    progressDialog = new DownloadProgressDialog(context);
                }
                if (!progressDialog.isShowing()) {
                    try {
                        progressDialog.show();
                    } catch (Exception e) {
                        ErrorLogger.logError(e);
                    }
                }
            }
        }
    }

    public void downloadWXCircleCover(WallpaperWXCircleCoverBean bean) {
        startWXCircleCoverDownload(bean, true);
    }

    public void startWXCircleCoverDownload(final WallpaperWXCircleCoverBean bean, boolean isShowProgressBar) {
        // Same flow as startQQWechatDownload, but with type code 80033 and the WX circle cover
        // directory.
        if (bean != null) {
            String md5 = FileNameBuilder.getWXCircleMd5(bean);
            String uid = FileNameBuilder.buildUid(bean.title, "" + bean.badgeText);
            currentTaskId = FileNameBuilder.buildTaskId(uid, bean.title, md5, 80033, bean.free);
            pendingTaskIds.clear();
            pendingTaskIds.add(currentTaskId);
            String savedDir = NativeHelper.getWXCircleCoverDir();
            final BaseDownloadInfo downloadInfo = new BaseDownloadInfo(currentTaskId,
                    20, bean.description, bean.title, savedDir, uid + ".zip", null);
            downloadPresenter.addTask(AppGlobals.getContext(), downloadInfo);

            if (isShowProgressBar) {
                if (progressDialog == null) {
                    progressDialog = new DownloadProgressDialog(context);
                }
                if (!progressDialog.isShowing()) {
                    try {
                        progressDialog.show();
                    } catch (Exception e) {
                        ErrorLogger.logError(e);
                    }
                }
            }
        }
    }

    public void downloadForeground(MediaItem mediaBean) {
        startForegroundDownload(mediaBean, true);
    }

    public void startForegroundDownload(final MediaItem bean, boolean isShowProgressBar) {
        // Same flow again, with type code 80034, foregroundFree as the free flag and
        // bean.downloadUrl where the other kinds pass description.
        if (bean != null) {
            String md5 = FileNameBuilder.getForegroundMd5(bean);
            String uid = FileNameBuilder.buildUid(bean.resId, "" + bean.resName);
            currentTaskId = FileNameBuilder.buildTaskId(uid, bean.resId, md5, 80034, bean.foregroundFree);
            pendingTaskIds.clear();
            pendingTaskIds.add(currentTaskId);
            String savedDir = NativeHelper.getForegroundWallpaperDir();
            final BaseDownloadInfo downloadInfo = new BaseDownloadInfo(currentTaskId,
                    20, bean.downloadUrl, bean.resId, savedDir, uid + ".zip", null);
            downloadPresenter.addTask(AppGlobals.getContext(), downloadInfo);

            if (isShowProgressBar) {
                if (progressDialog == null) {
                    progressDialog = new DownloadProgressDialog(context);
                }
                if (!progressDialog.isShowing()) {
                    try {
                        progressDialog.show();
                    } catch (Exception e) {
                        ErrorLogger.logError(e);
                    }
                }
            }
        }
    }

    public void downloadResource(MediaItem wbean, int type) {
        startResourceDownload(wbean, type, true);
    }

    public void startResourceDownload(final MediaItem bean, int type, boolean isShowProgressBar) {
        // The outer try logs any exception from either branch, including from getMediaMd5, which
        // runs before the null check.
        try {
            String md5 = FileNameBuilder.getMediaMd5(bean);
            if (bean != null) {
                if (NetworkUtils.canForwardDownload(getContext())) {
                    // Hand the download over to the host app's forward service
                    String savedDir = NativeHelper.getResourceDir(false);
                    String savedName = NativeHelper.getResourceName("" + bean.resId, bean.resName);

                    // Sets currentTaskKey itself, so callbacks for a forwarded task can match it
                    // without a prepare call.
                    currentTaskKey = FileNameBuilder.buildForwardTaskId(getContext(), bean, type);
                    pendingTaskIds.add(currentTaskKey);
                    HashMap<String, String> additionInfo = FileNameBuilder.buildAdditionInfo(type, String.valueOf(bean.resId));
                    // The whole bean goes along as native JSON under videoPaperBean, added to the
                    // map from buildAdditionInfo(type, resId).
                    additionInfo.put("videoPaperBean", NativeHelper.bean2NativeJson(bean).toString());
                    // md5 is passed in the title position, so the service receives it as the title
                    // extra; fileType is 21 and sp is 0.
                    sendDownloadIntent(AppGlobals.getAppContext(), false, currentTaskKey, 21, bean.downloadUrl, md5, savedDir, savedName, null,
                            additionInfo, 0, null);
                } else {
                    String uid = FileNameBuilder.buildUid("" + bean.resId, bean.resName);
                    // This is the same id that prepareTaskId stores in currentTaskKey.
                    currentTaskId = FileNameBuilder.buildResourceTaskId(md5, uid, bean.resId);
                    pendingTaskIds.clear();
                    pendingTaskIds.add(currentTaskId);

                    BaseDownloadInfo downloadInfo = new BaseDownloadInfo(currentTaskId,
                            0, bean.downloadUrl, bean.resName, NativeHelper.getResourceDir(false), NativeHelper.getResourceName("" + bean.resId, bean.resName), null);
                    downloadInfo.setAdditionInfo(FileNameBuilder.buildAdditionInfo(type, String.valueOf(bean.resId)));
                    downloadPresenter.addTask(AppGlobals.getContext(), downloadInfo);
                }

                if (isShowProgressBar) {
                    if (progressDialog == null) {
                        progressDialog = new DownloadProgressDialog(context);
                    }
                    if (!progressDialog.isShowing()) {
                        try {
                            progressDialog.show();
                        } catch (Exception e) {
                            ErrorLogger.logError(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Builds the action from the host package plus .FORWARD_SERVICE. setPackage makes the Intent
     * explicit, which Android 5.0 and later require for startService. The isSilent23G extra is
     * added only when isSlient is true. Exceptions are logged, not thrown to the caller.
     */
    private void sendDownloadIntent(Context context, boolean isSlient, String identification, int fileType, String downloadUrl,
                                    String title, String savedDir, String savedName, String iconPath,
                                    HashMap<String, String> additionInfo, int sp, String disId) {
        try {
            Intent intent = new Intent(AppConfig.hostPackage + ".FORWARD_SERVICE");
            intent.setPackage(AppConfig.hostPackage);
            if (isSlient) {
                intent.putExtra("isSilent23G", true);
            }
            intent.putExtra("identification", identification);
            intent.putExtra("fileType", fileType);
            intent.putExtra("downloadUrl", downloadUrl);
            intent.putExtra("title", title);
            intent.putExtra("savedDir", savedDir);
            intent.putExtra("iconPath", iconPath);
            intent.putExtra("additionInfo", additionInfo);
            intent.putExtra("sp", sp);
            intent.putExtra("disId", disId);
            Log.i("llbeing", "startDownload:savedDir:" + intent.getStringExtra("savedDir"));
            intent.putExtra("savedName", savedName);
            Log.i("llbeing", "startDownload:savedName:" + intent.getStringExtra("savedName"));
            // Started from the application context rather than the caller's.
            context.getApplicationContext().startService(intent);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Nulls the field even when the dialog was not showing, so the next start method builds a
     * dialog from the then-current context; dismiss errors are logged.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

    }

    /**
     * The dialog is built once per context and reused; getInstance drops it when the context
     * changes. isLocker picks the lock or home message string, and the choice comes back through
     * onSoundOn or onSoundOff.
     */
    public void showVoiceDialog(boolean isLocker) {
        try {
            if (voiceSelectDialog == null) {
                voiceSelectDialog = new OptionDialog(context);
                voiceSelectDialog.setSwitchListener(this);
            }
            String message = isLocker
                    ? context.getResources().getString(R.string.video_detail_select_is_open_voice_for_lock)
                    : context.getResources().getString(R.string.video_detail_select_is_open_voice_for_home);
            voiceSelectDialog.setMessage(message);

            try {
                voiceSelectDialog.show();
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Same test as the IdentifyFilter given to the presenter in the constructor.
     */
    @Override
    public boolean filter(String identification) {
        return pendingTaskIds.contains(identification);
    }

    @Override
    public void onDownloadWaiting(final String taskId, String fullPath) {
        Log.d("lh123", "onDLWaitting id:" + taskId);
        downloadState = 4;

        if (currentTaskKey.equals(taskId) && progressDialog != null) {
            if (!progressDialog.isShowing()) {
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                }
            }
            progressDialog.setProgress(0);
        }
    }

    @Override
    public void onDownloadStart(final String taskId, String fullPath) {
        Log.d("lh123", "onDLStart id:" + taskId);
        downloadState = 8;
    }

    @Override
    public void onDownloadCancel(final String taskId, String fullPath) {
        Log.d("lh123", "onDLCancel id:" + taskId);
        downloadState = 2;
    }

    @Override
    public void onDownloadPause(final String taskId, String fullPath) {
        Log.d("lh123", "onDLPause id:" + taskId);
        downloadState = 1;
    }

    @Override
    public void onDownloadFailed(final String taskId, String fullPath) {
        Log.d("lh123", "onDLFailed id:" + taskId);

        downloadState = 7;

        // The 1000 ms delay keeps the dialog up briefly before it closes; onTaskEnded gets the id,
        // and onCurrentFinished is not called on failure.
        AppGlobals.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();

                if (listener != null) {
                    listener.onTaskEnded(taskId);
                }
            }
        }, 1000);
    }

    @Override
    public void onDownloadFinished(final String taskId, String fullPath) {
        Log.d("lh123", "onDLFinished id:" + taskId);
        downloadState = 3;

        // currentTaskKey is read when the Runnable runs, a second later, so a prepare call in
        // between decides whether onCurrentFinished fires; onTaskEnded always comes first.
        AppGlobals.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();

                if (listener != null) {
                    listener.onTaskEnded(taskId);
                }

                if (currentTaskKey.equals(taskId) && listener != null) {
                    listener.onCurrentFinished();
                }
            }
        }, 1000);
    }

    @Override
    public void onDownloadProgress(int percent, String identify, String fullPath) {
        Log.d("lh123", "onDLDownloading progress:" + percent);
        downloadState = 0;

        if (progressDialog != null) {
            progressDialog.setProgress(percent);
        }
    }

    @Override
    public void onDownloadPending(int size) {

    }

    @Override
    public int getCurrentState() {
        return 0;
    }

    @Override
    public void setCurrentState(int cur_state, int cur_op) {

    }

    /**
     * Read by startResourceDownload to decide on forwarding and to build the forward id, so it
     * reflects the latest getInstance context.
     */
    @Override
    public Context getContext() {
        return context;
    }

    /**
     * SwitchListener callback from the voice dialog, forwarded as onVoiceSelected(true), or
     * dropped when no listener is set.
     */
    @Override
    public void onSoundOn() {
        if (this.listener != null) {
            this.listener.onVoiceSelected(true);
        }
    }

    @Override
    public void onSoundOff() {
        if (this.listener != null) {
            this.listener.onVoiceSelected(false);
        }
    }

}
