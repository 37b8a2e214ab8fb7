package com.bytedance.embedapplog.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import com.dalneno.videopaper.base.AppPreferences;
import nordaria.log.ErrorLogger;

public class c {

    private static volatile String a_4 = null;

    // Reads the advertising id once, falling back to the stored value when it is unavailable
    public static String a(Context context, AppPreferences appPreferences) {
        // Double-checked locking: the volatile field lets later callers skip the lock once a value
        // is cached.
        if (TextUtils.isEmpty(a_4)) {
            synchronized (c.class) {
                if (!TextUtils.isEmpty(a_4)) {
                    return a_4;
                }
                String gAid = null;
                try {
                    AdvertisingIdClient.Info gaInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (gaInfo != null) {
                        gAid = gaInfo.getId();
                    }
                } catch (Throwable e) {
                    // Missing ad-identifier classes are expected when that library is not
                    // packaged, so they fall back silently.
                    if (!(e instanceof ClassNotFoundException) && !(e instanceof NoClassDefFoundError)) {
                        ErrorLogger.logError(e);
                    }
                }

                if (TextUtils.isEmpty(gAid)) {
                    // If both the live and stored ids are empty, a_4 stays empty and the next call
                    // tries again.
                    gAid = appPreferences.getPreferences().getString("google_aid", null);
                } else {
                    String previousGAid = appPreferences.getPreferences().getString("google_aid", null);
                    // Writes only when the id changed, which avoids a preference write on every
                    // cold start.
                    if (!TextUtils.equals(previousGAid, gAid)) {
                        a(context, gAid, appPreferences);
                    }
                }

                a_4 = gAid;
            }
        }
        return a_4;
    }

    private static void a(Context context, String gAid, AppPreferences appPreferences) {
        if (!TextUtils.isEmpty(gAid) && context != null) {
            appPreferences.getPreferences().edit().putString("google_aid", gAid).apply();
        }
    }
}
