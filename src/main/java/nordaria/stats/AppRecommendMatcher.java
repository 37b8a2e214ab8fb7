package nordaria.stats;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import nordaria.core2.HttpResponse;
import nordaria.http.HttpClient;
import nordaria.io.DeviceInfo;
import nordaria.log.ErrorLogger;

/**
 * Uploads one stored app-recommendation event (which recommended app was shown or installed,
 * from where and when) to the statistics server, in the signed form of the other statistics.
 */
public class AppRecommendMatcher {

    /** True when the server took the event, so it can be removed from the store. */
    public static boolean upload(Context context, int sp, int type, int sourceId, String pkgName, String time) {
        try {
            JSONObject conItem = new JSONObject();
            conItem.put("sp", sp);
            conItem.put("type", type);
            conItem.put("sourceId", sourceId);
            conItem.put("pkgName", pkgName);
            conItem.put("time", time);
            JSONArray conArr = new JSONArray();
            conArr.put(conItem);

            JSONObject item = new JSONObject();
            item.put("pId", 0);
            item.put("netMode", !DeviceInfo.isNetworkConnected(context) ? 5 : DeviceInfo.isWifiAvailable(context) ? 10 : 30);
            item.put("con", conArr);
            JSONArray items = new JSONArray();
            items.put(item);
            JSONObject json = new JSONObject();
            json.put("items", items);
            String content = json.toString();

            HashMap<String, String> headers = new HashMap<String, String>();
            EventReporter.fillSignedHeaders(headers, context, content);
            HttpResponse response = HttpClient.execute(new HttpClient.HttpRequest.Builder()
                    .setUrl(EventReporter.UPLOAD_STAT_URL).setHeaders(headers).setBody(content)
                    .setSignVersion("1.0".equals(EventReporter.protocolVersion) ? 0 : 1).build());
            return response != null && response.isSuccess();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }
}
