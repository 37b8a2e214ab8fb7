/*
 * Runs downloads as a service driven by start intents: onStartCommand reads the isSilent23G,
 * operation and identification extras and routes pause, continue, cancel or add either to the
 * normal path, backed by BaseDownloadWorkerSupervisor, or to the silent path, backed by
 * Silent23GDownloadWorkerSupervisor. Normal tasks are tracked in the static downloadTasks map
 * keyed by identification, which setDbClass loads from the download database. onCreate, which
 * Android runs before any start command, configures DownloadServerService's static callback,
 * database class and broadcast action and fills that map; onDestroy clears the map and resets the
 * statics so the next onCreate reloads them. Receivers registered in onCreate feed pendingPackages
 * and the silent supervisors.
 */
package com.video.dalneno.videopaper.plugin.dowload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.dynamic.plugin.PluginService;
import com.nd.hilauncherdev.core.CoreFileUtils;
import com.nd.hilauncherdev.core.DownloadHiBroadcastReceiver;
import com.nd.hilauncherdev.framework.db.BaseDataBase;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.AbstractDownloadCallback;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadWorker;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadWorkerSupervisor;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadCallback;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadDBManager;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadServerService;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.Silent23GDownloadWorkerSupervisor;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.SilentDownloadWorkerSupervisor;

import nordaria.app.AppGlobals;
import nordaria.download3.DownloadBroadcasts;
import nordaria.log.ErrorLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载服务：负责下载工作的派发，提供操作下载的接口
 */
public class PluginDownloadServerService extends PluginService {
    /**
     * 添加新的任务时发送的广播
     */
    public final static String ACTION_ADD_NEW = "com.nd.android.pandahome2.downloadmanager.ADD_NEW";

    private final String logTag = "DownloadServerService";

    public static final String EXTRA_DB_CLASS = "DB_CLASS";
    public static final String EXTRA_SHOW_TYPE = "SHOW_TYPE";
    public static final int SHOW_TYPE_APK = 0;// 做任务管理的时候过滤类型
    public static final int SHOW_TYPE_RING = 1;
    public static final int SHOW_TYPE_FONT = 2;
    public static final int SHOW_TYPE_THEME = 3;
    public static final int SHOW_TYPE_WALLPAPER = 4;
    public static final int SHOW_TYPE_LOCK = 5;
    public static final int SHOW_TYPE_ICON = 6;
    public static final int SHOW_TYPE_INPUT = 7;
    public static final int SHOW_TYPE_SMS = 8;
    public static final int SHOW_TYPE_WEATHER = 9;
    public static final int SHOW_TYPE_STYLE = 10;
    public static final int SHOW_TYPE_ALL = 11;
    public static String downloadAction = null;// 下载通知action
    /**
     * Shared by all instances; null until setDbClass loads it and again after onDestroy, so
     * addDownload, findExistingTask and continueDownload depend on onCreate having run.
     */
    public static Map<String, BaseDownloadInfo> downloadTasks = null;// 保存任务的集合


    private Context context;
    private BroadcastReceiver networkReceiver;
    private BroadcastReceiver packageReceiver;
    private boolean started = false;
    /**
     * Package names awaiting install; PackageChangeReceiver removes a name when its PACKAGE_ADDED
     * broadcast arrives.
     */
    private Set<String> pendingPackages = new HashSet<String>();

    private ExecutorService executor;

    public static final String RECOMMEND_PREFIX = "recommend-";

    /**
     * Built once by reflection in createCallback and reset in onDestroy; static, so shared across
     * service instances.
     */
    static AbstractDownloadCallback downloadCallback = null;
    static String dbClassName = null;

    /**
     * Sets DownloadServerService's statics directly, then runs this service's own setters with the
     * same callback class, database class and action; setDbClass is the step that loads the task
     * map, so this must finish before commands are handled.
     */
    private void setupDownloadServer() {
        try {
            DownloadServerService.sBroadcastAction = "com.dalneno.android.okeyboard_APK_DOWNLOAD_STATE";

            DownloadServerService.sDownloadCallback = new DownloadCallback();
            DownloadServerService.sDbClass = BaseDataBase.class.getName();
            createCallback(DownloadCallback.class.getName());
            setDbClass(BaseDataBase.class.getName());
            setDownloadAction("com.dalneno.android.okeyboard_APK_DOWNLOAD_STATE");
        } catch (RemoteException e) {
            ErrorLogger.report(e);
        }
    }

