/*
 * Asks a server for a patch and config update, queues downloads for whichever files are missing
 * into the external cache, and on a later check sends the user to a restart screen once the config
 * file is on disk. checkForUpdate is the entry point: it runs the network fetch as a background
 * task and checks for a local update-<app version>.json only when the fetch queues nothing.
 * Finding that file sets a static flag, and the next checkForUpdate call clears it and starts
 * RestartSelfActivity. The last fetch time and the last version offered are kept in
 * SharedPreferences and reloaded by getInstance.
 */
package com.dalneno.videopaper.atlas;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadManager;

import nordaria.action.VideoActionConstants;
import nordaria.common.BuildInfo;
import nordaria.common.ChannelInfo;
import nordaria.common.NetworkUtils;
import nordaria.common.ServerUrls;
import nordaria.common.TaskExecutor;
import nordaria.core2.HttpRequest;
import nordaria.core2.HttpResponse;
import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 升级管理类
 */
public class AtlasUpdater {
    private static final String fetchUrl = ServerUrls.getBaseUrl()
            + "action.ashx/commonaction/16";
    private static final String FETCH_CONFIG_TIME_KEY = "FETCH_CONFIG_TIME_KEY";
    private static final String CONFIG_NEW_VERSION_KEY = "CONFIG_NEW_VERSION_KEY";
    private static AtlasUpdater instance;
    private static SharedPreferences prefs;
    /**
     * Milliseconds of the last attempted fetch; 0 means never, so the first check always passes
     * the six-hour throttle.
     */
    private static long lastFetchTime = 0;
    /**
     * The last server version for which downloads were queued, compared with NewClientVer so the
     * same version is not fetched twice.
     */
    private static String newVersion;
    private Context context;
    /**
     * Set by checkLocalUpdateFile on the worker thread and consumed by the next checkForUpdate, so
     * the restart screen appears one call after the file is found.
     */
    private static boolean restartPending = false;

    private AtlasUpdater(Context context) {
        prefs = context.getSharedPreferences("atlas_update_pref", Context.MODE_PRIVATE);
        this.context = context;
    }

    /**
     * The instance keeps the context from the first call, while the context passed to
     * checkForUpdate is used only to start the restart activity.
     */
    public static AtlasUpdater getInstance(Context context) {
        if (instance == null) {
            synchronized (AtlasUpdater.class) {
                if (instance == null) {
                    instance = new AtlasUpdater(context);
                }
            }
        }
        //初始化最后一次拉取的时间
        if (prefs != null) {
            lastFetchTime = prefs.getLong(FETCH_CONFIG_TIME_KEY, 0);
            // Defaults to the empty string so the equals check in tryFetchUpdate works before any
            // version has been stored.
            newVersion = prefs.getString(CONFIG_NEW_VERSION_KEY, "");
        }

        return instance;
    }

    /**
     * 保存拉取配置时间
     */
    private void saveFetchTime(long time) {
        lastFetchTime = time;
        if (prefs != null) {
            prefs.edit().putLong(FETCH_CONFIG_TIME_KEY, time).commit();
        }
    }

