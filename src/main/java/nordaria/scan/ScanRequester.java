/*
 * Posts one scan event for a resource to the server and returns whether the response's page info
 * reports success. The JSON body, e.g. {"ResId":42,"ActType":1}, goes with a parameter map that
 * VideoActionConstants fills with session data and the scene string.
 */
package nordaria.scan;

import android.content.Context;

import nordaria.action.ActionConstants;
import nordaria.action.VideoActionConstants;
import nordaria.core2.HttpRequest;
import nordaria.core2.HttpResponse;
import nordaria.core2.ListResult;
import nordaria.log.ErrorLogger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 扫一扫方案
 *
 */
public class ScanRequester {
    /**
     * 扫描上报
     *
     * @param resId
     * @param actType
     * @param scene
     * @return
     */
    public static boolean reportScan(Context context, long resId, int actType, String scene) {

        // A zero id returns false before any request is built.
        if (resId == 0) {
            return false;
        }

        String postJsonData = "";
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("ResId", resId);
            jsonData.put("ActType", actType);
            // If building the JSON fails, the body stays empty and the request is still sent.
            postJsonData = jsonData.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        HashMap postDatas = new HashMap<>();
        VideoActionConstants.addParamsWithSession(postDatas, postJsonData, scene);

        String url = ActionConstants.REQUEST_LAUNCHER_THEME_ABOUT_URL + "4082";
        HttpRequest request = new HttpRequest(url);
        HttpResponse response = request.post(postDatas, postJsonData);

        ListResult result = new ListResult<>();
        // A null response counts as failure; ListResult serves only to read the page info.
        if (response != null) {
            result.mergePageInfo(response);
            if (result.getPageInfo().isSuccess()) {
                return true;
            }
        }

        return false;
    }
}
