/*
 * Reads one value from the app's manifest meta-data by key and returns it as text.
 */
package nordaria.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import nordaria.log.ErrorLogger;

/**
 * Description: 打包信息(如 git, build_date), 存在应用的meta-data里
 */
public class BuildInfo {

    /**
     * @return meta-data中的值, 没有时为""
     */
    public static String getProperty(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get(key) != null) {
                // String.valueOf turns non-string meta-data such as integers or booleans into
                // text.
                return String.valueOf(ai.metaData.get(key));
            }
        } catch (Exception e) {
            // Lookup failures are logged and end in the empty-string default.
            ErrorLogger.log(e);
        }
        return "";
    }
}