    /**
     * A task needs a non-null info, a non-null identification and a non-empty download URL;
     * addDownload and addSilentDownload both return false otherwise.
     */
    private boolean isValidDownload(BaseDownloadInfo downloadInfo) {
        return downloadInfo != null
                && downloadInfo.getIdentification() != null
                && downloadInfo.getDownloadUrl() != null
                && !downloadInfo.getDownloadUrl().equals("");
    }

    /**
     * 添加下载任务。返回true表示添加成功；false表示添加失败
     */
    public boolean addDownload(BaseDownloadInfo downloadInfo) throws RemoteException {
        if (!isValidDownload(downloadInfo)) {
            return false;
        }
        // File types 15, 18 and 19 get their sub-download list built before the duplicate check.
        if (downloadInfo.getFileType() == 15
                || downloadInfo.getFileType() == 18
                || downloadInfo.getFileType() == 19) {
            downloadInfo.initSubDownloadInfoList();
        }
        // If the map already holds a task with this identification, that stored object replaces
        // the incoming one, so fields from the new request are dropped and begin time and state
        // are not reset.
        BaseDownloadInfo old = findExistingTask(downloadInfo);
        if (old != null) {
            downloadInfo = old;
        } else {
            downloadInfo.setBeginTime(getApplicationContext(), System.currentTimeMillis());
            SilentDownloadWorkerSupervisor.cancelSimilarTask(downloadInfo);
            downloadInfo.initState(getApplicationContext());
        }

        // 先发广播，再添加下载任务
        sendBroadcast(new Intent(ACTION_ADD_NEW));

        // The ACTION_ADD_NEW broadcast above goes out even if this add fails; a failure then sends
        // a state broadcast with value 4 for the task.
        boolean res = BaseDownloadWorkerSupervisor.addDownloadTask(getApplicationContext(),
                downloadInfo);

        // 添加失败时发送中断广播
        if (!res) {
            DownloadBroadcasts.sendStateBroadcast(getApplicationContext(), downloadInfo,
                    4);
        }


        // 加入任务的集合
        if (res && null == old) {
            // Only new tasks the supervisor accepted enter the map; for example continueDownload
            // passes the stored task, findExistingTask returns that same object, and nothing is
            // put again.
            downloadTasks.put(downloadInfo.getIdentification(), downloadInfo);
        }
        return res;
    }

    private BaseDownloadInfo findExistingTask(BaseDownloadInfo downloadInfo) {
        if (downloadTasks.containsKey(downloadInfo.getIdentification())) {
            return downloadTasks.get(downloadInfo.getIdentification());
        }
        return null;
    }

    /**
     * Silent tasks skip the duplicate lookup and the begin-time and state setup, and go straight
     * to the silent supervisor with the given flag.
     */
    public boolean addSilentDownload(BaseDownloadInfo downloadInfo,
                                     boolean isSilent) throws RemoteException {
        if (!isValidDownload(downloadInfo)) {
            return false;
        }
        return Silent23GDownloadWorkerSupervisor.addDownloadTask(getApplicationContext(), downloadInfo,
                isSilent);
    }


    /**
     * This and the next two silent operations act only when isSilent is true and do nothing
     * otherwise; onStartCommand always passes true.
     */
    public void pauseSilentDownload(String identification, boolean isSilent) throws RemoteException {
        if (isSilent) {
            Silent23GDownloadWorkerSupervisor.pause(identification, isSilent);
        }
    }

    public void continueSilentDownload(String identification, boolean isSilent)
            throws RemoteException {
        if (isSilent) {
            Silent23GDownloadWorkerSupervisor.continute(getApplicationContext(), identification);
        }
    }

    public void cancelSilentDownload(String identification, boolean isSilent) throws RemoteException {
        if (isSilent) {
            Silent23GDownloadWorkerSupervisor.cancel(getApplicationContext(), identification);
        }
    }

