package com.dalneno.corelib.provider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Tells the other processes that the shared settings changed (a content change under the
 * settings uri), and counts the changes: the provider id is the number of the current settings
 * version, so a process can see whether what it read is still current.
 */
public class ProviderNotifier {

    private static final String KEY_VERSION = "provider_version";

    public static void notifyChanged(Context context) {
        SharedPreferences prefs = SettingsProvider.prefs(context);
        prefs.edit().putInt(KEY_VERSION, prefs.getInt(KEY_VERSION, 0) + 1).apply();
        context.getContentResolver().notifyChange(SettingsProvider.contentUri(context), null);
    }

    public static void notifyProviderChanged(Context context) {
        notifyChanged(context);
    }

    public static int getProviderId(Context context) {
        return SettingsProvider.prefs(context).getInt(KEY_VERSION, 0);
    }
}
