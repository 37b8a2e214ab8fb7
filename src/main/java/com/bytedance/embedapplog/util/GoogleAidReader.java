/*
 * Caches the device's Google advertising id in a process-wide field and keeps a copy under
 * "google_aid" in the app preferences. getGoogleAid asks the Play services client only while the
 * cache is empty, and falls back to the stored copy when the live lookup fails or returns nothing.
 * saveGoogleAid is reached only from getGoogleAid, and only when the live id differs from the
 * stored one.
 */
package com.bytedance.embedapplog.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import com.dalneno.videopaper.base.AppPreferences;
import nordaria.log.ErrorLogger;

public class GoogleAidReader {

    /**
     * Volatile so that the unlocked emptiness check sees a value written inside the lock by
     * another thread.
     */
    private static volatile String googleAid = null;

    // Reads the advertising id once, falling back to the stored value when it is unavailable
    public static String getGoogleAid(Context context, AppPreferences appPreferences) {
        if (TextUtils.isEmpty(googleAid)) {
            synchronized (GoogleAidReader.class) {
                // Second check under the lock: a thread that waited here returns the id another
                // thread has just filled in, rather than querying again.
                if (!TextUtils.isEmpty(googleAid)) {
                    return googleAid;
                }
                String gAid = null;
                try {
                    AdvertisingIdClient.Info gaInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (gaInfo != null) {
                        gAid = gaInfo.getId();
                    }
                } catch (Throwable e) {
                    // Class-missing errors mean the Play services library is absent, so they are
                    // dropped without logging; in every case control falls through to the stored
                    // value.
                    if (!(e instanceof ClassNotFoundException) && !(e instanceof NoClassDefFoundError)) {
                        ErrorLogger.logError(e);
                    }
                }

                if (TextUtils.isEmpty(gAid)) {
                    // If both the live and stored ids are empty, googleAid stays empty and the next call
                    // tries again.
                    gAid = appPreferences.getPreferences().getString("google_aid", null);
                } else {
                    String previousGAid = appPreferences.getPreferences().getString("google_aid", null);
                    // An unchanged id causes no preference write.
                    if (!TextUtils.equals(previousGAid, gAid)) {
                        saveGoogleAid(context, gAid, appPreferences);
                    }
                }

                googleAid = gAid;
            }
        }
        return googleAid;
    }

    private static void saveGoogleAid(Context context, String gAid, AppPreferences appPreferences) {
        // An empty id or a null context means nothing is written.
        if (!TextUtils.isEmpty(gAid) && context != null) {
            appPreferences.getPreferences().edit().putString("google_aid", gAid).apply();
        }
    }
}
