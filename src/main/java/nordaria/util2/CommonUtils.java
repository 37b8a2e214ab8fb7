/*
 * Shared helpers for building request data: percent-encoding of non-Latin text, lenient integer
 * and path parsing, map-to-JSON conversion, naming a path by its last segment plus parameter
 * values, and classifying the active network. The parsing helpers report failure as -1 or an empty
 * string instead of throwing.
 */
package nordaria.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import nordaria.log.ErrorLogger;

public class CommonUtils {

    public static final String CHARSET_UTF_8 = "UTF-8";

    /**
     * Characters 0 to 255 are kept as they are, including '%' and spaces; any other character
     * becomes its UTF-8 bytes written as %XX, e.g. U+4E2D has bytes E4 B8 AD and gives
     * "%E4%B8%AD". Null input gives an empty string.
     */
    public static String encodeNonLatin(String non_latin_lang) {

        StringBuffer buffer = new StringBuffer();
        if (non_latin_lang != null) {
            for (int t = 0; t < non_latin_lang.length(); t++) {
                char a = non_latin_lang.charAt(t);
                if ((a >= 0 && a <= 255)) {
                    buffer.append(a);
                } else {
                    byte[] bys = new byte[0];
                    try {
                        bys = Character.toString(a).getBytes(CHARSET_UTF_8);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                    for (int i = 0; i < bys.length; i++) {
                        int bint;
                        if (bys[i] < 0) {
                            // Adding 256 turns the signed byte into 0 to 255, e.g. -28 becomes
                            // 228, hex E4; these bytes are all at least 0x80, so each yields two
                            // hex digits.
                            bint = bys[i] + 256;
                        } else {
                            bint = bys[i];
                        }
                        buffer.append("%" + Integer.toHexString(bint).toUpperCase());
                    }
                }
            }
        }
        return buffer.toString();
    }


    /**
     * Parses the text after the last '/', e.g. "/a/b/12" gives 12; with no slash the whole string
     * is parsed, since index + 1 is 0. Empty, null or non-numeric text, or a trailing slash, gives
     * -1.
     */
    public static int parseLastPathSegment(String path) {
        int output = -1;
        if (!TextUtils.isEmpty(path)) {
            try {
                int index = path.lastIndexOf("/");
                output = Integer.parseInt(path.substring(index + 1));
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return output;
    }

    public static String mapToJson(HashMap<String, Object> map) {
        // Empty keys are skipped, and a single JSONException, such as from a NaN number, discards
        // the whole result and returns an empty string.
        if (map == null || map.size() == 0) return "";
        JSONObject jObj = new JSONObject();
        for (String key : map.keySet()) {
            if (!TextUtils.isEmpty(key)) {
                try {
                    jObj.put(key, map.get(key));
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                    return "";
                }
            }
        }
        return jObj.toString();
    }

    public static int parseIntSafe(String intStr) {
        int out = -1;
        try {
            // A successfully parsed -1 looks the same as a failure.
            if (!TextUtils.isEmpty(intStr)) {
                out = Integer.parseInt(intStr);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return out;
    }


    public static NetworkType getNetworkType(final Context context) {

        NetworkType netType = NetworkType.NET_NO;// 没有网络
        ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = mConnectivity.getActiveNetworkInfo();
        if (activeInfo == null || !activeInfo.isConnectedOrConnecting()) {
            return netType;
        }
        int nType = activeInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = NetworkType.NET_WIFI;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = activeInfo.getSubtype();

            //3G   联通的3G为UMTS或HSDPA 电信的3G为EVDO
            switch (nSubType) {
                case TelephonyManager.NETWORK_TYPE_HSDPA:// 联通3G：HSDPA
                case TelephonyManager.NETWORK_TYPE_HSPA:// 联通5M：HSPA
                case TelephonyManager.NETWORK_TYPE_HSUPA:// 联通3G：HSUPA
                case TelephonyManager.NETWORK_TYPE_EVDO_0: // 电信 3G：EVDO
                case TelephonyManager.NETWORK_TYPE_EVDO_A: // 电信 3G：EVDO
                case TelephonyManager.NETWORK_TYPE_EVDO_B: // 电信 3G：EVDO
                case 14: // 电信 3G：EHRPD
                case 15: // 电信 3G：HSPAP
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    // 移动 联通 3G
                    netType = NetworkType.NET_3G;
                    break;
                case 13:
                    netType = NetworkType.NET_4G;
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS: // 移动2G：GPRS
                case TelephonyManager.NETWORK_TYPE_CDMA: // 电信2G：CDMA
                case TelephonyManager.NETWORK_TYPE_1xRTT: // 电信2G：CDMA
                case TelephonyManager.NETWORK_TYPE_EDGE: // 移动2G：EDGE
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    // 移动联通2G
                    netType = NetworkType.NET_2G;
                    break;
                default:
                    netType = NetworkType.NET_UNKNOWN;
                    break;
            }
        } else {
            // Connections that are neither wifi nor mobile end up here.
            netType = NetworkType.NET_UNKNOWN;
        }
        return netType;
    }


    /**
     * 获取路径的最后一段信息，并拼接非空的参数值。
     */
    public static String buildPathWithParams(String path, HashMap<String, Object> params) {
        // Keeps only the text after the last '/', then adds "_value" for each non-null value:
        // "/api/list" with {page=2} gives "list_2". With several entries the order follows HashMap
        // iteration, not insertion order.
        StringBuffer buffer = new StringBuffer(path.substring(path.lastIndexOf("/") + 1));
        if (params != null && params.size() > 0) {//带参数的path
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    buffer.append("_").append(value);
                }
            }
        }
        return buffer.toString();
    }

    public enum NetworkType {

        /**
         * Reported codes differ from declaration order: NET_UNKNOWN is 4 and NET_WIFI is 10, so
         * use getCode, not ordinal.
         */
        NET_NO(0), NET_2G(1), NET_3G(2), NET_4G(3), NET_WIFI(10), NET_UNKNOWN(4);
        private int code;

        NetworkType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
