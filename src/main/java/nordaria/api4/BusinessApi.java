/*
 * Wraps account-permission and follow-status requests to the server's business action endpoint.
 * Each request method packs its arguments into a JSON string and has VideoActionConstants add
 * session parameters for the current LoginManager account id. It then posts the query map and JSON
 * body through HttpRequest to the URL from buildUrl. The response's page info is merged into a
 * ListResult, and where items are expected the body is parsed into them. A null response gives an
 * empty ListResult, and JSON errors are logged through ErrorLogger rather than thrown, so callers
 * see an empty item list instead of an exception.
 */
package nordaria.api4;

import android.text.TextUtils;

import com.vellano.account.login.LoginManager;
import com.dalneno.videopaper.message.UserMessageInfo;
import com.dalneno.videopaper.model.AccessFlags;

import nordaria.action.VideoActionConstants;
import nordaria.common.ServerUrls;
import nordaria.core2.HttpRequest;
import nordaria.core2.HttpResponse;
import nordaria.core2.ListResult;
import nordaria.core2.PageListener;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帐号业务通用接口
 */
public class BusinessApi {

    /**
     * Asks for the uids tied to powerType, which is sent as utype, and returns them as Long items.
     * This is the only call here that hands a PageListener to execute.
     */
    public static final ListResult<Long> fetchUidList(int powerType, PageListener pl) {
        JSONObject json = new JSONObject();
        String params = "";
        try {
            json.put("utype", powerType);
            // If building the JSON fails, params keeps its initial value and the request is still
            // sent.
            params = json.toString();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        HashMap<String, String> query = new HashMap<String, String>();
        // Session parameters are added using the same params string that becomes the request body,
        // so params must be complete before this call.
        VideoActionConstants.addParamsWithSession(query, params, LoginManager.getInstance().getAccountId());
        HttpRequest req = new HttpRequest(buildUrl(""));
        HttpResponse resp = req.execute(query, params, pl);
        ListResult<Long> result = new ListResult<Long>();
        if (resp != null) {
            // Page info is merged before the body is checked, so it is kept even when no items are
            // parsed.
            result.mergePageInfo(resp);
            String data = resp.getBody();
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject root = new JSONObject(data);
                    // parseUidList maps each object in the list array to its uid, or 0 when the
                    // field is missing. A JSON error here leaves items empty.
                    List<Long> items = ResourceJsonParser.parseUidList(root);
                    result.items.addAll(items);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return result;
    }

    /**
     * Sends a change of permission utype for the uids text, sent under authcode, with the given
     * action code. Only page info is read back, and no items are filled.
     */
    public static final ListResult updatePower(int utype, String uids, int action) {
        JSONObject json = new JSONObject();
        String params = "";
        try {
            json.put("powertype", utype);
            json.put("authcode", uids);
            json.put("action", action);
            params = json.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        HashMap<String, String> query = new HashMap<String, String>();
        VideoActionConstants.addParamsWithSession(query, params, LoginManager.getInstance().getAccountId());
        HttpRequest req = new HttpRequest(buildUrl(""));
        HttpResponse resp = req.execute(query, params);
        ListResult result = new ListResult();
        if (resp != null) {
            result.mergePageInfo(resp);
        }
        return result;
    }

    /**
     * Returns one AccessFlags for each numeric id in the comma-separated uids, with utype enabled
     * or disabled according to the server's list.
     */
    public static final ListResult<AccessFlags> queryPowerUsers(int utype, String uids) {
        JSONObject json = new JSONObject();
        String params = "";
        try {
            json.put("powertype", utype);
            json.put("uids", uids);
            params = json.toString();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        HashMap<String, String> query = new HashMap<String, String>();
        VideoActionConstants.addParamsWithSession(query, params, LoginManager.getInstance().getAccountId());
        HttpRequest req = new HttpRequest(buildUrl(""));
        HttpResponse resp = req.execute(query, params);
        ListResult<AccessFlags> result = new ListResult<AccessFlags>();
        if (resp != null) {
            result.mergePageInfo(resp);
            String data = resp.getBody();
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject root = new JSONObject(data);
                    // The split runs inside the try, so a null uids is logged and yields an empty
                    // result. For example, with "12,34,x" the map gets keys 12 and 34, while "x"
                    // fails Long.valueOf, is logged and skipped.
                    String[] strIds = uids.split(",");
                    HashMap<Long, AccessFlags> flagsMap = new HashMap<Long, AccessFlags>();
                    if (strIds != null && strIds.length > 0) {
                        for (String strUid : strIds) {
                            try {
                                long uid = Long.valueOf(strUid);
                                AccessFlags flags = new AccessFlags();
                                // Duplicate ids collapse into one map entry, so the result can
                                // hold fewer items than uids names.
                                flagsMap.put(uid, flags);
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }
                    }
                    if (root != null) {
                        JSONArray array = root.optJSONArray("list");
                        if (array != null) {
                            int len = array.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject item = array.optJSONObject(i);
                                if (item != null) {
                                    long uid = item.optLong("uid");
                                    // A missing haspower counts as 1, so an entry with only a uid
                                    // enables utype.
                                    int haspower = item.optInt("haspower", 1);
                                    // Server entries for uids that were not requested are ignored.
                                    // Requested ids missing from the reply keep a fresh
                                    // AccessFlags on which neither enable nor disable was called.
                                    AccessFlags flags = flagsMap.get(uid);
                                    if (flags != null) {
                                        if (haspower == 1) {
                                            flags.enable(utype);
                                        } else {
                                            flags.disable(utype);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (!flagsMap.isEmpty()) {
                        // Items come out in HashMap iteration order, not in the order of uids.
                        result.items.addAll(flagsMap.values());
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return result;
    }


    /**
     * Same request shape as updatePower, but powertype is fixed at 16 and no uids are sent. Only
     * page info is returned.
     */
    public static final ListResult queryPowerAction(int action) {
        JSONObject json = new JSONObject();
        String params = "";
        try {
            json.put("powertype", 16);
            json.put("action", action);
            params = json.toString();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        HashMap<String, String> query = new HashMap<String, String>();
        VideoActionConstants.addParamsWithSession(query, params, LoginManager.getInstance().getAccountId());
        HttpRequest req = new HttpRequest(buildUrl(""));
        HttpResponse resp = req.execute(query, params);
        ListResult result = new ListResult();
        if (resp != null) {
            result.mergePageInfo(resp);
        }
        return result;
    }
    /** ******************************* 获取关注状态 ******************************* */
    public static ListResult<UserMessageInfo> fetchFollowStatus(String uids, long curUid) {
        // Fetches the follow status of each uid in the comma text relative to curUid, which is
        // sent as myuid, and returns one UserMessageInfo per list entry.
        String params = "";
        JSONObject jb = new JSONObject();
        try {
            jb.put("uids", uids);
            jb.put("myuid", curUid);
            params = jb.toString();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        HashMap<String, String> query = new HashMap<String, String>();
        VideoActionConstants.addParamsWithSession(query, params, LoginManager.getInstance().getAccountId());
        HttpRequest req = new HttpRequest(buildUrl(""));
        // RetryTask is attached so that a page code of 8 from this call starts a background
        // re-login followed by a retry prompt.
        req.setListener(new RetryTask());
        HttpResponse resp = req.execute(query, params);
        ListResult<UserMessageInfo> result = new ListResult<UserMessageInfo>();
        if (resp != null) {
            result.mergePageInfo(resp);
            String data = resp.getBody();
            if (!TextUtils.isEmpty(data)) {
                try {
                    List<UserMessageInfo> list = new ArrayList<UserMessageInfo>();
                    JSONObject j = new JSONObject(data);
                    JSONArray arr = j.optJSONArray("list");
                    JSONObject o;
                    if (arr != null) {
                        int len = arr.length();
                        for (int i = 0; i < len; i++) {
                            o = arr.optJSONObject(i);
                            // An info object is created for every slot but added only when the
                            // slot holds an object. Its type holds followstatus, or 0 when absent.
                            UserMessageInfo m = new UserMessageInfo();
                            if (o != null) {
                                long uid = o.optLong("uid");
                                int type = o.optInt("followstatus", 0);
                                m.setUserId(uid);
                                m.setType(type);
                                list.add(m);
                            }
                        }
                    }
                    // Items are added all at once after the loop, so a parse error partway through
                    // leaves the result with no items.
                    if (!list.isEmpty()) {
                        result.items.addAll(list);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return result;
    }
    /**
     * Joins the po base URL, the fixed businessaction path and action. action is appended as
     * given, with no encoding.
     */
    public static String buildUrl(String action) {
        return ServerUrls.getPoBaseUrl() + "action/businessaction/" + action;
    }

}
