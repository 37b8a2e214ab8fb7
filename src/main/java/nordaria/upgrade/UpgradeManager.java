package nordaria.upgrade;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

/**
 * Keeps the upgrade offer last received from the server, tells a caller whether it is newer than
 * the installed version, and downloads its apk with the system download manager.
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

    /** Reports the saved offer when it is newer than the installed version. */
    public void checkUpgrade(Context context, EmptyUpgradeCallback callback) {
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
