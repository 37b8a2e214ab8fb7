/*
 * Collects device and app facts as plain values: identifiers from the telephony, settings and
 * Wi-Fi services, build fields, display metrics and package versions. Several lookups that can
 * fail return an empty string or -1 instead of throwing. The network checks only forward to
 * LockTelephoneTool, so both classes report the same state.
 */
package com.nd.hilauncherdev.kitset.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device facts the lock screen sends with its requests.
 */
public class LockTelephoneUtil {

    /** The device id; empty when the app may not read it. */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            // Reading the device id needs a phone-state permission; without it the call throws
            // SecurityException, which is answered with the empty string, as a null id is.
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMAC(Context context) {
        try {
            // The Wi-Fi service is taken from the application context rather than from the given
            // one.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getFirmWareVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** Network type: "wifi", "mobile" or "none". */
    public static String getNT(Context context) {
        if (LockTelephoneTool.isWifiEnable(context)) {
            return "wifi";
        }
        // Wi-Fi is checked first since a Wi-Fi connection also counts as available and would
        // otherwise read as "mobile".
        return LockTelephoneTool.isNetworkAvailable(context) ? "mobile" : "none";
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** "width*height" in pixels. */
    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A 1080 by 1920 display gives "1080*1920"; the two values follow the current orientation
        // of the metrics.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getVersionCode(Context context) {
        // When the lookup of the app's own package fails, the result is the text "-1".
        return String.valueOf(getVersionCode(context, context.getPackageName()));
    }

    /** Version code of the package; -1 when it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = packageInfo(context, packageName);
        return info == null ? -1 : info.versionCode;
    }

    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = packageInfo(context, packageName);
        // The empty string appears only when the lookup fails; otherwise versionName is returned
        // as it is.
        return info == null ? "" : info.versionName;
    }

    public static boolean isNetworkAvailable(Context context) {
        return LockTelephoneTool.isNetworkAvailable(context);
    }

    public static boolean isWifiEnable(Context context) {
        return LockTelephoneTool.isWifiEnable(context);
    }

    private static PackageInfo packageInfo(Context context, String packageName) {
        try {
            // Flags 0 asks for basic info only; a package that is not installed, or any other
            // failure, comes back as null, which the callers turn into -1 or an empty string.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }
}
