package nordaria.upgrade;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

import nordaria.action.VideoActionConstants;
import nordaria.app.AppGlobals;
import nordaria.common.ChannelInfo;
import nordaria.common.NetworkUtils;
import nordaria.common.ServerUrls;
import nordaria.common.TaskExecutor;
import nordaria.core2.HttpRequest;
import nordaria.core2.HttpResponse;
import nordaria.log.ErrorLogger;

import org.json.JSONObject;

/**
 * Fetches the upgrade offer from the server and keeps the last one newer than the installed
 * version, tells a caller whether the kept one is newer, and downloads its apk with the system
 * download manager.
 */
public class UpgradeManager {

    private static final String PREFS_NAME = "upgrade_offer";
    private static final String KEY_VERSION_NAME = "version_name";
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_URL = "download_url";
    private static final String KEY_LOGGING = "logging";
    private static final String KEY_FORCED = "forced";

    private static UpgradeManager instance;

    public static synchronized UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveUpgrade(Context context, UpgradeInfo info) {
        prefs(context).edit()
                .putString(KEY_VERSION_NAME, info.versionName)
                .putInt(KEY_VERSION_CODE, info.versionCode)
                .putString(KEY_URL, info.downloadUrl)
                .putString(KEY_LOGGING, info.logging)
                .putBoolean(KEY_FORCED, info.isForced)
                .apply();
    }

    /** The saved offer, or null when none is saved. */
    public UpgradeInfo loadSavedUpgrade(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(KEY_VERSION_CODE)) {
            return null;
        }
        UpgradeInfo info = new UpgradeInfo();
        info.versionName = prefs.getString(KEY_VERSION_NAME, null);
        info.versionCode = prefs.getInt(KEY_VERSION_CODE, 0);
        info.downloadUrl = prefs.getString(KEY_URL, null);
        info.logging = prefs.getString(KEY_LOGGING, null);
        info.isForced = prefs.getBoolean(KEY_FORCED, false);
        return info;
    }

    public void clearSavedUpgrade(Context context) {
        prefs(context).edit().clear().apply();
    }

    /**
     * Asks the server for the offer (in the background), keeps it if newer, then reports on the main
     * thread the saved offer when it is newer than the installed version.
     */
    public void checkUpgrade(final Context context, final EmptyUpgradeCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                fetchUpgrade(context);
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        answerSaved(context, callback);
                    }
                });
            }
        });
    }

    /**
     * The program's update request (the one the Atlas updater sends too); an answer with
     * Enabled 1 carries the offer in the offer's own field names. Only an offer newer than the
     * installed version is kept; any other successful answer clears the saved one.
     */
    private void fetchUpgrade(Context context) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("Network", NetworkUtils.isWifi(context) ? 1 : 2);
            obj.put("Manufacturer", NetworkUtils.getManufacturer());
            obj.put("Channel", "");
            obj.put("Debug", 0);
            obj.put("ChannelId", ChannelInfo.getChannel(context));
            String params = obj.toString();
            HashMap<String, String> headers = new HashMap<>();
            VideoActionConstants.addParams(headers, params);
            HttpResponse resp = new HttpRequest(ServerUrls.getBaseUrl() + "action.ashx/commonaction/16", "UTF-8").post(headers, params);
            if (resp != null && resp.isSuccess() && new JSONObject(resp.getBody()).optInt("Enabled") != 0
                    && JSON.parseObject(resp.getBody(), UpgradeInfo.class).versionCode > StartupHelper.getVersionCode(context)) {
                saveUpgrade(context, JSON.parseObject(resp.getBody(), UpgradeInfo.class));
            } else if (resp != null && resp.isSuccess()) {
                clearSavedUpgrade(context);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void answerSaved(Context context, EmptyUpgradeCallback callback) {
        UpgradeInfo info = loadSavedUpgrade(context);
        if (info != null && info.versionCode > StartupHelper.getVersionCode(context)
                && !TextUtils.isEmpty(info.downloadUrl)) {
            callback.onUpdate(info);
        } else {
            callback.onNoUpdate();
        }
    }

    /**
     * Queues the apk download with the system download manager; returns its id as the task id,
     * or null when the offer has no download address.
     */
    public String downloadApk(Context context, UpgradeInfo upgrade) {
        if (upgrade == null || TextUtils.isEmpty(upgrade.downloadUrl)) {
            return null;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(upgrade.downloadUrl));
        request.setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        request.setDescription(upgrade.versionName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                context.getPackageName() + "_" + upgrade.versionName + ".apk");
        return String.valueOf(manager.enqueue(request));
    }
}
