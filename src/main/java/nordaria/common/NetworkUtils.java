/*
 * Answers questions about the active network's transport, about installed packages (version,
 * channel meta-data, signing-certificate digest) and about device and build properties. Lookups
 * swallow their failures and return false, -1, "" or null, so callers get a plain value without
 * try blocks. Many public methods are aliases that delegate to one implementation, so changing
 * that implementation changes every alias.
 */
package nordaria.common;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;

/**
 * Description: 网络状态、应用版本与设备信息
 */
public class NetworkUtils {

    /**
     * These are the values getNetworkType returns.
     */
    public static final String NETWORK_TYPE_WIFI = "wifi";
    public static final String NETWORK_TYPE_MOBILE = "mobile";
    public static final String NETWORK_TYPE_NONE = "none";

    // ---------------- 网络 ----------------
    private static NetworkInfo activeNetwork(Context context) {
        // A null context falls back to the global application context. If that is also null, every
        // network check reports not connected.
        if (context == null) {
            context = AppGlobals.getContext();
        }
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The connected state is not checked here. Callers test isConnected themselves, so a
            // network that is still connecting counts as unavailable.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(AppGlobals.getContext());
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only a connected network of the wifi type counts. Other transports match neither this
        // check nor isMobile.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }

    public static boolean isWifiAvailable(Context context) {
        return isWifi(context);
    }

    public static boolean isMobile(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * @return "wifi", "mobile" 或 "none"
     */
    public static String getNetworkType(Context context) {
        // Wifi is tested first. Anything that is connected but is neither wifi nor mobile is
        // reported as "none", the same as having no network.
        if (isWifi(context)) {
            return NETWORK_TYPE_WIFI;
        }
        if (isMobile(context)) {
            return NETWORK_TYPE_MOBILE;
        }
        return NETWORK_TYPE_NONE;
    }

    // ---------------- 应用 ----------------
    private static PackageInfo packageInfo(Context context, String packageName, int flags) {
        try {
            // Any exception, including an unknown package name, becomes null, which callers read
            // as not installed.
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // An empty or null name is rejected before the package manager is asked.
        return !TextUtils.isEmpty(packageName) && packageInfo(context, packageName, 0) != null;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    /**
     * @return 版本号, 未安装为-1
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = packageInfo(context, packageName, 0);
        // A package that could not be looked up gives -1, so comparisons against positive versions
        // fail for it.
        return info == null ? -1 : info.versionCode;
    }

    public static int getVersionCode(Context context) {
        // This uses the running package's own name, which is the host's name when this code runs
        // inside a host app.
        return getVersionCode(context, context.getPackageName());
    }

    public static int getAppVersionCode(Context context) {
        return getVersionCode(context);
    }

    /**
     * @return 版本名, 未安装为""
     */
    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = packageInfo(context, packageName, 0);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion(Context context, String packageName) {
        return getVersionName(context, packageName);
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    public static String getSoftVersion(Context context) {
        return getAppVersion(context);
    }

    /**
     * 渠道号: 应用meta-data中的"CHANNEL"
     */
    public static String getAppChannel(Context context, String packageName) {
        try {
            // Meta-data values of any type are turned into strings, so an integer 1001 comes back
            // as "1001". A missing key or any failure gives "".
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get("CHANNEL") != null) {
                return String.valueOf(ai.metaData.get("CHANNEL"));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return "";
    }

    /**
     * 签名证书的MD5(小写十六进制)
     */
    public static String getSignMd5(Context context, String packageName) {
        PackageInfo info = packageInfo(context, packageName, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        try {
            // Only the first signature is hashed. Each byte prints as two lowercase hex digits,
            // which gives 32 characters.
            Signature sign = info.signatures[0];
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(sign.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return "";
        }
    }

    /**
     * 作为插件运行且宿主已安装时, 下载交给宿主的转发服务
     */
    public static boolean canForwardDownload(Context context) {
        // True only when the running package is not the host and the host package is installed.
        return !AppConfig.HOST_PACKAGE.equals(context.getPackageName())
                && isAppInstalled(context, AppConfig.HOST_PACKAGE);
    }

    /**
     * 能否设置动态壁纸
     */
    public static boolean checkEnvironment(Context context) {
        PackageManager pm = context.getPackageManager();
        if (!pm.hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER)) {
            return false;
        }
        return WallpaperManager.getInstance(context) != null;
    }

    // ---------------- 设备 ----------------
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            // An unreadable ANDROID_ID becomes "" instead of null.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return id == null ? "" : id;
    }

    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The telephony device id is preferred. When it is empty, unavailable or blocked by
            // permissions, ANDROID_ID from getDeviceId is used instead.
            String imei = tm == null ? null : tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        } catch (Exception e) {
            // no permission on newer systems
        }
        return getDeviceId(context);
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    public static String getPhoneModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getPhoneVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceInfo() {
        // The fields are joined with "|" as manufacturer|model|release|sdk level, with
        // manufacturer and model set to "" when absent.
        return getManufacturer() + "|" + getPhoneModel() + "|" + Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT;
    }

    /** Android 10起不再上报设备标识 */
    public static boolean shouldHideDeviceInfo() {
        // True from API level 29 up.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static String getState() {
        return Environment.getExternalStorageState();
    }

    public static boolean isDurationSupported() {
        // True from API level 10 up.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
    }

    private static boolean manufacturerIs(String name) {
        // This is a substring match on the lower-cased manufacturer, so any manufacturer string
        // that contains the name matches.
        return getManufacturer().toLowerCase().contains(name);
    }

    public static boolean isSamsungDevice() {
        return manufacturerIs("samsung");
    }

    /** vivo: 设置壁纸需要额外权限 */
    public static boolean isRestrictedRom() {
        return manufacturerIs("vivo");
    }

    public static boolean isOppoRom() {
        return manufacturerIs("oppo");
    }

    /** 状态栏可透明(KitKat起) */
    public static boolean isTranslucentSupported() {
        // True from API level 19 up.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * This method and the four after it each return the same API 19 check.
     */
    public static boolean isStatusBarTranslucent() {
        return isTranslucentSupported();
    }

    public static boolean isSpecialRom() {
        return isTranslucentSupported();
    }

    public static boolean needsToolbarMargin() {
        return isTranslucentSupported();
    }

    public static boolean isCompatMode() {
        return isTranslucentSupported();
    }

    public static boolean hasNavigationBar() {
        return isTranslucentSupported();
    }
}
