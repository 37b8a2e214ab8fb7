package nordaria.net;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import nordaria.core2.HttpRequest;
import nordaria.core2.HttpResponse;
import nordaria.core2.RequestParams;
import nordaria.log.ErrorLogger;

/**
 * Base of the resource server clients: posts a parameter map as a signed JSON body to an action
 * address and hands back the answer.
 */
public class ApiClient {

    /** The response body of a successful call, or null. */
    protected static String requestString(Context context, String url, Map<String, Object> params) {
        HttpResponse response = post(url, params);
        if (response == null || !response.isSuccess() || TextUtils.isEmpty(response.getContent())) {
            return null;
        }
        return response.getContent();
    }

    /** The response body of a successful call as JSON, or null. */
    protected static JSONObject requestJson(Context context, String url, Map<String, Object> params) {
        String body = requestString(context, url, params);
        if (body == null) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    private static HttpResponse post(String url, Map<String, Object> params) {
        String body = params == null ? "" : new JSONObject(params).toString();
        HashMap<String, String> headers = new HashMap<String, String>();
        RequestParams.addParams(headers, body);
        return new HttpRequest(url).execute(headers, body);
    }
}
