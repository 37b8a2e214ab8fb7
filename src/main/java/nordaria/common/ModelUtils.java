/*
 * Supplies device and version values for request headers, mostly by delegating to NetworkUtils.
 * encode makes a value header-safe, and getCuid hashes identifiers into a fixed-length key.
 */
package nordaria.common;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.URLEncoder;

import nordaria.log.ErrorLogger;

/**
 * Description: 请求头里的设备与版本参数
 */
public class ModelUtils {

    /** 请求头只能放ASCII, 其他字符按UTF-8做URL编码 */
    public static String encode(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            // Spaces become "+" and each non-ASCII UTF-8 byte becomes %XX, so "a b" turns into
            // "a+b". On failure the raw value is returned unchanged.
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            ErrorLogger.log(e);
            return value;
        }
    }

    /** 版本名 */
    public static String getDivideVersion(Context context) {
        return NetworkUtils.getAppVersion(context);
    }

    public static String getPhoneModel() {
        return NetworkUtils.getPhoneModel();
    }

    public static String getManufacturer() {
        return NetworkUtils.getManufacturer();
    }

    public static String getImei(Context context) {
        return NetworkUtils.getImei(context);
    }

    @SuppressWarnings("deprecation")
    public static String getImsi(Context context) {
        // A missing service or permission gives "" instead of an exception.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            // no permission on newer systems
            return "";
        }
    }

    /** 设备串号: 设备标识与机型的MD5 */
    public static String getCuid(Context context) {
        // The 32-character key mixes ANDROID_ID (or "" when it cannot be read) with the model, so
        // it changes if either one changes.
        return HashUtils.md5(NetworkUtils.getDeviceId(context) + Build.MODEL);
    }
}
