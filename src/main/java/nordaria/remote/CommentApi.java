/*
 * Sends add-comment and delete-comment requests to a business-action endpoint and turns each reply
 * into a result object. Each method puts its fields into a JSONObject and serializes it. It passes
 * that string, with a parameter map filled by VideoActionConstants.addParamsWithResolution, to an
 * HttpRequest that carries an ActionListener. It then waits for execute to return. Both methods
 * read the current video id and video paper from WallpaperBridge at call time, so they act on
 * whatever is current when called. commentUrl builds the address for both.
 */
package nordaria.remote;

import android.content.Context;
import android.text.TextUtils;

import nordaria.action.VideoActionConstants;
import nordaria.common.ServerUrls;
import nordaria.core2.HttpRequest;
import nordaria.core2.HttpResponse;
import nordaria.core2.ListResult;
import nordaria.core2.Response2;
import nordaria.log.ErrorLogger;
import nordaria.wallpaper2.WallpaperBridge;

import java.util.HashMap;

import org.json.JSONObject;

public class CommentApi {

    /**
     * @param poid     资源类型
     * @param parentid 一级评论为0， 二级评论为被回复评论ID
     */
    public static final Response2<Long> addComment(final Context context,
                                                   final String poid, final String cell,
                                                   final String mUserId, final long parentid,
                                                   final long touid) {
        JSONObject object = new JSONObject();
        // Stays empty if any put fails; the request is then still sent, with an empty string as
        // its body.
        String param = "";
        try {
            object.put("poid", poid);
            object.put("uid", WallpaperBridge.getCurrentVideoId(context));
            object.put("content", cell);
            // remindUids is left out entirely for a null or empty id rather than sent as an empty
            // value.
            if (!TextUtils.isEmpty(mUserId)) {
                object.put("remindUids", mUserId);
            }
            // The reply fields are sent only as a pair. For example, parentid 12 with touid 0
            // sends neither, so the body looks the same as a first-level comment's.
            if (parentid > 0 && touid > 0) {
                object.put("parentid", parentid);
                object.put("touid", touid);
            }
            param = object.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        HashMap<String, String> params = new HashMap<String, String>();

        // The same JSON string goes both into the parameter map, through the resolution helper,
        // and into the request body passed to execute.
        VideoActionConstants.addParamsWithResolution(params, param,
                WallpaperBridge.getCurrentVideoPaper());
        HttpRequest request = new HttpRequest(commentUrl("1022"));
        request.setListener(new ActionListener());
        HttpResponse result = request.execute(params, param);

        Response2<Long> response = new Response2<Long>();
        // A null response skips all parsing, and the returned object then has no copied page info
        // and no data set.
        if (result != null) {
            response.copyPageInfo(result);
            String strContent = result.getContent();
            if (!TextUtils.isEmpty(strContent)) {
                try {
                    JSONObject json = new JSONObject(strContent);
                    // optLong gives 0 when commentid is absent or not a number, so a data value of
                    // 0 means no id came back. A body that is not JSON leaves data unset.
                    long id = json.optLong("commentid");
                    response.data = id;
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return response;
    }


    /**
     * @param context
     * @param poid      资源类型
     * @param commentid 删除哪条评论id
     */
    public static final ListResult deleteComment(Context context, final String poid,
                                                 final long commentid) {
        JSONObject object = new JSONObject();
        String param = "";
        try {
            object.put("poid", poid);
            object.put("uid", WallpaperBridge.getCurrentVideoId(context));
            object.put("commentid", commentid);
            param = object.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        HashMap<String, String> params = new HashMap<String, String>();

        // Built the same way as addComment's request. It carries poid, the current video id and
        // the id of the comment to remove.
        VideoActionConstants.addParamsWithResolution(params, param, WallpaperBridge.getCurrentVideoPaper());
        HttpRequest request = new HttpRequest(commentUrl("1023"));
        request.setListener(new ActionListener());
        HttpResponse result = request.execute(params, param);

        // The reply body is never parsed here. Success can only be read from the page info merged
        // below.
        ListResult response = new ListResult();

        if (result != null) {
            response.mergePageInfo(result);
        }
        return response;
    }

    public static String commentUrl(String action) {
        String url;
        // No separator is inserted, so the base must end with a slash. For example,
        // commentUrl("1023") gives the ServerUrls.getPoBaseUrl() value followed by
        // action/businessaction/1023.
        url = ServerUrls.getPoBaseUrl() + "action/businessaction/" + action;
        return url;
    }
}
