/*
 * Carries the app key and platform code that Analytics.init copies into AnalyticsConfig; the
 * platform defaults to 0 and the key stays null until it is set.
 */
package nordaria.analytics6;

import android.text.TextUtils;

/**
 * 统计引擎设置项 AnalyticsSettings
 * 
 */
public class AnalyticsSettings {
    private String appKey;
    private int platform = 0;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public AnalyticsSettings() {
    }

    /**
     * 设置 App Key
     * 
     * @param appKey
     */
    public void setAppKey(String appKey) {
        // Rejects both null and "", so a key that has been set is never empty; it is still null if
        // setAppKey is never called.
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("9Analytics : Invalid app key.");
        }
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

}
