/*
 * Builds the common request parameters: device and app facts are gathered and encoded, then
 * concatenated with the product id, MT, protocol version 3 and the caller's extra text. That
 * string is signed through CryptoUtil.sign, and the values are stored in one reused map that
 * getParams returns. Each populateParams call clears and refills that map, so callers read
 * whatever the latest successful call left.
 */
package nordaria.request2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dalneno.http.HttpConfig;
import com.dalneno.http.HttpManager;

import nordaria.error.ApiException;
import nordaria.log.ErrorLogger;
import nordaria.io.CryptoUtil;
import nordaria.util2.AppInfo;
import nordaria.util2.CommonUtils;
import nordaria.util2.TelephonyUtils;

import java.net.URLEncoder;
import java.util.HashMap;

public class DefaultParamsProvider implements ParamsProvider {

    private HashMap<String, String> params = new HashMap<>();

    @Override
    public HashMap<String, String> getParams() {
        return params;
    }

    @Override
    public void populateParams(Context context, String extra) throws ApiException {
        // Null becomes empty, so the signed text never contains the word "null".
        if (TextUtils.isEmpty(extra)) {
            extra = "";
        }
        HttpConfig config = HttpManager.getInstance().getConfig();
        try {
            String mdivideVersion = CommonUtils.encodeNonLatin(AppInfo.getAppVersionName(context));
            String SupPhone = URLEncoder.encode(Build.MODEL, "UTF-8");
            String mVersion = CommonUtils.encodeNonLatin(Build.VERSION.RELEASE);
            String mImei = CommonUtils.encodeNonLatin(TelephonyUtils.getDeviceId(context));
            String mImsi = CommonUtils.encodeNonLatin(TelephonyUtils.getSubscriberId(context));
            // The channel falls back to the device id when the lookup throws, and pipe characters
            // are stripped from it.
            String mCuid = CommonUtils.encodeNonLatin(AppInfo.getChannelOrDefault(context, mImei)).replace("|", "");
            String sid = config.getIdProvider().getId();

            StringBuilder buffer = new StringBuilder();
            buffer.append(config.getPid());
            // The append order fixes the signed string; the extra text is signed but not sent as a
            // parameter.
            buffer.append(MT).append(mdivideVersion).append(SupPhone);
            buffer.append(mVersion).append(mImei).append(mImsi);
            buffer.append(sid).append(mCuid).append(PROTOCOL_VERSION_3);
            buffer.append(extra).append("");
            String sign = CryptoUtil.sign(buffer.toString());
            buffer.delete(0, buffer.length());

            // Clearing happens only after signing succeeds; if an earlier step throws, the map
            // keeps the previous call's values.
            params.clear();
            params.put("PID", String.valueOf(config.getPid()));
            params.put("MT", MT);
            params.put("DivideVersion", mdivideVersion);
            params.put("SupPhone", SupPhone);
            params.put("SupFirm", mVersion);
            params.put("IMEI", mImei);
            params.put("IMSI", mImsi);
            params.put("SessionId", sid);
            params.put("CUID", mCuid);
            params.put("ProtocolVersion", PROTOCOL_VERSION_3);
            params.put("Sign", sign);
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw new ApiException(e.getMessage(), e.getClass().getName());
        } catch (Error e) {
            ErrorLogger.log(e);
            throw new ApiException(e.getMessage(), e.getClass().getName());
        }
    }
}
