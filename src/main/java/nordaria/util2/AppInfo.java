/*
 * Reads app facts with fallbacks: the version name defaults to "0.1" when the package lookup
 * throws or yields an empty name, and the channel defaults to the supplied value when ChannelUtils
 * throws.
 */
package nordaria.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import nordaria.channel.ChannelUtils;

public class AppInfo {

    public static String getAppVersionName(Context context) {
        String packageName = context.getPackageName();
        return getVersionNameForPackage(context, packageName);
    }

    public static String getVersionNameForPackage(Context context, String packageName) {
        String result = "0.1";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            result = info.versionName;
            if (TextUtils.isEmpty(result)) {
                result = "0.1";
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static String getChannelOrDefault(Context context, String defaultChannel) {
        String chn = defaultChannel;
        try {
            // Only a thrown exception or error keeps the default; a null returned by getChannel is
            // passed through.
            chn = ChannelUtils.getChannel(context);
        } catch (Exception e) {

        } catch (Error e) {

        }
        return chn;
    }
}
