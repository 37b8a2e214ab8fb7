/*
 * Fills a request's URL parameter map with device and app identifiers and a signature computed
 * over them. The device values are read once through ModelUtils and cached in static fields shared
 * by every add method. Each method puts its keys, concatenates the same values in a fixed order
 * with the caller's rawParams and one key constant, and stores HashUtils.digest of that string as
 * Sign. The methods differ in the key that ends the string, the PID and ProtocolVersion they send,
 * and whether they add Resolution, EnableStatus and Pkg.
 */
package nordaria.core2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import nordaria.common.DisplayUtil;
import nordaria.common.HashUtils;
import nordaria.common.ModelUtils;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.media.VideoFileChecker;
import nordaria.livewallpaper.LiveWallpaperHelper;
import nordaria.log.ErrorLogger;

import java.net.URLEncoder;
import java.util.HashMap;

public class RequestParams {
    public final static String VERSION = "3.0";// 版本号
    public final static String REQUEST_KEY = "YOUR_REQUEST_KEY";// 秘钥
    public final static String LAUNCHER_REQUEST_KEY = "YOUR_LAUNCHER_REQUEST_KEY";// Launcher请求的秘钥
    public final static String PO_REQUEST_KEY = "YOUR_PO_REQUEST_KEY";// po接口使用的秘钥
    public final static String VIDEO_PAPER_COIN_REQUEST_KEY = "YOUR_VIDEO_PAPER_COIN_REQUEST_KEY";// video paper 请求所用密钥
    public final static String MT = "4";// 产品类型，目前固定传4

    public final static String ProtocolVersion_2 = ModelUtils.encode("2.0");// 私有协议版本2
    public final static String ProtocolVersion_3 = ModelUtils.encode("3.0");// 私有协议版本3
    public final static String ProtocolVersion_4 = ModelUtils.encode("4.0");// 私有协议版本4
    /**
     * VERSION is plain ASCII, so this escaped form reads "3.0". addVersionParams sends it, whereas
     * the other add methods send ProtocolVersion_3.
     */
    public final static String ProtocolVersion = toUtf8Escaped(VERSION);

    /**
     * These caches are filled on first use and no method here resets them, so values from the
     * first successful lookup are reused by every later request from any of the methods.
     */
    public static String divideVersion;
    private static String supPhone;// 手机品牌型号
    public static String supFirm;// 手机厂商
    public static String imei;// 手机IMEI
    public static String imsi;// 手机IMSI
    public static String cuid;// 手机串号

    /**
     * 添加请求参数，供联网请求用。
     *
     * @param urlParams url参数
     * @param rawParams 参与签名的请求参数
     */
    public static void addParams(java.util.Map<String, String> urlParams, String rawParams) {
        // Delegates with an empty session id, so both the SessionId parameter and its part of the
        // signature are empty.
        addParamsWithSession(urlParams, rawParams, "");
    }

