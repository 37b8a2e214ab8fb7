/*
 * Process-wide singleton that is created on the first getInstance call and keeps that caller's
 * application context. isEnabled reads ad_mobile_download through SettingsStore and returns false
 * until the key is written. Passing a null context on the first call throws.
 */
package nordaria.config;

import android.content.Context;

/**
 * Description: 非WiFi下是否也预下载广告素材(线上配置 ad_mobile_download, 默认否)
 */
public class ConfigManager {

    private static ConfigManager instance;
    private final Context context;

    private ConfigManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    public boolean isEnabled() {
        return SettingsStore.getInstance(context).getBoolean("ad_mobile_download", false);
    }
}
