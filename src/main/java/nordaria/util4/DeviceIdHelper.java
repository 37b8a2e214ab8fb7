/*
 * Returns a device identifier. It prefers the TelephonyManager device ID and falls back to the
 * Android ID when that lookup throws, returns empty, or returns one specific fixed value.
 */
package nordaria.util4;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import nordaria.log.ErrorLogger;

public class DeviceIdHelper {

    public static String getDeviceId(Context context) {
        return getDeviceIdOrAndroidId(context);
    }

    //获取id
    public static String getDeviceIdOrAndroidId(Context context) {
        String imei = "";
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = mTelephonyMgr.getDeviceId();
        } catch (Throwable e) {
            ErrorLogger.log(e);

            // On failure the Android ID is tried at once; the check below does not call it again,
            // because imei is then non-empty.
            if (TextUtils.isEmpty(imei))
                imei = getAndroidId(context);
        }
        // An empty result or this exact fixed value triggers the fallback; if that also fails, ""
        // is returned.
        if (TextUtils.isEmpty(imei)
                || "020000000000".equals(imei)) {
            imei = getAndroidId(context);
        }
        return imei;
    }

    //获取id
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // Any error is only logged, and "" is returned.
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            Log.e("xxxx", "getAndroidId error");
        }
        return androidId;
    }

}
