/*
 * Returns a device id that stays the same for the install and is cached in the 9analytics
 * preferences. It uses the stored value if there is one, otherwise ANDROID_ID, otherwise a random
 * UUID, and it stores whichever it picked.
 */
package nordaria.core3;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import nordaria.log.ErrorLogger;

/**
 * Description: 统计用的设备号: ANDROID_ID, 取不到时生成一个并存下, 以后一直用它
 */
public class DeviceIdProvider {

    private static final String PREFS = "9analytics";
    private static final String KEY_DEVICE_ID = "device_id";

    /** context为null时返回null */
    public static synchronized String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_DEVICE_ID, null);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        if (TextUtils.isEmpty(id)) {
            // Removing the dashes leaves 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
        }
        // apply writes in the background; synchronized keeps two callers in one process from
        // picking different ids.
        sp.edit().putString(KEY_DEVICE_ID, id).apply();
        return id;
    }
}
