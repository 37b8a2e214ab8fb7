/*
 * Supplies device-level switches for the lock screen: a configuration code taken from
 * DeviceConstants, two boolean flags and a match of the device IMEI against a fixed list. Where a
 * method has a try block, exceptions go to ErrorLogger and the method returns its default value
 * instead.
 */
package nordaria.lockscreen;

import android.content.Context;

import com.nd.hilauncherdev.kitset.util.LockTelephoneUtil;

import nordaria.config.SettingsStore;
import nordaria.device.DeviceConstants;
import nordaria.log.ErrorLogger;

public class DeviceCheck {

    public static String getConfigString(Context context) {
        String s = "";
        try {
            // Concatenating with the literal always yields a String, even when the constant is
            // null, in which case the result is the text "null"; if the read throws, the initial
            // value is returned.
            s = DeviceConstants.DEVICE_CODE;
            s = "" + s;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return s;
    }

    public static boolean checkFlag(Context context) {
        // The setting is queried but its result is not used; this check always reports false.
        SettingsStore.isEnabled(context);
        return false;
    }

    public static boolean isEnabledFlag(Context context) {
        boolean bEnabled = false;
        try {
            if ("9d2da3bb8724771f".equals("")
                    || "1010436r".equals("")
                    ) {
                bEnabled = true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return bEnabled;
    }

    /**
     * 是否应该屏蔽指定的机子
     */
    public static boolean isBlacklistedDevice(Context context) {
        // True only when the IMEI from LockTelephoneUtil.getIMEI equals one of six fixed values.
        // The getter runs again for each comparison until one matches, and a null IMEI matches
        // none because equals is invoked on the literals.
        return "868145014552107".equals(LockTelephoneUtil.getIMEI(context))
                || "866194014755825".equals(LockTelephoneUtil.getIMEI(context))
                || "865924023458172".equals(LockTelephoneUtil.getIMEI(context))
                || "865521017705806".equals(LockTelephoneUtil.getIMEI(context))
                || "860476027557892".equals(LockTelephoneUtil.getIMEI(context))
                || "866516014104846".equals(LockTelephoneUtil.getIMEI(context))
                ;
    }
}