    /**
     * 暂停下载任务。返回true表示暂停成功；false表示暂停失败
     */
    public boolean pauseDownload(String identification) throws RemoteException {
        // 首先交给Download worker暂停
        return BaseDownloadWorkerSupervisor.pause(identification);
    }

    /**
     * 继续下载任务。返回true表示继续下载成功；false表示从暂停任务列表找不到该任务或重新加入下载任务列表失败
     */
    public boolean continueDownload(String identification) throws RemoteException {
        // Only tasks still in the map can resume; the stored task is re-added through addDownload,
        // which finds it as the existing entry and keeps its original begin time and state.
        BaseDownloadInfo task = downloadTasks.get(identification);
        if (task == null) {
            return false;
        }
        return addDownload(task);
    }

    /**
     * 取消下载任务。 返回true表示取消成功；false表示取消失败。
     */
    public boolean cancelDownload(String identification) throws RemoteException {
        boolean res = false;
        try {
            // 首先交给Download worker取消
            res = BaseDownloadWorkerSupervisor.cancel(getApplicationContext(), identification);
            // The map entry and files are touched only after the supervisor confirms the cancel; a
            // false result leaves both in place.
            if (res) {
                BaseDownloadInfo task = downloadTasks.remove(identification);
                if (task != null) {
                    // 删除目标文件与临时文件
                    if (task.getFileType() != 3) {
                        CoreFileUtils.deleteFile(task.getFilePath());
                    }

                    CoreFileUtils.deleteFile(task.getFilePath()
                            + DownloadBroadcasts.getTempSuffix(task.getIsSilent()));

                    task.deleteFileList();

                    // A cancel log broadcast is sent only for tasks in state 1 or 3, using the
                    // context taken from AppGlobals in onCreate.
                    if (task.getState() == 1
                            || task.getState()
                            == 3) {
                        // 发送取消日志
                        BaseDownloadWorker.sendCancleDownloadLogBroadcast(context,
                                task.getIdentification(), task.getDownloadUrl());
                    }
                }
            }
        } catch (Exception e) {
            // The method then returns res as set so far, which is true when the exception came
            // after a successful cancel.
            ErrorLogger.report(e);
        }
        return res;
    }

    /**
     * Missing string extras stay null and a missing file type becomes 0, so an intent without
     * identification or downloadUrl yields a task that isValidDownload later rejects.
     */
    private BaseDownloadInfo buildDownloadInfo(Intent intent) {
        String identification = intent.getStringExtra("identification");
        int fileType = intent.getIntExtra("fileType", 0);
        String downloadUrl = intent.getStringExtra("downloadUrl");
        String title = intent.getStringExtra("title");
        String savedDir = intent.getStringExtra("savedDir");
        String savedName = intent.getStringExtra("savedName");
        String iconPath = intent.getStringExtra("iconPath");
        boolean isNoNotification = intent.getBooleanExtra("isNoNotification", false);
        // 广播附加的文件信息
        HashMap additionInfo = (HashMap) intent
                .getSerializableExtra("additionInfo");

        BaseDownloadInfo downloadInfo = new BaseDownloadInfo(identification, fileType, downloadUrl,
                title, savedDir, savedName, iconPath);
        downloadInfo.setAdditionInfo(additionInfo);
        // 广告ID
        String disId = intent.getStringExtra("");
        if (disId != null && !"".equals(disId)) {
            downloadInfo.setDisId(disId);
        }
        // 广告位
        int disSp = intent.getIntExtra("", -1);
        if (disSp != -1) {
            downloadInfo.setDisSp(disSp);
        }

        if (isNoNotification) {
            downloadInfo.setNoNotification();
        }

        // A silent task is kept here at once; addDownload keeps a normal one once it is queued
        if (downloadTasks != null && identification != null && intent.getBooleanExtra("isSilent23G", false)
                && !downloadTasks.containsKey(identification)) {
            downloadTasks.put(identification, downloadInfo);
        }

        return downloadInfo;
    }

