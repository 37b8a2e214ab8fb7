/*
 * Checks a server for an Atlas patch and applies one that has already been downloaded.
 * checkUpdateAsync hands an UpdateTask holding this instance to ThreadUtil.runInBackground.
 * checkUpdate limits checks to one per six hours, posts device data, and queues downloads of the
 * patch and its JSON config into the external cache dir. applyUpdate later reads that config,
 * finds the patch named from its versions, hands both to AtlasUpdater.update and records the new
 * version. The last fetch time and the applied version live in static fields mirrored into the
 * "atlas_update_pref" preferences, which every getInstance call reloads.
 */
package com.dalneno.videopaper.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.net.RequestSigner;
import com.dalneno.corelib.net.http.HttpRequester;
import com.dalneno.corelib.net.http.HttpResult;
import nordaria.channel.ChannelUtils;
import com.dalneno.corelib.util.DeviceUtils;
import com.dalneno.corelib.util.FileHelper;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadManager;
import com.taobao.atlas.update.AtlasUpdater;
import com.taobao.atlas.update.model.UpdateInfo;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class AppUpdater {
    private static AppUpdater instance = null;
    private Context context;  //上下文对象
    /**
     * Static and set by the constructor; lastFetchTime and latestVersion below are in-memory
     * copies of its two keys.
     */
    private static SharedPreferences prefs;
    private static String latestVersion;
    private static long lastFetchTime = 0;


    /**
     * Only the context from the first getInstance call is kept; contexts passed in later calls are
     * ignored.
     */
    private AppUpdater(Context context) {
        prefs = context.getSharedPreferences("atlas_update_pref", Context.MODE_PRIVATE);
        this.context = context;
    }

    public static AppUpdater getInstance(Context context) {
        if (instance == null) {
            synchronized (AppUpdater.class) {
                if (instance == null) {
                    instance = new AppUpdater(context);
                }
            }
        }
        // Runs on every call, reloading both statics from prefs and overwriting in-memory values
        // with what was last committed.
        if (prefs != null) {
            lastFetchTime = prefs.getLong("FETCH_CONFIG_TIME_KEY", 0L);
            latestVersion = prefs.getString("CONFIG_NEW_VERSION_KEY", "");
        }
        return instance;
    }

    private void setLastFetchTime(long time) {
        lastFetchTime = time;
        if (prefs != null) {
            prefs.edit().putLong("FETCH_CONFIG_TIME_KEY", lastFetchTime).commit();
        }
    }

    private void setLatestVersion(String version) {
        latestVersion = version;
        if (prefs != null) {
            prefs.edit().putString("CONFIG_NEW_VERSION_KEY", latestVersion).commit();
        }
    }

    public void checkUpdateAsync() {
        // Returns at once; the work runs through the UpdateTask on ThreadUtil's background runner.
        ThreadUtil.runInBackground(new UpdateTask(this));
    }

    final boolean checkUpdate() {
        boolean isNetworkAvailable = DeviceUtils.isNetworkAvailable(context);
        // Returns false without touching the fetch time when there is no network.
        if (!isNetworkAvailable) {
            return false;
        }

        long currtime = System.currentTimeMillis();

        /**
         * 距离上次更新检测超过6小时则检测新版本
         */
        if (currtime - lastFetchTime < 6 * 60 * 60 * 1000) {
            return false;
        }
        // The fetch time is saved before the request, so a request that fails still holds off the
        // next check for six hours.
        setLastFetchTime(currtime);


        JSONObject postObject = new JSONObject();

        try {
            // Network is 1 on Wi-Fi and 2 otherwise; Debug is always 0.
            postObject.put("Network", DeviceUtils.isWifi(context) ? 1 : 2);
            postObject.put("Manufacturer", DeviceUtils.getManufacturer());
            postObject.put("Channel", "");
            postObject.put("Debug", 0);
            postObject.put("ChannelId", ChannelUtils.getChannelId(context));

            String postParams = postObject.toString();
            HashMap<String, String> headers = new HashMap<String, String>();
            // The headers are signed over the exact body string that is posted, so the body must
            // not change after this.
            RequestSigner.sign(headers, postParams);
            HttpRequester checker = new HttpRequester("http://update.example/action.ashx/commonaction/16", "UTF-8");
            HttpResult result = checker.post(headers, postParams);

            if (null == result || !result.isSuccess()) {
                return false;
            }
            JSONObject info = new JSONObject(result.getResponseString());
            // optInt gives 0 for an absent Enabled field, so that counts as disabled.
            int enable = info.optInt("Enabled");
            if (enable == 0) {
                return false;
            }

            String downloadUrl = info.optString("DownloadUrl");
            String configUrl = info.optString("ConfigUrl");
            String newClientVersion = info.optString("NewClientVer");
            Log.e("xxxAppUpdater","newversion: " + latestVersion + "  newClientVersion:" + newClientVersion);
            // Nothing is downloaded when either URL is empty or the offered version equals the
            // last applied one; latestVersion is "" until an update is applied.
            if(TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(configUrl) || latestVersion.equals(newClientVersion)) {
                return false;
            }


            String path = context.getExternalCacheDir().getAbsolutePath();
            String patchFileName ="patch-" + newClientVersion + "@" + DeviceUtils.getVersionName(context) + ".tpatch";
            String configFileName = "update-" + DeviceUtils.getVersionName(context) + ".json";
            File patchFile = new File(path + "/" + patchFileName);
            File configFile = new File(path + "/" + configFileName);
            boolean needDownLoadPatch = !patchFile.exists();
            boolean needDownLoadConfig = !configFile.exists();

            // With both files already present nothing is queued and the check reports false.
            if (!needDownLoadPatch && !needDownLoadConfig) {
                return false;
            }
            if (needDownLoadPatch) {
                startDownload(downloadUrl, patchFileName, path);
            }
            if(needDownLoadConfig) {
                startDownload(configUrl, configFileName, path);
            }
            Log.e("xxxAppUpdater", "finish update");
            return true;

        } catch ( Exception e) {
            e.printStackTrace();
        }
        // An exception anywhere in the try block ends up here, and the method still returns true.
        return true;
    }

    private void startDownload(String url, String name, String path) {
        BaseDownloadInfo info = new BaseDownloadInfo("atlas-"+name, -1, url, "atlas-" + name, path, name, null);
        // Queues a normal task with the DownloadManager bound to the corelib AppGlobals context;
        // the ids passed carry an "atlas-" prefix.
        DownloadManager manager = DownloadManager.getInstance(AppGlobals.getAppContext());
        manager.addNormalTask(info, null);
    }


    final void applyUpdate() {

        try {

            File path = context.getExternalCacheDir();
            String configFileName = "update-" + DeviceUtils.getVersionName(context) + ".json";
            File configFile = new File(path, configFileName);
            // Without the config for the installed versionName, nothing happens.
            if (!configFile.exists()) {
                Log.e("xxxAppUpdater", "not find update json : " + configFileName);
                return;
            }
            // The file's bytes become a String in the platform default charset, which fastjson
            // then parses into UpdateInfo.
            String configJson = new String(com.taobao.atlas.dex.util.FileUtils.readFile(configFile));
            UpdateInfo asyncInfo = JSON.parseObject(configJson, UpdateInfo.class);
            String patchFileName ="patch-" + asyncInfo.updateVersion + "@" + asyncInfo.baseVersion + ".tpatch";

            File patchFile = new File(path, patchFileName);
            // Both files must exist; when the patch is absent, the config stays in place for a
            // later attempt.
            if (!patchFile.exists()) {
                Log.e("xxxAppUpdater","not find patch file : " + patchFileName);
                return;
            }
            /**
             * 执行更新
             */

            AtlasUpdater.update(asyncInfo, patchFile);
            // Recorded only after AtlasUpdater.update returns, so an update that throws keeps the
            // old version and both files.
            setLatestVersion(asyncInfo.updateVersion);

            // Both files are deleted after a successful update, so a later offer of another
            // version is downloaded afresh.
            FileHelper.deleteFile(path.getAbsolutePath() + "/" + configFileName);
            FileHelper.deleteFile(path.getAbsolutePath() + "/" + patchFileName);
            Log.e("xxxAppUpdater","sucess:" + System.currentTimeMillis() + "  version:" + DeviceUtils.getVersionName(context) + " newversion:" + asyncInfo.updateVersion);

            Log.e("xxxAppUpdater","del:" + path.getAbsolutePath() + "/" + configFileName);
            Log.e("xxxAppUpdater","del:" + path.getAbsolutePath() + "/" + patchFileName);


        } catch (Throwable e) {
            // Throwable is caught, so errors from the update are printed and logged and the method
            // returns normally.
            e.printStackTrace();
            Log.e("xxxAppUpdater","exception:" + e.toString());
        }
    }
}
