/*
 * Thin wrappers: getChannel and getChannelId both return ChannelInfo's channel, and getUniqueId
 * hashes the device's ANDROID_ID with MD5.
 */
package nordaria.channel;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import nordaria.common.ChannelInfo;
import nordaria.common.HashUtils;

/**
 * Description: 渠道号与设备唯一标识
 */
public class ChannelUtils {

    public static String getChannel(Context context) {
        return ChannelInfo.getChannel(context);
    }

    public static String getChannelId(Context context) {
        return getChannel(context);
    }

    /** 由ANDROID_ID得出的设备标识 */
    public static String getUniqueId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // When ANDROID_ID is null or empty the result is an empty string, not a hash of an empty
        // value.
        return TextUtils.isEmpty(androidId) ? "" : HashUtils.md5(androidId);
    }
}