    // 这个service支持通过intent开启关闭下载
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is ignored; any other intent without a recognised operation is treated as
        // an add built from its extras. Exceptions from every path are reported, and the
        // superclass's return value is used in all cases.
        try {
            if (intent != null) {
                if (!intent.getBooleanExtra("isSilent23G", false)) {
                    String operation = intent.getStringExtra("operation");
                    String identification = intent.getStringExtra("identification");
                    if ("pause".equals(operation)) {
                        // 暂停
                        pauseDownload(identification);
                    } else if ("continue".equals(operation)) {
                        // 继续下载
                        continueDownload(identification);
                    } else if ("cancel".equals(operation)) {
                        // 取消下载
                        cancelDownload(identification);
                    } else {
                        addDownload(buildDownloadInfo(intent));
                    }
                } else {
                    String operation = intent.getStringExtra("operation");
                    String identification = intent.getStringExtra("identification");
                    if ("pause".equals(operation)) {
                        pauseSilentDownload(identification, true);
                    } else if ("continue".equals(operation)) {
                        continueSilentDownload(identification, true);
                    } else if ("cancel".equals(operation)) {
                        cancelSilentDownload(identification, true);
                    } else {
                        addSilentDownload(buildDownloadInfo(intent), true);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 创建callback 操作ui
     */
    public void createCallback(String className) throws RemoteException {
        // Runs only while no callback exists; when the class lookup or instantiation fails, the
        // error is reported and the callback stays null, so a later call tries again.
        if (downloadCallback == null) {
            Class<?> cls = null;
            try {
                cls = Class.forName(className);
                downloadCallback = (AbstractDownloadCallback) cls.newInstance();
            } catch (Exception e) {
                ErrorLogger.report(e);
            }
        }
    }

    // 从数据库加载下载任务
    public void setDbClass(String className) throws RemoteException {
        // The class name is always stored, but the database load and both silent supervisors'
        // service-create processing run only while the map is null, that is, on the first call
        // after start or after onDestroy.
        dbClassName = className;
        if (downloadTasks == null) {
            downloadTasks = DownloadDBManager.getDownloadLoadTask(AppGlobals
                    .getContext());
            SilentDownloadWorkerSupervisor.processServiceCreate(AppGlobals
                    .getContext());
            Silent23GDownloadWorkerSupervisor.processServiceCreate(AppGlobals
                    .getContext());
        }
    }

    public void setDownloadAction(String action) throws RemoteException {
        downloadAction = action;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // setupDownloadServer runs first so the callback, database class and task map exist before
        // the receivers are registered; each receiver is registered only while its field is null,
        // and an exception during registration is caught so creation still completes.
        context = AppGlobals.getContext();
        setupDownloadServer();
        executor = Executors.newFixedThreadPool(1);
        started = true;
        try {
            if (packageReceiver == null) {
                packageReceiver = new PackageChangeReceiver();
                IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
                filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                filter.addDataScheme("package");
                registerReceiver(packageReceiver, filter);
            }

            if (networkReceiver == null) {
                networkReceiver = new NetworkChangeReceiver();
                IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(networkReceiver, filter);
            }

        } catch (Exception e) {

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (packageReceiver != null) {
                unregisterReceiver(packageReceiver);
                packageReceiver = null;
            }

            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
        } catch (Exception e) {
        }
        // The static map is emptied and nulled so the next setDbClass reloads tasks from the
        // database; the callback and class name are reset so createCallback and setDbClass set
        // them up again.
        if (downloadTasks != null) {
            downloadTasks.clear();
            downloadTasks = null;
        }

        started = false;
        dbClassName = null;
        downloadCallback = null;
    }

    /**
     * On a package install, removes that package from pendingPackages; the removal is carried out
     * by the condition itself.
     */
    private class PackageChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            String packageName = intent.getData().getSchemeSpecificPart();
            String action = intent.getAction();
            // 安装后从待处理集合中移除该包
            if (packageName != null
                    && action != null
                    && action.equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)
                    && pendingPackages != null
                    && pendingPackages.remove(packageName)) {
            }
        }
    }

    /**
     * Forwards each connectivity change to both silent supervisors with the global context,
     * ignoring calls with a null context or intent.
     */
    private class NetworkChangeReceiver extends DownloadHiBroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null)
                return;
            SilentDownloadWorkerSupervisor.processNetworkChange(AppGlobals
                    .getContext());
            Silent23GDownloadWorkerSupervisor.processNetworkChange(AppGlobals
                    .getContext());
        }
    }
}
