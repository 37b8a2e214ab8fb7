/*
 * The code is built once at class load from Build fields joined by an underscore.
 */
package nordaria.device;

import android.os.Build;

/**
 * Description: 设备代码: 厂商_机型
 */
public class DeviceConstants {

    public static final String DEVICE_CODE = Build.MANUFACTURER + "_" + Build.MODEL;
}
