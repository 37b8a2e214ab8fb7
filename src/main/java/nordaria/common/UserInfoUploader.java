/*
 * Builds one report of push tag, device model, OS release, channel and network type, and sends it
 * to the server from a Runnable handed to AsyncExecutor, so the building and the request happen
 * off the caller's thread. The shared instance holds no state, so each call to upload sends its
 * own report.
 */
package nordaria.common;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

import java.util.HashMap;

import nordaria.core2.HttpRequest;
import nordaria.core2.RequestParams;
import nordaria.io.AsyncExecutor;
import nordaria.log.ErrorLogger;

/**
 * Description: 每日上报一次设备与推送标签, 在后台线程发出
 */
public class UserInfoUploader {

    private static final UserInfoUploader INSTANCE = new UserInfoUploader();

    public static UserInfoUploader getInstance() {
        return INSTANCE;
    }

    public String getUploadUrl() {
        return ServerUrls.getPoBaseUrl() + "action/userinfoaction/report";
    }

    public void upload(final Context context, final String pushTag) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    // A null tag is sent as an empty string, because JSONObject.put with a null
                    // value removes the key instead of storing it.
                    json.put("PushTag", pushTag == null ? "" : pushTag);
                    json.put("Model", Build.MODEL);
                    json.put("OsVersion", Build.VERSION.RELEASE);
                    json.put("Channel", ChannelInfo.getChannel(context));
                    json.put("NetType", NetworkUtils.getNetworkType(context));
                    String body = json.toString();
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // RequestParams.addParams fills the header map and is given the exact body
                    // string that is sent on the next line.
                    RequestParams.addParams(headers, body);
                    new HttpRequest(getUploadUrl()).execute(headers, body);
                } catch (Exception e) {
                    // Any failure while building or sending is logged and the report is dropped,
                    // with no retry.
                    ErrorLogger.log(e);
                }
            }
        });
    }
}
