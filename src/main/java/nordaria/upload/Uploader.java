/*
 * Posts analytics bodies to one URL and tags each with an "Action" header: "data" for a
 * PendingDataUpload batch, "session" for a SessionUpload. Both kinds of body start from
 * buildHeader. A batch is committed only after post reports success, so a failed or throwing send
 * leaves its rows to be read again. Exceptions are logged and reported as false.
 */
package nordaria.upload;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import nordaria.core2.HttpRequest;
import nordaria.core2.HttpResponse;
import nordaria.core3.AnalyticsConfig;
import nordaria.core3.EnvUtils;
import nordaria.log.ErrorLogger;

/**
 * Description: 把统计数据以JSON POST到AnalyticsConfig.apiUrl; 服务端结果码为0才算发出
 */
public class Uploader {

    /** 每次上报都带的应用和设备信息 */
    static JSONObject buildHeader(Context context) throws Exception {
        JSONObject header = new JSONObject();
        // A null app key, device id or app info is sent as "", so the key is still present instead
        // of being dropped by put.
        header.put("appkey", AnalyticsConfig.appKey == null ? "" : AnalyticsConfig.appKey);
        header.put("platform", AnalyticsConfig.platform);
        header.put("deviceid", AnalyticsConfig.deviceId == null ? "" : AnalyticsConfig.deviceId);
        header.put("sdkversion", AnalyticsConfig.sVersion);
        header.put("versionname", EnvUtils.getVersionName());
        header.put("channel", AnalyticsConfig.appInfo == null ? "" : String.valueOf(AnalyticsConfig.appInfo.getChannel()));
        return header;
    }

    private static boolean post(String action, JSONObject body) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Action", action);
        HttpResponse response = new HttpRequest(AnalyticsConfig.apiUrl).post(headers, body.toString());
        // A null response counts as a failure, the same as a response that isSuccess rejects.
        return response != null && response.isSuccess();
    }

    /** 空批不发, 返回false; 发出后删掉这批 */
    public static boolean sendPending(PendingDataUpload transact) {
        if (transact == null || transact.isEmpty()) {
            return false;
        }
        try {
            if (post("data", transact.toJson())) {
                // Committing only after a successful post means a failed post never deletes the
                // rows.
                transact.commit();
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    public static boolean sendSession(SessionUpload session) {
        if (session == null) {
            return false;
        }
        try {
            // A session leaves nothing to delete, so the post result is returned as is.
            return post("session", session.toJson());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }
}
