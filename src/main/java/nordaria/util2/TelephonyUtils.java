/*
 * Reads the device and subscriber identifiers from TelephonyManager, substituting "91" when they
 * are unavailable.
 */
package nordaria.util2;

import android.content.Context;
import android.telephony.TelephonyManager;

import nordaria.log.ErrorLogger;

public class TelephonyUtils {

    public static String getDeviceId(Context context) {
        //设备默认识别码（手机的IMEI）
        String deviceId = "91";
        // TelephonyManager类，该类主要提供telephony相关信息。
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                deviceId = telephonyManager.getDeviceId();
            } catch (Exception e) {
                ErrorLogger.log(e);
                // A thrown exception, such as one from a missing phone-state permission, ends in
                // the same "91" fallback as a null id; an empty id is returned as is.
                deviceId = null;
            }
            if (deviceId == null) deviceId = "91";
        }
        return deviceId;
    }


    /**
     * 获取IMSI码的函数
     */
    public static String getSubscriberId(Context context) {
        String SubscriberId = "91";
        if (context == null) {
            return SubscriberId;
        }
        try {
            // A null TelephonyManager makes this call throw, and the exception is caught, so the
            // result stays "91".
            SubscriberId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            if (SubscriberId == null || "".equals(SubscriberId)) {
                SubscriberId = "91";
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return SubscriberId;


    }
}
