/*
 * Static helpers that report device, OS, locale and app details. Most catch their own exceptions
 * and return a default: "unknown", an "api-" string, 7 or "". getWebUserAgent also caches the user
 * agent in the "DeviceParams" preferences file, which OaidHelper uses too.
 */
package nordaria.util4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import nordaria.log.ErrorLogger;

public class DeviceInfo {

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        try {
            return ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE))
                    .getDeviceId();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return "unknown";
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        String osVersion = null;
        try {
            osVersion = Build.VERSION.RELEASE;
            // Accepts only dotted digit strings such as "10" or "8.1.0"; anything else falls
            // through to the API level, such as "api-29".
            if (TextUtils.isEmpty(osVersion) || !osVersion.matches("\\d+(\\.\\d+)*")) {
                osVersion = null;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        if (osVersion == null) {
            osVersion = "api-" + getSdkVersion();
        }
        return osVersion;
    }

    public static int getSdkVersion() {
        try {
            // Build.VERSION.SDK is the API level as a string; if parsing fails, 7 is returned.
            return Integer.parseInt(Build.VERSION.SDK);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return 7;
    }

    public static String getWebUserAgent(Context context) {
    	String useragent = "";
        try {
            // A throwaway WebView is created only to read its default user agent and is destroyed
            // in finally even if the read throws; WebView must be created on the UI thread.
            WebView webView = new WebView(context);
            try {
                useragent = webView.getSettings().getUserAgentString();
            } finally {
                webView.destroy();
            }
            SharedPreferences preferences = context.getSharedPreferences(
                    "DeviceParams", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // commit writes synchronously; if anything throws, the value read so far, or "", is
            // still returned.
            editor.putString("web-useragent", useragent);
            editor.commit();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return useragent;
    }
    
    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }
    
    public static String getAppVersionName(Context context) {
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            16);
            // If the package is not found, "" is returned.
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }
        return version;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

}
