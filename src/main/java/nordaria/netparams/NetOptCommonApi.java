/*
 * Builds the shared parameters that this app's network requests carry: it appends query-string
 * pairs, percent-encodes characters above Latin-1, and fills a parameter map with device, channel
 * and signature fields. Device values are held in static fields shared by all callers. The first
 * put*Params call fills them and later calls reuse them, except that putSignedParams re-reads the
 * IMSI on every call. There are two signing paths. putSignedParams, reached through
 * putCommonParams, signs with a session id and protocol "3.0" or "5.0". putLegacyParams, reached
 * through putDefaultPidParams, sends an empty session id and uses ProtocolVersion. appendAdParams
 * builds a separate query, encrypts and encodes it with Cipher2, and appends the result as one
 * adparams value.
 */
package nordaria.netparams;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;

import com.baidu.screenlock.LockAPI;
import com.baidu.screenlock.lockcore.service.LockManager;
import com.nd.hilauncherdev.kitset.util.LockScreenUtil;
import com.nd.hilauncherdev.kitset.util.LockStringUtil;
import com.nd.hilauncherdev.kitset.util.LockSystemVal;
import com.nd.hilauncherdev.kitset.util.LockTelephoneUtil;

import nordaria.io.CryptoUtil;
import nordaria.config.SettingsStore;
import nordaria.lockscreen.DeviceCheck;
import nordaria.log.ErrorLogger;
import nordaria.stub.DefaultStringSource;
import nordaria.telephony.TelephonyInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 网络访问公用常量与参数
 */
public class NetOptCommonApi {

    // 加密类型
    public static final String BODY_ENCRYPT_TYPE = "BodyEncryptType";
    // 正常
    public static final int NORMAL_BODYENCRYPTTYPE = 0;
    // 积分墙
    public static final int INTEGRAL_BODYENCRYPTTYPE = 2;


    public static final String TAG = "NetOptCommonApi";

    // 编码方式
    public static final String CHARSET_UTF_8 = "UTF-8";

    // 请求方法
    public static final String POST = "POST";

    public static final String GET = "GET";

    // 最大尝试请求次数
    public static final int MAX_REQUEST_RETRY_COUNTS = 1;

    // 尝试连接睡眠时间（毫秒）
    public static final int RETRY_SLEEP_TIME = 2 * 1000;

    // 连接超时时长(单位毫秒)
    public static final int CONNECTION_TIME_OUT = 10000;

    // 请求超时时长(单位毫秒)
    public static final int CONNECTION_TIMEOUT = 10000;

    // 请求超时时长(单位毫秒)
    public static final int SOCKET_TIME_OUT = 10000;


    // ProtocolVersion
    public static final String ProtocolVersion = urlEncode("1.0");

    // 结果代码
    public static final String RESULT_CODE = "ResultCode";

    // 结果描述
    public static final String RESULT_MESSAGE = "ResultMessage";

    /**
     * 平台标示
     */
    public static final String MT = "4";

    /**
     * 升级接口版本
     */
    public static final String DivideVersion = "10.17";


    /**
     * 签名用的密钥
     */
    public static final String REQUEST_KEY = "REQUEST_KEY_PLACEHOLDER";

    // 默认CUID
    public static int defaultCuidValue = 919115;

    // 默认pid
    public static String defaultPid = "6";

    public static final String THEME_GET_DATA_LIST = "android/getdata.aspx";

    // 主题类型Id
    public static final int RID_LOCK = 80001;

    // 主题类型Id
    public static final int RID_LIVEWALLPAPER = 5;

    public final static String PARM_ACTION = "action";

    public final static String PARM_ACTION_APPPLUG_VALUE = "4";

    public static String defaultDownloadUrl = "http://res.vendor.example/ops/com.nd.android.pandahome2_1010311l.apk";

    //是否已经初始化成功
    public static boolean ready = false;

    /**
     * Device values are cached for the process. The first putSignedParams or putLegacyParams call
     * fills them and later calls reuse them; appendAdParams also fills firmwareVersion if it is
     * still null.
     */
    public static String firmwareVersion;