    public static void addParamsWithSession(java.util.Map<String, String> urlParams, String rawParams, String sessionId) {
        // The context is fetched before the null check; a null urlParams returns without doing
        // anything else.
        Context context = AppGlobals.getAppContext();
        if (urlParams == null)
            return;

        try {
            if (rawParams == null)
                rawParams = "";

            // Each lookup runs only while its cache is null. If a lookup or the encoding throws,
            // the catch below logs it, and the map is left without any of the entries this method
            // puts, Sign included.
            if (divideVersion == null)
                divideVersion = ModelUtils.encode(ModelUtils.getDivideVersion(context));

            if (supPhone == null)
                supPhone = Uri.encode(ModelUtils.getPhoneModel());

            if (supFirm == null)
                supFirm = ModelUtils.encode(ModelUtils.getManufacturer());

            if (imei == null)
                imei = ModelUtils.encode(ModelUtils.getImei(context));

            if (imsi == null)
                imsi = ModelUtils.encode(ModelUtils.getImsi(context));
            if (cuid == null)
                cuid = URLEncoder.encode(ModelUtils.getCuid(context), "UTF-8");

            // cuid is the shared cache, so an empty CUID is replaced by imei once, and later calls
            // of every method then see imei.
            cuid = TextUtils.isEmpty(cuid) ? imei : cuid;

            if(sessionId == null) {
                sessionId = "";
            }

            // Appending "" turns pid into the String the map needs.
            urlParams.put("PID", AppConfig.pid + "");
            urlParams.put("MT", MT);
            urlParams.put("DivideVersion", divideVersion);
            urlParams.put("SupPhone", supPhone);
            urlParams.put("SupFirm", supFirm);
            urlParams.put("IMEI", imei);
            urlParams.put("IMSI", imsi);
            urlParams.put("SessionId", sessionId);
            urlParams.put("CUID", cuid);
            urlParams.put("ProtocolVersion", ProtocolVersion_3);// 默认使用3.0的协议
            // Sign depends on the exact order of these appends, which have no separators. For
            // example, pid 12, MT 4 and divideVersion 5 start the string as "1245". Reordering,
            // adding or dropping a value gives a different digest.
            StringBuilder sb = new StringBuilder();
            sb.append(AppConfig.pid);
            sb.append(MT);
            sb.append(divideVersion);
            sb.append(supPhone);
            sb.append(supFirm);
            sb.append(imei);
            sb.append(imsi);
            sb.append(sessionId);
            sb.append(cuid);
            sb.append(ProtocolVersion_3);
            // rawParams sits between the fixed fields and the key; a null rawParams was turned
            // into "" above, so it then adds nothing.
            sb.append(rawParams);
            sb.append(LAUNCHER_REQUEST_KEY);

            urlParams.put("Sign", HashUtils.digest(sb.toString()));
            // EnableStatus and Pkg are put after Sign is computed and are not covered by it.
            urlParams.put("EnableStatus", getEnableStatus(context));
            urlParams.put("Pkg", context.getPackageName());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Same steps as addParamsWithSession, but the string ends with VIDEO_PAPER_COIN_REQUEST_KEY,
     * so identical parameters get a different Sign.
     */
    public static void addParamsSignedWithVideoKey(java.util.Map<String, String> urlParams, String rawParams, String sessionId) {
        Context context = AppGlobals.getAppContext();
        if (urlParams == null)
            return;

        try {
            if (rawParams == null)
                rawParams = "";

            if (divideVersion == null)
                divideVersion = ModelUtils.encode(ModelUtils.getDivideVersion(context));

            if (supPhone == null)
                supPhone = Uri.encode(ModelUtils.getPhoneModel());

            if (supFirm == null)
                supFirm = ModelUtils.encode(ModelUtils.getManufacturer());

            if (imei == null)
                imei = ModelUtils.encode(ModelUtils.getImei(context));

            if (imsi == null)
                imsi = ModelUtils.encode(ModelUtils.getImsi(context));
            if (cuid == null)
                cuid = URLEncoder.encode(ModelUtils.getCuid(context), "UTF-8");

            cuid = TextUtils.isEmpty(cuid) ? imei : cuid;

            if(sessionId == null) {
                sessionId = "";
            }

            urlParams.put("PID", AppConfig.pid + "");
            urlParams.put("MT", MT);
            urlParams.put("DivideVersion", divideVersion);
            urlParams.put("SupPhone", supPhone);
            urlParams.put("SupFirm", supFirm);
            urlParams.put("IMEI", imei);
            urlParams.put("IMSI", imsi);
            urlParams.put("SessionId", sessionId);
            urlParams.put("CUID", cuid);
            urlParams.put("ProtocolVersion", ProtocolVersion_3);// 默认使用3.0的协议
            StringBuilder sb = new StringBuilder();
            sb.append(AppConfig.pid);
            sb.append(MT);
            sb.append(divideVersion);
            sb.append(supPhone);
            sb.append(supFirm);
            sb.append(imei);
            sb.append(imsi);
            sb.append(sessionId);
            sb.append(cuid);
            sb.append(ProtocolVersion_3);
            sb.append(rawParams);
            sb.append(VIDEO_PAPER_COIN_REQUEST_KEY);

            urlParams.put("Sign", HashUtils.digest(sb.toString()));
            urlParams.put("EnableStatus", getEnableStatus(context));
            urlParams.put("Pkg", context.getPackageName());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * 添加请求参数，附带屏幕分辨率，使用po接口秘钥签名
     */
    public static void addParamsWithResolution(java.util.Map<String, String> urlParams, String rawParams, String userSession) {
        Context context = AppGlobals.getAppContext();
        if (urlParams == null)
            return;

        try {
            if (rawParams == null)
                rawParams = ("");

            if (divideVersion == null)
                divideVersion = ModelUtils.encode(ModelUtils.getDivideVersion(context));

            if (supPhone == null)
                supPhone = Uri.encode(ModelUtils.getPhoneModel());

            if (supFirm == null)
                supFirm = ModelUtils.encode(ModelUtils.getManufacturer());

            if (imei == null)
                imei = ModelUtils.encode(ModelUtils.getImei(context));

            if (imsi == null)
                imsi = ModelUtils.encode(ModelUtils.getImsi(context));

            if (cuid == null)
                cuid = URLEncoder.encode(ModelUtils.getCuid(context), "UTF-8");
            // Here an empty CUID becomes the fixed string "123456789" instead of imei. Since cuid
            // is the shared cache, later calls of the other methods then send and sign that string
            // too.
            cuid = TextUtils.isEmpty(cuid) ? "123456789" : cuid;

            if (userSession == null)
                userSession = "";
            // 增加屏幕大小信息
            // 增加userSession信息
            String resolution = DisplayUtil.getScreenWidth(context) + "x" + DisplayUtil.getScreenHeight(context);

            urlParams.put("PID", AppConfig.poPid);
            urlParams.put("MT", MT);
            urlParams.put("DivideVersion", divideVersion);
            urlParams.put("SupPhone", supPhone);
            urlParams.put("SupFirm", supFirm);
            urlParams.put("IMEI", imei);
            urlParams.put("IMSI", imsi);
            urlParams.put("SessionId", userSession);
            urlParams.put("CUID", cuid);
            urlParams.put("ProtocolVersion", ProtocolVersion_3);// 默认使用3.0的协议
            // Width, then height, joined by x; for example 1080 and 2340 give "1080x2340".
            urlParams.put("Resolution", resolution);

            StringBuilder sb = new StringBuilder();
            sb.append(AppConfig.poPid);
            sb.append(MT);
            sb.append(divideVersion);
            sb.append(supPhone);
            sb.append(supFirm);
            sb.append(imei);
            sb.append(imsi);
            sb.append(userSession);
            sb.append(cuid);
            // Only this method signs resolution, placed between cuid and the protocol version. The
            // string ends with the PO key, and the PID is AppConfig.poPid both here and in the
            // map.
            sb.append(resolution);
            sb.append(ProtocolVersion_3);
            sb.append(rawParams);
            sb.append(PO_REQUEST_KEY);// po接口使用的秘钥

            urlParams.put("Sign", HashUtils.digest(sb.toString()));
            urlParams.put("EnableStatus", getEnableStatus(context));
            urlParams.put("Pkg", context.getPackageName());

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 添加版本号请求参数，供联网用。
     */
    public static void addVersionParams(java.util.Map<String, String> urlParams, String rawParams, String sessionId) {
        Context context = AppGlobals.getAppContext();
        if (urlParams == null)
            return;

        // rawParams is defaulted outside the try here; the result is the same as in the other
        // methods.
        if (rawParams == null)
            rawParams = ("");

        try {
            if (divideVersion == null)
                divideVersion = ModelUtils.encode(ModelUtils.getDivideVersion(context));

            if (supPhone == null)
                supPhone = Uri.encode(ModelUtils.getPhoneModel());

            if (supFirm == null)
                supFirm = ModelUtils.encode(ModelUtils.getManufacturer());

            if (imei == null)
                imei = ModelUtils.encode(ModelUtils.getImei(context));

            if (imsi == null)
                imsi = ModelUtils.encode(ModelUtils.getImsi(context));
            // This method has no empty-CUID fallback, so an empty cache is sent and signed as
            // empty unless an earlier call of another method replaced it.
            if (cuid == null)
                cuid = URLEncoder.encode(ModelUtils.getCuid(context), "UTF-8");
            if (sessionId == null) {
                sessionId = "";
            }
            // pid is built once, so the map entry and the signed string carry the same text.
            String pid = AppConfig.pid + "";

            urlParams.put("PID", pid);
            urlParams.put("MT", MT);
            urlParams.put("DivideVersion", divideVersion);
            urlParams.put("SupPhone", supPhone);
            urlParams.put("SupFirm", supFirm);
            urlParams.put("IMEI", imei);
            urlParams.put("IMSI", imsi);
            urlParams.put("SessionId", sessionId);
            urlParams.put("CUID", cuid);
            // Sends ProtocolVersion rather than ProtocolVersion_3, and the same value is signed
            // below.
            urlParams.put("ProtocolVersion", ProtocolVersion);// 默认使用3.0的协议

            StringBuilder sb = new StringBuilder();
            sb.append(pid);
            sb.append(MT);
            sb.append(divideVersion);
            sb.append(supPhone);
            sb.append(supFirm);
            sb.append(imei);
            sb.append(imsi);
            sb.append(sessionId);
            sb.append(cuid);
            sb.append(ProtocolVersion);

            sb.append(rawParams);
            sb.append(LAUNCHER_REQUEST_KEY);
            // Unlike the other add methods, this one adds no EnableStatus or Pkg entry.
            urlParams.put("Sign", HashUtils.digest(sb.toString()));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Keeps each char from 0 to 255 as it is and replaces any other char with its UTF-8 bytes,
     * each written as %XX in upper-case hex. For example, "a中" becomes "a%E4%B8%AD", and chars
     * from 128 to 255 stay unescaped. A null input gives "".
     */
    public static String toUtf8Escaped(String org) {
        StringBuffer result = new StringBuffer();
        if (org != null) {
            for (int i = 0; i < org.length(); i++) {
                char temp = org.charAt(i);
                if (temp >= 0 && temp <= 255) {
                    result.append(temp);
                } else {
                    // If getBytes fails, the error is logged and the char contributes nothing,
                    // because the empty array skips the loop.
                    byte[] utf8Bytes = new byte[0];
                    try {
                        utf8Bytes = Character.toString(temp).getBytes("UTF-8");
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }

                    for (int j = 0; j < utf8Bytes.length; j++) {
                        int itemp = utf8Bytes[j];
                        // Java bytes are signed, so adding 256 maps -28 to 228. toHexString prints
                        // that as "e4", and toUpperCase turns it into "E4".
                        if (itemp < 0) {
                            itemp += 256;
                        }
                        result.append("%" + Integer.toHexString(itemp).toUpperCase());
                    }
                }
            }
        }
        return result.toString();
    }

    /**
     * 视频文件支持时加1，当前为本应用视频壁纸时加2
     */
    public static String getEnableStatus(Context context) {
        String enableStatus;
        boolean videoPaperEnabled = VideoFileChecker.isSupported();
        boolean ownVideoPaper = LiveWallpaperHelper.isOwnVideoWallpaper(context);
        // The flags add up to a value from 0 to 3: 1 when VideoFileChecker.isSupported, plus 2
        // when LiveWallpaperHelper.isOwnVideoWallpaper is true. For example, both true gives "3"
        // and neither gives "0".
        int temp = 0;
        if (videoPaperEnabled) {
            temp += 1;
        }
        if (ownVideoPaper) {
            temp += 2;
        }
        enableStatus = String.valueOf(temp);

        return enableStatus;
    }

}
