/*
 * Static helpers that report device identity, system properties and the current network state,
 * mostly through system services looked up from the global application context. The device id
 * comes from the telephony service and falls back to the Wi-Fi MAC address, which is cached in a
 * static field once it has been read. The network helpers inspect the active NetworkInfo.
 * getNetworkLevel combines the network type with a mobile generation lookup and a wap check into
 * one numeric level. Most methods catch failures and return a neutral default such as an empty
 * string, false or a level constant.
 */
package nordaria.device;

import android.content.Context;
import nordaria.app.AppGlobals;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import nordaria.channel.ChannelUtils;
import nordaria.log.ErrorLogger;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers that read device, locale and network state. Most dereference AppGlobals.getContext(),
 * so it must be set before they are called.
 */
public class DeviceInfo {

    /**
     * Colon-stripped MAC shared by all callers; an empty or null value makes the next call query
     * the Wi-Fi service again.
     */
    private static String macCache = null;

    public static String getVersionName() {
        return "10.17";
    }

    public static String getUniqueId() {
        String id = "";
        Context context = AppGlobals.getContext();
        try {
            id = ChannelUtils.getChannel(context);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return id;
    }


    /**
     * Falls back to the MAC address when there is no telephony service, when the call throws, or
     * when it returns an empty id.
     */
    public static String getDeviceId() {
        String deviceId = null;
        TelephonyManager telephonyManager = (TelephonyManager) AppGlobals.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            deviceId = getMacAddress();
        } else {
            try {
                deviceId = telephonyManager.getDeviceId();
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getMacAddress();
            }
        }
        return deviceId;
    }

    public static String getMacAddress() {
        if (!TextUtils.isEmpty(macCache)) {
            return macCache;
        }
        WifiManager wm = (WifiManager) AppGlobals.getContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            try {
                WifiInfo info = wm.getConnectionInfo();
                if (info != null) {
                    macCache = info.getMacAddress();
                    if (!TextUtils.isEmpty(macCache)) {
                        // Example: "aa:bb:cc:dd:ee:ff" is cached as "aabbccddeeff".
                        macCache = macCache.replaceAll(":", "");
                    }
                }
            } catch (Exception e) {
                // MAC address unavailable; fall back to empty string
            }
        }
        // Never returns null; an unavailable MAC becomes "".
        return TextUtils.isEmpty(macCache) ? "" : macCache;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsRelease() {
        String osRelease = Build.VERSION.RELEASE;
        // Keeps at most the first 50 characters of the release string.
        if (osRelease.length() > 50) {
            osRelease = osRelease.substring(0, 50);
        }
        return osRelease;
    }

    public static long getTimeZoneOffsetMinutes() {
        // Uses the raw offset, so daylight saving is ignored; UTC+8 gives 28800000 / 60000 = 480.
        return TimeZone.getDefault().getRawOffset() / 60000L;
    }

    public static String getLocaleTag() {
        // Example: "zh-CN"; a locale without a country gives "zh-".
        return Locale.getDefault().getLanguage() + '-' + Locale.getDefault().getCountry();
    }

    public static boolean isEmulator() {
        return false;
    }

    public static boolean isMobileProxyNetwork(Context context) {
        boolean isMobileProxyNetwork = false;
        if (context != null) {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
                // Only an active non-Wi-Fi network is considered; Wi-Fi or no network returns
                // false.
                if (activeNetInfo != null && !"wifi".equals(activeNetInfo.getTypeName().toLowerCase())) {
                    String extraInfo = activeNetInfo.getExtraInfo();
                    if (extraInfo != null && extraInfo.contains("wap")) {
                        isMobileProxyNetwork = true;
                    } else if (activeNetInfo.getSubtypeName().toLowerCase().contains("cdma")) {
                        // For a CDMA subtype without "wap" in the extra info, the result is true
                        // only when a default proxy host is set and its port is not -1.
                        isMobileProxyNetwork = Proxy.getDefaultHost() != null && Proxy.getDefaultPort() != -1;
                    }
                }
            }
        }
        return isMobileProxyNetwork;
    }

    public static boolean isWapNetwork(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo net = cm.getActiveNetworkInfo();
            if (net == null) {
                return false;
            }
            if ("wifi".equals(net.getTypeName().toLowerCase())) {
                return false;
            }
            // A null extra info throws here and is caught, so that case also returns false.
            if (net.getExtraInfo().contains("wap")) {
                return true;
            }
        } catch (Exception e) {
            // treat any failure as a non-wap network
        }
        return false;
    }

    /**
     * Levels returned by getNetworkLevel; they are fixed codes, not ordered by speed, since Wi-Fi
     * is 10 and 2G is 50.
     */
    private static final int NET_WORK_NONE_LEVEL = 0;
    private static final int NET_WORK_2G_LEVEL = 50;
    private static final int NET_WORK_3G_LEVEL = 60;
    private static final int NET_WORK_4G_LEVEL = 70;
    private static final int NET_WORK_WIFI_LEVEL = 10;
    private static final int NET_WORK_UNKNOW_LEVEL = 30;

    public static int getNetworkLevel() {
        try {
            Context context = AppGlobals.getContext();
            if (context == null) {
                return NET_WORK_NONE_LEVEL;
            }
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
            if (activeNetInfo == null) {
                // A missing or disconnected active network gives 1, which differs from
                // NET_WORK_NONE_LEVEL (0), the value used for a missing context, an exception, or
                // a connected type that is neither Wi-Fi nor mobile.
                return 1;
            }
            boolean isConnected = activeNetInfo.isConnected();
            if (!isConnected) {
                return 1;
            }
            int netType = activeNetInfo.getType();
            if (netType == ConnectivityManager.TYPE_WIFI) {
                return NET_WORK_WIFI_LEVEL;
            } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                // Generation 1 covers both unrecognised network types and a missing telephony
                // service.
                int netGen = getMobileNetworkGeneration(context);
                if (netGen == 2)
                    return NET_WORK_2G_LEVEL;
                if (netGen == 3)
                    return NET_WORK_3G_LEVEL;
                if (netGen == 4)
                    return NET_WORK_4G_LEVEL;
                // An unrecognised mobile generation on a wap access point is reported as 2G;
                // anything else is reported as the unknown level.
                if (DeviceInfo.isWapNetwork(context))
                    return NET_WORK_2G_LEVEL;
                return NET_WORK_UNKNOW_LEVEL;
            }
        } catch (Exception e) {
            // fall through to the "none" level
        }
        return NET_WORK_NONE_LEVEL;
    }

    /**
     * Maps the telephony network type to 2, 3 or 4; for example NETWORK_TYPE_EDGE gives 2,
     * NETWORK_TYPE_HSPAP gives 3 and NETWORK_TYPE_LTE gives 4, while any type not listed gives 1.
     */
    private static int getMobileNetworkGeneration(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return 1;
        }
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 2;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return 2;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return 2;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return 3;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return 3;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return 2;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return 3;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return 3;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return 3;
            default:
                return 1;
        }
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppGlobals.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is false, not an exception.
        return networkInfo == null ? false : networkInfo.isConnected();
    }

    public static boolean isWifiConnected() {
        boolean result = false;
        ConnectivityManager connManager = (ConnectivityManager) AppGlobals.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                result = (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI);
            }
        }
        return result;
    }


    public static boolean isRooted() {
        boolean isRooted = false;
        try {
            // Checks only for an su binary in these two system directories; an exception while
            // checking is reported as false.
            isRooted = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
        } catch (Exception e) {
            // not rooted as far as can be told
        }
        return isRooted;
    }

}