    public void checkForUpdate(Context context) {
        if (restartPending) {
            restartPending = false;
            startRestartActivity(context);
        } else {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // A fetch returns true only after queueing downloads, and in that case the
                    // local file is not checked in the same run.
                    if (!tryFetchUpdate()) {
                        checkLocalUpdateFile();
                    }
                }
            });
        }
    }

    private boolean tryFetchUpdate() {

        if (NetworkUtils.isNetworkConnected(context)) {
            long curtime = System.currentTimeMillis();
            // at most one fetch every 6 hours
            if (curtime - lastFetchTime < 21600000L) {
                return false;
            }
            // The time is saved before the request, so a failed or rejected request still counts
            // and the next attempt waits the full 21600000 ms (6 × 3600 × 1000).
            saveFetchTime(curtime);
            JSONObject obj = new JSONObject();
            try {
                obj.put("Network", NetworkUtils.isWifi(context) ? 1 : 2);
                obj.put("Manufacturer", NetworkUtils.getManufacturer());
                obj.put("Channel", "");
                obj.put("Debug", 0);
                obj.put("ChannelId", ChannelInfo.getChannel(context));
                // The patch id joins the git and build_date properties with no separator.
                String patchId = BuildInfo.getProperty(context, "git") + BuildInfo.getProperty(context, "build_date");
                obj.put("TPatchId", patchId);
                String params = obj.toString();
                HashMap<String, String> param = new HashMap<>();
                VideoActionConstants.addParams(param, params);
                HttpResponse resp = new HttpRequest(fetchUrl, "UTF-8").post(param, params);
                // A null or unsuccessful response counts as no update, which lets the caller fall
                // back to the local file check.
                if (resp == null || !resp.isSuccess()) {
                    return false;
                }
                JSONObject result = new JSONObject(resp.getBody());
                int enable = result.optInt("Enabled");
                if (enable == 0) {
                    return false;
                }
                String patchUrl = result.optString("DownloadUrl");
                String updateFileUrl = result.optString("ConfigUrl");
                String newClientVersion = result.optString("NewClientVer");
                Log.e("xxxAppUpdater", "newversion: " + newVersion + "  newClientVersion:" + newClientVersion);
                // Both URLs must be present, and a NewClientVer equal to the stored version is
                // skipped: stored "" with server "2.1" goes on, stored "2.1" with server "2.1"
                // stops.
                if (TextUtils.isEmpty(patchUrl) || TextUtils.isEmpty(updateFileUrl) || newVersion.equals(newClientVersion)) {
                    return false;
                }

                String cachePath = context.getExternalCacheDir().getAbsolutePath();
                String name = "patch-" + newClientVersion + "@" + NetworkUtils.getAppVersion(context) + ".tpatch";
                String updateFileName = "update-" + NetworkUtils.getAppVersion(context) + ".json";

                boolean hasPatch = new File(cachePath + "/" + name).exists();
                boolean hasUpdateFile = new File(cachePath + "/" + updateFileName).exists();
                // When both files are already cached nothing is queued and false is returned, so
                // the local check runs and can flag a restart.
                if (hasPatch && hasUpdateFile) {
                    return false;
                }
                if (!hasPatch)
                    downloadFile(patchUrl, name, cachePath);
                if (!hasUpdateFile)
                    downloadFile(updateFileUrl, updateFileName, cachePath);
                // The version is recorded as soon as the downloads are queued, not when they
                // finish.
                newVersion = newClientVersion;
                if (prefs != null) {
                    prefs.edit().putString(CONFIG_NEW_VERSION_KEY, newClientVersion).commit();
                }
                Log.e("xxxAppUpdater", "finish update");
                return true;
            } catch (Exception ex) {
                ErrorLogger.logError(ex);
                return false;
            }
        }

        return false;
    }

    private void downloadFile(String url, String filename, String path) {
        // "atlas-" plus the file name serves as both the identifier and the title, and the file is
        // saved in the cache directory under its plain name.
        BaseDownloadInfo download = new BaseDownloadInfo("atlas-" + filename, -1, url, "atlas-" +
                filename, path, filename, null);
        DownloadManager.getInstance(AppGlobals.getContext()).addNormalTask(download, null);
    }

    private void checkLocalUpdateFile() {
        try {
            File cacheDir = context.getExternalCacheDir();
            String updateFileName = "update-" + NetworkUtils.getAppVersion(context) + ".json";
            File updateFile = new File(cacheDir, updateFileName);
            if (!updateFile.exists()) {
                Log.e("xxxAppUpdater", "not find update json : " + updateFileName);
                return;
            }
            // Only the file's presence is checked, not its contents.
            restartPending = true;
        } catch (Throwable ex) {
            ErrorLogger.logError(ex);
            Log.e("xxxAppUpdater", "exception:" + ex.toString());
        }
    }

    private void startRestartActivity(Context context) {
        try {
            Intent intent = new Intent(context, RestartSelfActivity.class);
            // NEW_TASK is needed because the context passed in may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            ErrorLogger.logError(ex);
        }
    }
}
