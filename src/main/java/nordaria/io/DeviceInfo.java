/*
 * Static helpers that read device and network identity from Android system services and system
 * files, and that fetch, decode, scale and save images. Several results (IMSI, unique id, MAC
 * address, operator type, display density) are kept in static fields after the first lookup, so
 * later calls skip the system query. getOperatorType builds on getImsi, and getMacAddress builds
 * on readMacAddress, which uses readFileToString and readAll as its fallback. Most failures are
 * logged through ErrorLogger and turned into fallback values such as empty strings, null or
 * defaults instead of being thrown.
 */
package nordaria.io;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.HashMap;

import org.apache.http.HttpEntity;

import nordaria.channel.ChannelUtils;
import nordaria.download.ImageDownloader;
import nordaria.https.HttpsUtil;
import nordaria.log.ErrorLogger;

public class DeviceInfo {

    private static String deviceId = null;
    private static String imsi = null;
    private static String uniqueId = null;
    private static String macAddress = null;
    private static int operatorType = -1;
    private static float density = 0.0F;

    /**
     * 根据系统调用telephonyManager 获取设备ID，失败时回退到 Android ID
     */
    @SuppressWarnings("MissingPermission")
    public static String getDeviceId(Context context) {
        // This local shadows the static field of the same name, so nothing is cached and every
        // call queries the telephony service again.
        String deviceId;
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE));
            deviceId = telephonyManager.getDeviceId();
        } catch (Throwable th) {
            // Catching Throwable also covers a missing phone-state permission, in which case the
            // Android id is used instead.
            ErrorLogger.log(th);
            deviceId = getAndroidId(context);
        }
        // An empty result and the fixed value "020000000000" are both treated as unusable and
        // replaced by the Android id.
        if (TextUtils.isEmpty(deviceId) || "020000000000".equals(deviceId)) {
            deviceId = getAndroidId(context);
        }
        return deviceId;
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.System.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            Log.e("xxxx", "getAndroidId error");
        }
        return androidId;
    }

    @SuppressWarnings("MissingPermission")
    public static String getImsi(Context context) {
        // Once set, including to the "91" fallback, the cached value is returned for the rest of
        // the process and the lookup is never retried.
        if (imsi != null) {
            return imsi;
        }
        try {
            imsi = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE))
                    .getSubscriberId();
            if (imsi == null || "".equals(imsi)) {
                imsi = "91";
            }
        } catch (Exception e) {
            imsi = "91";
            ErrorLogger.log(e);
        }
        return imsi;
    }

    public static String getUniqueId(Context context) {
        // Only a non-empty value is cached, so after a failure, which leaves an empty string, the
        // next call tries ChannelUtils again.
        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }
        try {
            uniqueId = ChannelUtils.getUniqueId(context);
        } catch (Exception e) {
            ErrorLogger.log(e);
            uniqueId = "";
        }
        return uniqueId;
    }

    public static String getMacAddress(Context context) {
        // Neither the early empty-string returns nor a failed read store anything in the field, so
        // the lookup repeats on every call until one succeeds.
        if (macAddress != null) {
            return macAddress;
        }
        try {
            String temp = null;
            // From Android M on, the Wi-Fi API is not used and the address is read from system
            // files instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                temp = readMacAddress();
            } else {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wm == null) {
                    return "";
                }
                WifiInfo wi = wm.getConnectionInfo();
                if (wi == null) {
                    return "";
                }
                temp = wi.getMacAddress();
            }

            if (temp != null) {
                // Normalises the address, for example "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF".
                macAddress = temp.replaceAll(":", "").toUpperCase();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return macAddress;
    }

    public static String readMacAddress() {
        String macStr = "";
        String str = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            // The first non-null line printed by the cat process is kept, trimmed. The finally
            // block closes the reader and destroys the process whether or not reading succeeded.
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macStr = str.trim();
                    break;
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        // If wlan0 gave nothing, the eth0 address file is read, upper-cased and cut to its first
        // 17 characters, the length of a colon-separated address. A shorter file makes substring
        // throw, which is logged and leaves the result empty.
        if (null == macStr || "".equals(macStr)) {
            try {
                macStr = readFileToString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
        return macStr;
    }

    public static String readFileToString(String filePath)
            throws Exception {
        FileReader fir = new FileReader(filePath);
        String temp = readAll(fir);
        fir.close();
        return temp;
    }

    public static String readAll(Reader reader) throws Exception {
        StringBuilder sb = new StringBuilder();
        int BUFFER_SIZE = 4096;
        char[] buffer = new char[BUFFER_SIZE];
        // Reads up to 4096 chars at a time and appends only the count actually read, stopping when
        // read returns -1 at end of stream.
        for (int kb = reader.read(buffer); kb >= 0; kb = reader.read(buffer)) {
            sb.append(buffer, 0, kb);
        }
        return sb.toString();
    }

    public static int getOperatorType(Context context) {
        // The field starts at -1 and this method always sets it to 1, 2 or 3, so the lookup runs
        // only on the first call.
        if (operatorType > 0) {
            return operatorType;
        }
        operatorType = 1;
        String imsi = getImsi(context);

        // The IMSI prefix picks the type: "46001" gives 2, "46003" gives 3, and anything else,
        // including the "91" fallback, gives 1.
        if (imsi.startsWith("46001")) {
            operatorType = 2;
        } else if (imsi.startsWith("46003")) {
            operatorType = 3;
        } else {
            operatorType = 1;
        }

        return operatorType;
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            versionName = pi.versionName;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return versionName;
    }

    public static boolean isWifiAvailable(Context context) {
        try {
            if (context == null) {
                return false;
            }
            // Returns true only when the active network is Wi-Fi; an exception here falls back to
            // whether Wi-Fi is switched on.
            return isWifiConnected(context);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return isWifiEnabled(context);
        }
    }

    /**
     * Whether Wi-Fi is switched on; fallback when the connectivity check fails.
     */
    private static boolean isWifiEnabled(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return false;
            }
            return wifiManager.isWifiEnabled();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    @SuppressWarnings("MissingPermission")
    private static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null
                    && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        try {
            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo network = cm.getActiveNetworkInfo();
                    // Requires the active network to be both available and connected; a null
                    // context or missing service gives false.
                    if (network != null && network.isAvailable() && network.isConnected()) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    /**
     * Get phone screen width height
     */
    public static int[] getScreenSize(Context context) {
        // These values are returned when the context is null or reading the display throws.
        int[] screenWidthHeight = new int[]{720, 1280};
        try {
            if (context == null) {
                Log.e("ScreenUtil.getScreenWH", "ApplicationContext is null!");
            } else {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                // The shorter side is always reported as the width. For example, a landscape
                // display of 1920x1080 yields [1080, 1920].
                boolean isPortrait = display.getWidth() < display.getHeight();
                int screenWidth, screenHeight;
                if (isPortrait) {
                    screenWidth = display.getWidth();
                } else {
                    screenWidth = display.getHeight();
                }
                if (isPortrait) {
                    screenHeight = display.getHeight();
                } else {
                    screenHeight = display.getWidth();
                }
                screenWidthHeight[0] = screenWidth;
                screenWidthHeight[1] = screenHeight;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return screenWidthHeight;
    }

    /**
     * 下载图片
     */
    public static String downloadImage(String url, String savePath) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            HttpEntity entity = null;
            // An https URL is fetched through HttpsUtil and any other through EntityFetcher. If
            // neither yields an entity, ImageDownloader is handed the same URL and path, and
            // savePath is returned.
            if (url.toLowerCase().startsWith("https")) {
                entity = HttpsUtil.getEntity(url);
            } else {
                EntityFetcher httpClient = new EntityFetcher(url);
                entity = httpClient.fetch((HashMap) null);
            }
            if (entity != null) {
                CompressFormat format = CompressFormat.JPEG;
                String contentType = entity.getContentType() != null
                        ? entity.getContentType().getValue() : null;
                // WebP is not decoded here. The fetched content is written to savePath as is, and
                // savePath is returned at once.
                if (contentType != null && contentType.equals("image/webp")) {
                    FileOutputStream fos = new FileOutputStream(savePath);
                    try {
                        entity.writeTo(fos);
                    } finally {
                        fos.close();
                    }
                    return savePath;
                }
                // PNG content is re-encoded as PNG; every other type except WebP is re-encoded as
                // JPEG.
                if (contentType != null && contentType.equals("image/png")) {
                    format = CompressFormat.PNG;
                }
                is = entity.getContent();
                bitmap = BitmapFactory.decodeStream(is);
                // If the stream cannot be decoded, the bitmap is null and saveBitmap returns
                // false, so any partial file is deleted and null is returned.
                if (!saveBitmap(bitmap, savePath, format)) {
                    deleteFile(savePath);
                    savePath = null;
                }
            } else {
                ImageDownloader.downloadImage(url, savePath);
            }
        } catch (Exception e) {
            // Any exception during fetching, decoding or writing removes the target file and makes
            // the method return null. This catch does not log.
            deleteFile(savePath);
            savePath = null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (bitmap != null) {
                    // The decoded bitmap exists only for saving, so it is recycled here to free
                    // its pixel memory.
                    bitmap.recycle();
                }
            } catch (IOException e) {
            }
        }
        return savePath;
    }

    public static void deleteFile(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String savePath, CompressFormat format) {
        boolean result = false;
        // Returns false for a null or recycled bitmap or when the file cannot be opened. Otherwise
        // the result is compress's own result at quality 100.
        if (bitmap != null && !bitmap.isRecycled()) {
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(savePath);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            if (os != null) {
                result = bitmap.compress(format, 100, os);
                try {
                    os.close();
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return result;
    }

    public static Bitmap scaleBitmap(Bitmap bmp, int newWidth,
                                     int newHeight) {
        Bitmap bitmap = null;

        if (bmp != null) {
            int width = bmp.getWidth();
            int height = bmp.getHeight();

            // Each axis is scaled on its own, so the aspect ratio is not kept. For example,
            // 400x300 to 200x200 uses factors 0.5 and about 0.667. Matching sizes return the same
            // instance, so callers must not recycle both the input and the result.
            if (width != newWidth || height != newHeight) {
                float scaleWidth = ((float) newWidth) / width;
                float scaleHeight = ((float) newHeight) / height;

                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);

                bitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix,
                        true);
            } else {
                bitmap = bmp;
            }
        }

        return bitmap;
    }

    /**
     * Saves the bitmap as a JPEG in the given directory, shrunk to 200x200 when wider than 200.
     */
    public static boolean saveImage(String dirPath, String filename,
                                    Bitmap bitmap) {
        boolean result = false;
        try {
            int width = bitmap.getWidth();
            // Only the width is checked, and the bitmap then becomes 200x200 whatever its aspect
            // ratio. For example, 300x100 is stretched to 200x200, while 150x600 is left as it is.
            if (width > 200) {
                bitmap = scaleBitmap(bitmap, 200, 200);
            }
            File dirFile = new File(dirPath);
            // Missing directories are created. If that fails, nothing is written and the method
            // returns false.
            if (dirFile.exists() || dirFile.mkdirs()) {
                if (filename == null || filename.trim().length() == 0) {
                    // A blank or null name becomes the current millisecond time plus ".jpg".
                    filename = System.currentTimeMillis() + ".jpg";
                }
                File myCaptureFile = new File(dirPath, filename);
                FileOutputStream out = new FileOutputStream(myCaptureFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();

                result = true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return result;
    }

    /**
     * 通过反射将 view 设为软件层 (setLayerType 1)
     */
    public static void enableSoftwareLayer(View view) {
        try {
            // setLayerType is looked up by reflection and invoked with the software layer type and
            // a null Paint. Any failure, such as the method not being found, is logged and the
            // view is left unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (view != null) {
                    view.getClass().getMethod("setLayerType", Integer.TYPE, Paint.class).invoke(view, View.LAYER_TYPE_SOFTWARE, null);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static int dipToPx(Context context, float dp) {
        // Density is read once from the display metrics and kept in a static field. Adding 0.5
        // before truncation rounds to the nearest pixel, for example density 2.75 and 10 dp give
        // 27.5 + 0.5 = 28 px.
        if (DeviceInfo.density > 0.0F) {
            return (int) (DeviceInfo.density * dp + 0.5F);
        } else {
            DeviceInfo.density = context.getResources().getDisplayMetrics().density;
            return (int) (DeviceInfo.density * dp + 0.5F);
        }
    }

}
