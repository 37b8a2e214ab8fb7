/*
 * Reports whether either of two fixed device-admin receivers, each named by a package and receiver
 * class constant pair, currently holds device administrator rights. Each private check builds a
 * ComponentName from its constants and asks the platform DevicePolicyManager through
 * isAdminActive, and isAnyAdminActive combines the two. The activity class names, version key and
 * request codes are declared here only for other code to read.
 */
package nordaria.admin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

public class DeviceAdminChecker {
    private static final String logTag = DeviceAdminChecker.class.getSimpleName();
    // 以下为一键锁屏的包名和类名等
    public static final String PKG_DES = "com.nd.android.widget.pandahome.flashlight";
    public static final String DEVICE_DES = "com.nd.android.widget.pandahome.ionekeyoffscreen.DeviceAdmin";
    public static final String CLS_DES = "com.nd.android.widget.pandahome.ionekeyoffscreen.OneKeyOffScreenActivity";
    public static final String APK_VERSION_KEY = "ONE_KEY_LOCK_VERSION_CODE";

    public static final String PKG_LOCK = "cn.com.nd.s.onekeylock";
    public static final String DEVICE_LOCK = "cn.com.nd.s.onekeylock.DeviceAdmin";
    public static final String CLS_LOCK = "cn.com.nd.s.onekeylock.OneKeyLockActivity";

    public static final int CODE_REQUEST_DISABLE = -1;
    public static final int CODE_REQUEST_INSTALL = 1;
    public static final int CODE_REQUEST_ACCESS = 2;

    private static boolean isFlashlightAdminActive(Context mContext) {
        DevicePolicyManager dpm = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm.isAdminActive(new ComponentName(PKG_DES, DEVICE_DES));
    }

    public static boolean isAnyAdminActive(Context mContext) {
        // Short-circuits, so the second receiver is queried only when the first is inactive; a
        // true result does not say which receiver is active.
        return (isLockAdminActive(mContext) || isFlashlightAdminActive(mContext));
    }

    private static boolean isLockAdminActive(Context mContext) {
        DevicePolicyManager dpm = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm.isAdminActive(new ComponentName(PKG_LOCK, DEVICE_LOCK));
    }
}