    public static String phoneModel;
    public static String imei;
    /**
     * Unlike the other cached fields, putSignedParams overwrites this on every call, while
     * putLegacyParams fills it only when it is null. A legacy call made after a signed one
     * therefore reuses the last IMSI that was read.
     */
    public static String imsi;
    /**
     * Set to "91" only when it is null, so any value already assigned is kept.
     */
    public static String cuid;
    /**
     * Filled from DeviceCheck.getConfigString on first use, falling back to "91" when that is
     * empty. Both put*Params methods share it.
     */
    public static String channel;


    /**
     * Appends key=value, using '?' if the buffer has no '?' yet and '&' otherwise. The key is
     * skipped when it already appears after a '?' or '&'. The presence check runs once, so several
     * values become several key=value pairs. Values are not encoded. Example: "a.aspx" becomes
     * "a.aspx?x=1", and a second call for "x" changes nothing.
     */
    public static void appendParam(StringBuffer sb, String key, String... values) {
        if (sb.indexOf("?" + key + "=") == -1 && sb.indexOf("&" + key + "=") == -1) {
            for (String value : values) {
                if (sb.indexOf("?") == -1) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
        }
    }

    /**
     * Keeps every char from 0 to 255 as it is, including space, '&' and '='. Only chars above 255
     * are percent-encoded, as upper-case hex of their UTF-8 bytes. Example: U+4E2D gives bytes E4
     * B8 AD, so the output is "%E4%B8%AD". A null input gives "".
     */
    public static String urlEncode(String value) {
        StringBuffer sb = new StringBuffer();
        if (value != null) {
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (c >= 0 && c <= 255) {
                    sb.append(c);
                } else {
                    // If getBytes throws, b stays empty and the character is dropped from the
                    // output.
                    byte[] b = new byte[0];
                    try {
                        b = Character.toString(c).getBytes(CHARSET_UTF_8);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                    for (int j = 0; j < b.length; j++) {
                        // Java bytes are signed, so adding 256 maps negative values into 128..255.
                        // For example, 0xE4 is read as -28, becomes 228, and prints as "E4".
                        // Multi-byte UTF-8 bytes are all at least 0x80, so each one yields two hex
                        // digits.
                        int k = b[j];
                        if (k < 0)
                            k += 256;
                        sb.append("%" + Integer.toHexString(k).toUpperCase());
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Ignores the context and returns the shared defaultPid.
     */
    public static String getDefaultPid(Context context) {
        return defaultPid;
    }

    /**
     * 使用默认pid添加公用参数
     *
     * @param paramsMap
     * @param context
     * @param signatureParams
     */
    public static void putDefaultPidParams(HashMap<String, String> paramsMap, Context context, String signatureParams) {
        // Takes the legacy path, so the request carries an empty SessionId and the fixed
        // ProtocolVersion.
        putLegacyParams(paramsMap, context, signatureParams, getDefaultPid(context));
    }

    /**
     * 添加公用参数
     *
     * @param paramsMap
     * @param context
     * @param signatureParams
     * @param pid
     */
    public static void putCommonParams(HashMap<String, String> paramsMap, Context context, String signatureParams, String pid) {
        // Always passes isDesKey true, so the request uses protocol "3.0" and includes
        // BodyEncryptType 2.
        putSignedParams(paramsMap, context, signatureParams, pid, true);
    }

    /**
     * 添加签名公用参数
     *
     * @param paramsMap
     * @param context
     * @param signatureParams
     * @param pid
     */
    public static void putSignedParams(HashMap<String, String> paramsMap, Context context, String signatureParams, String pid, boolean isDesKey) {
        // A null map is ignored. An exception part way through is logged and swallowed, which can
        // leave the map partly filled.
        if (paramsMap != null) {
            try {
                if (signatureParams == null)
                    signatureParams = "";

                // The chosen version is both sent and included in the signed string.
                String protocolVersion = "3.0";
                if (!isDesKey) {
                    protocolVersion = "5.0";
                }

                if (phoneModel == null) {
                    phoneModel = urlEncode(Build.MODEL);
                }

                if (firmwareVersion == null) {
                    firmwareVersion = urlEncode(Build.VERSION.RELEASE);
                }

                if (imei == null) {
                    imei = urlEncode(TelephonyInfo.getDeviceId(context));
                }

                // Read on every call, so the IMSI that is sent and signed matches the current SIM.
                imsi = urlEncode(TelephonyInfo.getSubscriberId(context));

                if (cuid == null && LockStringUtil.isEmpty(cuid)) {
                    cuid = "91";
                }

                if (channel == null) {
                    channel = DeviceCheck.getConfigString(context);

                    if (LockStringUtil.isEmpty(channel)) {
                        channel = "91";
                    }
                }

                // Concatenating with "" turns a null default string into "null", which is then
                // both sent and signed.
                String sessionId = "" + DefaultStringSource.getDefaultString();

                paramsMap.put("PID", pid);
                paramsMap.put("MT", MT);
                paramsMap.put("DivideVersion", DivideVersion);
                paramsMap.put("SupPhone", phoneModel);
                paramsMap.put("SupFirm", firmwareVersion);
                paramsMap.put("IMEI", imei);
                paramsMap.put("IMSI", imsi);
                paramsMap.put("SessionId", sessionId);
                paramsMap.put("CUID", cuid + "");

                if (isDesKey) {
                    paramsMap.put(BODY_ENCRYPT_TYPE, INTEGRAL_BODYENCRYPTTYPE + "");
                }

                paramsMap.put("ProtocolVersion", protocolVersion);
                // The digest input joins, without separators, the sent values in a fixed order,
                // then the protocol version, the caller's signatureParams and a fixed key.
                // Changing any of them, or their order, changes Sign.
                paramsMap.put("Sign", CryptoUtil.digest(pid + MT + DivideVersion + phoneModel + firmwareVersion + imei + imsi + sessionId + cuid + protocolVersion + signatureParams + "SIGN_KEY_PLACEHOLDER"));
                // Channel, SoftPackageName and the fields below are added after Sign and are not
                // part of the signed string.
                paramsMap.put("Channel", channel);
                paramsMap.put("SoftPackageName", LockAPI.getLockCfgPackageName(context));

                paramsMap.put("FirstNetDay", SettingsStore.getInstance(context).getFirstNetDay() + "");
                paramsMap.put("FirstNoWifiNetDay", SettingsStore.getInstance(context).getFirstNoWifiNetDay() + "");
                paramsMap.put("SimState", TelephonyInfo.getSimState(context) + "");
                paramsMap.put("FirstNetDayLong", SettingsStore.getInstance(context).getFirstNetDayLong() + "");
                paramsMap.put("FirstNoWifiNetDayLong", SettingsStore.getInstance(context).getFirstNoWifiNetDayLong() + "");
                // 1 when the locker is active, otherwise 0.
                paramsMap.put("SecureCode", (LockManager.isLockerActive(context) ? 1 : 0) + "");
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * 添加公用参数（SessionId为空）
     *
     * @param paramsMap
     * @param context
     * @param signatureParams
     * @param pid
     */
    public static void putLegacyParams(HashMap<String, String> paramsMap, Context context, String signatureParams, String pid) {
        // A null map is ignored. Exceptions inside the try are logged and swallowed.
        if (paramsMap != null) {

            if (signatureParams == null)
                signatureParams = "";

            try {
                if (phoneModel == null) {
                    phoneModel = urlEncode(Build.MODEL);
                }

                if (firmwareVersion == null) {
                    firmwareVersion = urlEncode(Build.VERSION.RELEASE);
                }

                if (imei == null) {
                    imei = urlEncode(TelephonyInfo.getDeviceId(context));
                }

                // Cached once here, whereas putSignedParams re-reads it on each call.
                if (imsi == null) {
                    imsi = urlEncode(TelephonyInfo.getSubscriberId(context));
                }

                if (cuid == null && LockStringUtil.isEmpty(cuid)) {
                    cuid = "91";
                }

                if (channel == null) {
                    channel = DeviceCheck.getConfigString(context);

                    if (LockStringUtil.isEmpty(channel))
                        channel = "91";
                }

                paramsMap.put("PID", pid);
                paramsMap.put("MT", MT);
                paramsMap.put("DivideVersion", DivideVersion);
                paramsMap.put("SupPhone", phoneModel);
                paramsMap.put("SupFirm", firmwareVersion);
                paramsMap.put("IMEI", imei);
                paramsMap.put("IMSI", imsi);
                // SessionId is sent empty and is left out of the signed string.
                paramsMap.put("SessionId", "");
                paramsMap.put("CUID", cuid + "");
                paramsMap.put("ProtocolVersion", ProtocolVersion);
                // Signs with the ProtocolVersion constant, which urlEncode leaves as "1.0", and
                // with REQUEST_KEY. There is no session id, BodyEncryptType or extra field.
                paramsMap.put("Sign", CryptoUtil.digest(pid + MT + DivideVersion + phoneModel + firmwareVersion + imei + imsi + cuid + ProtocolVersion + signatureParams + REQUEST_KEY));
                paramsMap.put("Channel", channel);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

    }

    /**
     * 拼接广告参数
     *
     * @param sb
     * @param context
     */
    public static void appendAdParams(StringBuffer sb, Context context) {
        // A null sb is ignored. Because adparams is appended last, an exception anywhere leaves sb
        // unchanged.
        if (sb != null) {
            try {
                // Formatted as width*height, for example 1080*1920.
                String resolution = LockScreenUtil.getCurrentScreenWidth(context) + "*" + LockScreenUtil.getCurrentScreenHeight(context);
                if (LockStringUtil.isEmpty(resolution)) {
                    resolution = "720*1280";
                }
                String androidId = LockTelephoneUtil.getAndroidId(context);
                // Raw UTC offset in minutes, ignoring daylight saving. An offset of 28800000 ms
                // gives 480.
                int zone = TimeZone.getDefault().getRawOffset() / 60000;

                // Parameters are built in their own buffer, so the first one gets a leading '?'
                // that is removed before encryption.
                StringBuffer params = new StringBuffer("");
                NetOptCommonApi.appendParam(params, "imei", TelephonyInfo.getDeviceId(context));

                // The locale lookup has its own try, so a failure there drops only lan and the
                // other parameters still go out.
                try {
                    Configuration config = context.getResources().getConfiguration();
                    Locale local = config.locale;
                    String country = local.getCountry();
                    String language = local.getLanguage();
                    // For example "zh_CN", escaped by Uri.encode for use in a query.
                    NetOptCommonApi.appendParam(params, "lan", Uri.encode(language + "_" + country));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                NetOptCommonApi.appendParam(params, "nt", LockSystemVal.getNT(context) + "");
                NetOptCommonApi.appendParam(params, "rslt", Uri.encode(resolution));
                // Uses the cached firmwareVersion, filling it here if no put*Params method has yet.
                if (firmwareVersion == null) {
                    firmwareVersion = urlEncode(Build.VERSION.RELEASE);
                }
                NetOptCommonApi.appendParam(params, "osv", Uri.encode(firmwareVersion));
                NetOptCommonApi.appendParam(params, "sendtime", System.currentTimeMillis() + "");
                NetOptCommonApi.appendParam(params, "timezone", zone + "");
                NetOptCommonApi.appendParam(params, "androidId", androidId);
                NetOptCommonApi.appendParam(params, "o1", LockSystemVal.encryptToSHA(androidId));
                NetOptCommonApi.appendParam(params, "ad", "true");

                String adparams = params.toString();
                // Strips the '?' that appendParam put on the empty buffer, leaving a bare
                // "imei=...&lan=..." string.
                if (adparams.startsWith("?")) {
                    adparams = adparams.substring(1);
                }
                // The whole inner query is encrypted and then encoded, so its keys appear only
                // inside the single adparams value.
                adparams = Cipher2.encrypt(adparams, "AD_KEY_PLACEHOLDER");
                adparams = Cipher2.encode(adparams);
                // Skipped if sb already carries an adparams key.
                NetOptCommonApi.appendParam(sb, "adparams", adparams);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

}
