/*
 * Reads the ad configuration JSON and keeps the parsed object in a static field. getConfig parses
 * only while that field is null, so a config that fails from both sources is tried again on every
 * call. loadConfig reads the preference string first. It falls back to the asset when that string
 * is empty or parses to null.
 */
package com.dalneno.adsdk;

import android.text.TextUtils;

import com.dalneno.corelib.bean.NordaRiaConfig;

import nordaria.common.FileUtil;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;

/**
 * Lazily caches the ad config. The stored preference is tried first, then the bundled asset
 * "NordaRiaConfig".
 */
public class AdConfigLoader {

    /**
     * Null until a load yields a parsed object. It is shared by every caller and is not locked.
     */
    private static NordaRiaConfig cachedConfig;

    public static NordaRiaConfig getConfig() {
        if (cachedConfig == null) {
            loadConfig();
        }
        return cachedConfig;
    }

    /**
     * With an empty preference and an empty asset, an earlier cached value stays in place. A
     * non-empty preference that parses to null overwrites the cache with null before the asset is
     * tried.
     */
    public static void loadConfig() {
        String adConfigString = SettingsStore.get(AppGlobals.getContext()).getPreferences().getString("dalneno_sdk_config", "");

        if (!TextUtils.isEmpty(adConfigString)) {
            cachedConfig = JsonUtils.fromJson(adConfigString, NordaRiaConfig.class);

            if (cachedConfig == null) {
                adConfigString = FileUtil.readAssetFile(AppGlobals.getAppContext(), "NordaRiaConfig");
                if (!TextUtils.isEmpty(adConfigString)) {
                    cachedConfig = JsonUtils.fromJson(adConfigString, NordaRiaConfig.class);
                }
            }

        } else {
            adConfigString = FileUtil.readAssetFile(AppGlobals.getAppContext(), "NordaRiaConfig");
            if (!TextUtils.isEmpty(adConfigString)) {
                cachedConfig = JsonUtils.fromJson(adConfigString, NordaRiaConfig.class);
            }
        }
    }
}
