/*
 * Static client for social and resource calls: follow, upvote and cancel, comment actions, user
 * relations, paged resource lists, status changes and contribution lookups. Each method builds a
 * JSON body and passes that finished string to HeaderUtil.addHeaders or addLauncherHeaders. It
 * then posts it with HttpRequest.execute to a base URL plus a numeric endpoint, and reads the
 * reply it returns. The paged methods advance the caller's PageInfo in place. A successful follow
 * or upvote change posts an EventBus event on the main thread. A failure to build the JSON is only
 * logged, and the request still goes out with an empty body.
 */
package nordaria.remote;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalneno.corelib.bean.CommodityEnterBean;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.TopicInfo;

import nordaria.action.ActionConstants;
import nordaria.api3.ServerApi;
import nordaria.core2.HttpRequest;
import nordaria.core2.HttpResponse;
import nordaria.core2.ListResult;
import nordaria.core2.PageInfo;
import nordaria.core2.Response2;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.event.EventBus;
import nordaria.reflect.AppReflectBridge;
import nordaria.log.ErrorLogger;
import nordaria.model6.UserRelation;
import nordaria.wallpaper2.WallpaperBridge;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialApi extends ActionConstants {

    /**
     * 关注用户
     */
    public static boolean followUser(final Context context, final String userId) {
        // Sends action 1 through requestFollowAction. Only when that succeeds are the follow event
        // and the daily-task completion handed to AppGlobals.runOnMainThread, and the returned
        // value reflects the request alone.
        boolean success = requestFollowAction(context, userId, 1);
        if (success) {
            AppGlobals.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Bundle extra = new Bundle();
                    extra.putString("uid", userId);
                    // Listeners of event_follower get the followed user's id under the key uid.
                    EventBus.getInstance().post("event_follower", extra);
                    // Completes the daily task whose guid comes from
                    // getGoldCoinTaskGuidFollowFriends, for the current foreground activity, with
                    // the followed user id as extra.
                    AppReflectBridge.completeDailyTaskWithExtra(AppGlobals.getForegroundActivity(), AppReflectBridge.getGoldCoinTaskGuidFollowFriends(), userId);
                }
            });

        }
        return success;
    }

    /**
     * Follow requests use sendObjectAction with the object type fixed at 2, and actionCode is
     * passed through unchanged.
     */
    private static boolean requestFollowAction(Context context, String id, int actionCode) {
        return sendObjectAction(context, id, actionCode, 2);
    }

    /**
     * 对某一个对象发送操作请求
     */
    private static boolean sendObjectAction(Context context, String objectId,
            int actionCode, int objectType) {
        boolean isOk = false;
        // A null or empty objectId returns false without any network call.
        if (TextUtils.isEmpty(objectId)) {
            return isOk;
        }
        String strData = "";
        JSONObject jsonData = new JSONObject();
        try {
            // The uid field is filled from WallpaperBridge.getCurrentVideoId, not from the target
            // object.
            jsonData.put("uid", WallpaperBridge.getCurrentVideoId(context));
            jsonData.put("objectid", objectId);
            jsonData.put("action", actionCode);
            jsonData.put("objecttype", objectType);

            strData = jsonData.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        HashMap<String, String> mapHeader = new HashMap<String, String>();
        // The headers are computed from the body string, so the body has to be complete before
        // this call.
        HeaderUtil.addHeaders(mapHeader, strData);

        // Endpoint 1009 on REQUEST_URL with an ActionListener attached. A null reply or a reply
        // that is not isSuccess gives false.
        HttpRequest request = new HttpRequest(REQUEST_URL + "1009");
        request.setListener(new ActionListener());
        HttpResponse pageInfo = request.execute(mapHeader, strData);
        if (pageInfo != null && pageInfo.isSuccess()) {
            isOk = true;
        }
        return isOk;
    }

    /**
     * 使作品收到了点赞
     */
    public static boolean upvote(Context context, final String videoId) {
        // Same as upvoteVideo with feedbackUI set to true.
        return upvoteVideo(context, videoId, true);
    }

    /**
     * 使作品收到了点赞
     */
    public static boolean upvoteVideo(Context context, final String videoId, final boolean feedbackUI) {
        // Sends action 1 through sendPoAction. On success it queues event_upvote, carrying the
        // video id under videoid, on the main thread, with feedbackUI as the third argument to
        // publish.
        boolean success = sendPoAction(context, videoId, 1);
        if (success) {
            AppGlobals.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Bundle extra = new Bundle();
                    extra.putString("videoid", videoId);
                    EventBus.getInstance().publish("event_upvote", extra, feedbackUI);
                }
            });
        }
        return success;
    }

    /**
     * 取消作品的点赞
     */
    public static boolean unupvote(Context context, final String videoId) {
        // Same as cancelUpvoteVideo with feedbackUI set to true.
        return cancelUpvoteVideo(context, videoId, true);
    }

    /**
     * 取消作品的点赞
     */
    public static boolean cancelUpvoteVideo(Context context, final String videoId, final boolean feedbackUI) {
        // Sends action 2 through sendPoAction. On success it queues event_unupvote, carrying the
        // video id under videoid, on the main thread, with feedbackUI as the third argument to
        // publish.
        boolean success = sendPoAction(context, videoId, 2);
        if (success) {
            AppGlobals.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Bundle extra = new Bundle();
                    extra.putString("videoid", videoId);
                    EventBus.getInstance().publish("event_unupvote", extra, feedbackUI);
                }
            });
        }
        return success;
    }

    /**
     * Shared by upvote (action 1) and cancel (action 2). It posts uid, poid and action to endpoint
     * 1025, and an empty poId returns false before any request.
     */
    private static boolean sendPoAction(Context context, String poId, int actionCode) {
        boolean isOk = false;
        if (TextUtils.isEmpty(poId)) {
            return isOk;
        }

        String strData = "";
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("uid", WallpaperBridge.getCurrentVideoId(context));
            jsonData.put("poid", poId);
            jsonData.put("action", actionCode);
            strData = jsonData.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        HashMap<String, String> mapHeader = new HashMap<String, String>();
        HeaderUtil.addHeaders(mapHeader, strData);

        HttpRequest request = new HttpRequest(REQUEST_URL + "1025");
        request.setListener(new ActionListener());
        HttpResponse pageInfo = request.execute(mapHeader, strData);

        if (pageInfo != null && pageInfo.isSuccess()) {
            isOk = true;
        } else if (pageInfo != null && pageInfo.getErrorCode() == 1025002) {
            isOk = true;
        }
        return isOk;
    }

    /**
     * Returns null only when pageInfo is null. A null HTTP reply gives an empty ListResult
     * instead, so callers must handle both results.
     */
    public static ListResult<Long> getUserResIds(Context context,
            PageInfo pageInfo, String userId) {
        if (pageInfo == null) {
            return null;
        }

        String strData = "";
        JSONObject jsonData = new JSONObject();
        try {
            // The indices are zero-based and inclusive: page 2 with pageSize 20 asks for idxbegin
            // 20 and idxend 39, and page 1 starts at 0.
            jsonData.put("idxbegin",
                    (pageInfo.currentPageNum - 1) * pageInfo.pageSize);
            jsonData.put("idxend", pageInfo.currentPageNum * pageInfo.pageSize - 1);
            jsonData.put("uid", userId);
            strData = jsonData.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        HashMap<String, String> mapHeader = new HashMap<String, String>();
        HeaderUtil.addHeaders(mapHeader, strData);

        HttpRequest request = new HttpRequest(REQUEST_URL + "1074");
        // Endpoint 1074 is called without a listener, unlike most other requests in this class.
        HttpResponse httpResponse = request.execute(mapHeader, strData);

        ListResult<Long> resList = new ListResult<Long>();
        if (httpResponse == null) {
            return resList;
        }
        // After mergePageInfo, resList.getPageInfo() supplies the success flag and body that the
        // parsing below relies on.
        resList.mergePageInfo(httpResponse);
        if (resList.getPageInfo().isSuccess()) {
            String body = resList.getPageInfo().getBody();
            try {
                JSONObject jsonBody = new JSONObject(body);
                // count sets the caller's total record number, and a missing count gives 0.
                pageInfo.totalRecordNums = jsonBody.optInt("count");
                JSONArray resListArray = jsonBody.optJSONArray("list");
                long longRes = 0;
                JSONObject keyValue = null;
                // If list is missing, resListArray is null and length() throws. An entry without
                // resid throws too. In both cases the catch marks the result with error code 8800.
                for (int i = 0; i < resListArray.length(); i++) {
                    keyValue = resListArray.getJSONObject(i);
                    longRes = keyValue.getLong("resid");
                    resList.items.add(longRes);
                }
                // The page number advances only after every id has been parsed, so a parse failure
                // leaves currentPageNum on the same page for a retry.
                pageInfo.currentPageNum++;
                resList.setPaging(pageInfo);
            } catch (Exception e) {
                resList.getPageInfo().setErrorCode(8800);
                ErrorLogger.log(e);
            }
        }
        return resList;
    }

    public static ListResult<MediaItem> getResPage(Context context, PageInfo pageInfo) {
        // Sends ResStatus -1 for the general list.
        return fetchResPage(context, pageInfo, -1);
    }

    public static ListResult<MediaItem> getPendingResPage(Context context, PageInfo pageInfo) {
        // Sends ResStatus 6, the same value that setResHidden writes.
        return fetchResPage(context, pageInfo, 6);
    }

    /**
     * pageInfo must be non-null because its fields are read with no check. The status is sent as
     * ResStatus to endpoint 4074 using the launcher header set.
     */
    private static ListResult<MediaItem> fetchResPage(Context context, PageInfo pageInfo, int status) {
        String strData = "";
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("ResStatus", status);
            jsonData.put("PageIndex", pageInfo.currentPageNum);
            jsonData.put("PageSize", pageInfo.pageSize);
            strData = jsonData.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        HashMap<String, String> mapHeader = new HashMap<String, String>();
        HeaderUtil.addLauncherHeaders(mapHeader, strData);

        HttpRequest request = new HttpRequest(REQUEST_LAUNCHER_THEME_ABOUT_URL + "4074");
        request.setListener(new ActionListener());
        HttpResponse httpResponse = request.execute(mapHeader, strData);

        ListResult<MediaItem> resList = new ListResult<MediaItem>();
        if (httpResponse == null) {
            return resList;
        }
        resList.mergePageInfo(httpResponse);
        if (resList.getPageInfo().isSuccess()) {
            String body = resList.getPageInfo().getBody();
            try {
                JSONObject jsonBody = new JSONObject(body);
                pageInfo.totalRecordNums = jsonBody.optInt("RecordCount");
                // Unlike getUserResIds, the page number advances before the list is read, so an
                // exception in the loop still leaves it one page ahead.
                pageInfo.currentPageNum++;
                JSONArray resListArray = jsonBody.optJSONArray("ResList");
                MediaItem item = null;
                for (int i = 0; i < resListArray.length(); i++) {
                    item = ServerApi.parseMediaItem(resListArray.getJSONObject(i), AppConfig.useNewFormat);
                    // Every item gets uid, face icon, nick name and sex from WallpaperBridge and
                    // the logged-in user in AppReflectBridge, replacing whatever parseMediaItem
                    // gave these fields.
                    item.uid = WallpaperBridge.getCurrentVideoId(context);
                    item.faceIcon = AppReflectBridge.getLoginUserFaceIcon();
                    item.nickName = AppReflectBridge.getLoginUserNickName();
                    item.sex = AppReflectBridge.getLoginUserSex();
                    resList.items.add(item);
                }
                resList.setPaging(pageInfo);
            } catch (Exception e) {
                resList.getPageInfo().setErrorCode(8800);
                ErrorLogger.log(e);
            }
        }
        return resList;
    }

    public static ListResult<MediaItem> getAuthorResPage(Context context, String authorUid, PageInfo pageInfo) {
        return fetchAuthorResPage(context, authorUid, null, pageInfo);
    }

    public static ListResult<MediaItem> fetchAuthorResPage(Context context, String authorUid, String authorUids, PageInfo pageInfo) {
        // Returns null when both ids are empty. When both are given, only AuthorUid is sent and
        // AuthorUids is ignored.
        if (TextUtils.isEmpty(authorUid) && TextUtils.isEmpty(authorUids)) {
            return null;
        }
        String strData = "";
        JSONObject jsonData = new JSONObject();
        try {
            if (!TextUtils.isEmpty(authorUid)) {
                jsonData.put("AuthorUid", authorUid);
            } else if (!TextUtils.isEmpty(authorUids)) {
                jsonData.put("AuthorUids", authorUids);
            }
            // pageInfo must be non-null here. The request goes to endpoint 4075 without a
            // listener.
            jsonData.put("PageIndex", pageInfo.currentPageNum);
            jsonData.put("PageSize", pageInfo.pageSize);
            strData = jsonData.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        HashMap<String, String> mapHeader = new HashMap<String, String>();
        HeaderUtil.addLauncherHeaders(mapHeader, strData);

        HttpRequest request = new HttpRequest(REQUEST_LAUNCHER_THEME_ABOUT_URL + "4075");
        HttpResponse httpResponse = request.execute(mapHeader, strData);
        ListResult<MediaItem> resList = new ListResult<MediaItem>();
        if (httpResponse == null) {
            return resList;
        }
        resList.mergePageInfo(httpResponse);
        if (resList.getPageInfo().isSuccess()) {
            String body = resList.getPageInfo().getBody();
            try {
                JSONObject jsonBody = new JSONObject(body);
                pageInfo.totalRecordNums = jsonBody.optInt("RecordCount");
                pageInfo.currentPageNum++;
                JSONArray resListArray = jsonBody.optJSONArray("ResList");
                MediaItem item = null;
                JSONObject detailResObject = null;
                for (int i = 0; i < resListArray.length(); i++) {
                    detailResObject = resListArray.getJSONObject(i);
                    item = ServerApi.parseMediaItem(detailResObject, AppConfig.useNewFormat);
                    // Only the face icon is taken from each entry. The other author fields stay as
                    // parseMediaItem left them.
                    item.faceIcon = detailResObject.optString("FaceIcon");
                    resList.items.add(item);
                }
                resList.setPaging(pageInfo);
            } catch (Exception e) {
                resList.getPageInfo().setErrorCode(8800);
                ErrorLogger.log(e);
            }
        }
        return resList;
    }

    public static boolean setResPublished(Context context, String resId) {
        // setResPublished, setResHidden and setResDeleted send status 1, 6 and -1 to the same
        // endpoint.
        return sendResStatus(context, resId, 1);
    }

    public static boolean setResHidden(Context context, String resId) {
        return sendResStatus(context, resId, 6);
    }

    public static boolean setResDeleted(Context context, String resId) {
        return sendResStatus(context, resId, -1);
    }

    private static boolean sendResStatus(Context context, String resId, int status) {
        // An empty resId returns false without a request. Otherwise the result is only the reply's
        // success flag from endpoint 4077, and no body is parsed.
        if (TextUtils.isEmpty(resId)) {
            return false;
        }
        String strData = "";
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("ResId", resId);
            jsonData.put("ResStatus", status);
            strData = jsonData.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        HashMap<String, String> mapHeader = new HashMap<String, String>();
        HeaderUtil.addLauncherHeaders(mapHeader, strData);

        HttpRequest request = new HttpRequest(REQUEST_LAUNCHER_THEME_ABOUT_URL + "4077");
        request.setListener(new ActionListener());
        HttpResponse httpResponse = request.execute(mapHeader, strData);
        // resList only carries the reply through mergePageInfo so its page info can be read.
        ListResult<MediaItem> resList = new ListResult<MediaItem>();
        if (httpResponse == null) {
            return false;
        }
        resList.mergePageInfo(httpResponse);
        return resList.getPageInfo().isSuccess();
    }

    public static Response2<UserRelation> getUserRelation(Context context, long resId, long uid, boolean getCount) {
        // A uid of 0 gives null, while a null HTTP reply gives a Response2 with data unset, so
        // callers must check both.
        if (uid == 0) {
            return null;
        }
        String strData = "";
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("myuid", WallpaperBridge.getCurrentVideoId(context));
            jsonData.put("uid", uid);
            // A resId of 0 leaves resid out of the body. getcount 0 is sent only when getCount is
            // false, and otherwise the field is left out.
            if (resId != 0) {
                jsonData.put("resid", resId);
            }
            if (!getCount) {
                jsonData.put("getcount", 0);
            }
            strData = jsonData.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        HashMap<String, String> mapHeader = new HashMap<String, String>();
        HeaderUtil.addHeaders(mapHeader, strData);

        HttpRequest request = new HttpRequest(REQUEST_URL + "1077");
        request.setListener(new ActionListener());
        HttpResponse httpResponse = request.execute(mapHeader, strData);
        Response2<UserRelation> response = new Response2<UserRelation>();
        if (httpResponse == null) {
            return response;
        }
        response.copyPageInfo(httpResponse);
        if (response.getPageInfo().isSuccess()) {
            String body = response.getPageInfo().getBody();
            try {
                JSONObject jsonBody = new JSONObject(body);
                UserRelation userRel = new UserRelation();
                // Missing fields read as 0 through optInt, so every flag compared with 1 comes out
                // false when the server omits it.
                userRel.followed = jsonBody.optInt("followed");
                userRel.following = jsonBody.optInt("following");
                userRel.hasFollow = jsonBody.optInt("hasfollow");
                //点击过了关注或者好友都表示已关注
                if (userRel.hasFollow == 1 || userRel.hasFollow == 2) {
                    // Any hasfollow value other than 1 or 2 leaves mutual as UserRelation created
                    // it.
                    userRel.mutual = true;
                }
                userRel.commentLimit = jsonBody.optInt("commentlimit", 0);
                userRel.hasUpvote = jsonBody.optInt("hasupvote", 0) == 1;
                userRel.residSubscribe = jsonBody.optInt("residsubscribe", 0) == 1;
                userRel.uidSubscribe = jsonBody.optInt("uidsubscribe", 0) == 1;
                userRel.isSuperUser = jsonBody.optInt("issuperuser", 0) == 1;
                userRel.isAuthUser = jsonBody.optInt("isauthuser", 0) == 1;
                userRel.isGoodUser = jsonBody.optInt("isgooduser", 0) == 1;
                userRel.canReward = jsonBody.optInt("canreward", 0) == 1;
                // data is set only after every field has been read. On a parse error it stays
                // unset and the page info carries 8800.
                response.data = userRel;
            } catch (Exception e) {
                response.getPageInfo().setErrorCode(8800);
                ErrorLogger.log(e);
            }
        }
        return response;
    }

    public static boolean sendCommentAction(Context context, String poId, String commentId, int action) {
        boolean isOk = false;
        // Both poId and commentId must be non-empty. The caller's action code goes to endpoint
        // 1082, and no uid is added to the body.
        if (TextUtils.isEmpty(poId) || TextUtils.isEmpty(commentId)) {
            return isOk;
        }
        String strData = "";
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("poid", poId);
            jsonData.put("commentid", commentId);
            jsonData.put("action", action);
            strData = jsonData.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        HashMap<String, String> mapHeader = new HashMap<String, String>();
        HeaderUtil.addHeaders(mapHeader, strData);

        HttpRequest request = new HttpRequest(REQUEST_URL + "1082");
        request.setListener(new ActionListener());
        HttpResponse pageInfo = request.execute(mapHeader, strData);

        if (pageInfo != null && pageInfo.isSuccess()) {
            isOk = true;
        } else if (pageInfo != null && pageInfo.getErrorCode() == 1082002) {
            isOk = true;
        }
        return isOk;
    }

    public static ListResult<MediaItem> getResListByIds(Context context, List<Long> resIds) {
        // A null or empty resIds returns null without a request, while a null HTTP reply returns
        // an empty ListResult.
        if (resIds == null || resIds.size() == 0) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        String strData = "";
        try {
            StringBuffer buffer = new StringBuffer();
            // The ids are joined with a trailing comma, so [5, 7] becomes "5,7,".
            for (long resId : resIds) {
                buffer.append(resId + ",");
            }
            jsonObject.put("ResIds", buffer.toString());
            jsonObject.put("GetChangeUrl", 1);
            jsonObject.put("GetTopic", 0);
            jsonObject.put("getCoolAlbum", 1);
            jsonObject.put("ShowCombo", 1);
            strData = jsonObject.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        HashMap<String, String> mapHeader = new HashMap<String, String>();
        HeaderUtil.addLauncherHeaders(mapHeader, strData);

        HttpRequest request = new HttpRequest(REQUEST_LAUNCHER_THEME_ABOUT_URL + "4076");
        request.setListener(new ActionListener());
        HttpResponse httpResponse = request.execute(mapHeader, strData);

        ListResult<MediaItem> resList = new ListResult<MediaItem>();
        if (httpResponse == null) {
            return resList;
        }
        resList.mergePageInfo(httpResponse);
        if (resList.getPageInfo().isSuccess()) {
            String body = resList.getPageInfo().getBody();
            try {
                // No PageInfo is read or advanced here, and the items keep the order the server
                // returns in ResList.
                JSONObject jsonBody = new JSONObject(body);
                JSONArray resListArray = jsonBody.optJSONArray("ResList");
                MediaItem item = null;
                JSONObject detailResObject = null;
                for (int i = 0; i < resListArray.length(); i++) {
                    detailResObject = resListArray.getJSONObject(i);
                    item = ServerApi.parseMediaItem(detailResObject, AppConfig.useNewFormat);
                    // Unlike fetchResPage, the author fields come from each entry: PandaUid,
                    // FaceIcon, NickName and Sex.
                    item.uid = detailResObject.optLong("PandaUid");
                    item.faceIcon = detailResObject.optString("FaceIcon");
                    item.nickName = detailResObject.optString("NickName");
                    item.sex = detailResObject.optInt("Sex");
                    // resStatus decides below whether the item is kept, so the result can hold
                    // fewer items than resIds.
                    item.resStatus = detailResObject.optInt("ResStatus");
                    item.resSize = detailResObject.optLong("ResSize");
                    item.videoTimeLength = detailResObject.optLong("VideoTimeLength");
                    item.isMusic = detailResObject.optInt("IsMusic") != 0;
                    item.hotNumber = detailResObject.optString("HotNumber");
                    item.isOriginal = detailResObject.optInt("IsOriginal");
                    // TopicList and Enters are optional and add nothing when absent. An element
                    // inside them that is not a JSON object throws, and the whole list then fails
                    // with 8800.
                    JSONArray topicJsonArray = detailResObject.optJSONArray("TopicList");
                    if (topicJsonArray != null) {
                        JSONObject topicJsonObject = null;
                        for (int topicIndex = 0; topicIndex < topicJsonArray.length(); topicIndex++) {
                            TopicInfo topicInfo = new TopicInfo();
                            topicJsonObject = topicJsonArray.getJSONObject(topicIndex);
                            topicInfo.topicId = topicJsonObject.optInt("TopicId");
                            topicInfo.topicName = topicJsonObject.optString("TopicName");
                            item.topicList.add(topicInfo);
                        }
                    }
                    item.isGrant = detailResObject.optInt("IsGrant") == 1;
                    item.moduleId = detailResObject.optLong("ModuleId");
                    item.moduleResType = detailResObject.optInt("ModuleRestype");
                    item.vipFree = detailResObject.optInt("VipFree") == 1;
                    JSONArray enterJsonArray = detailResObject.optJSONArray("Enters");
                    if (null != enterJsonArray) {
                        JSONObject enterJsonObject = null;
                        for (int enterIndex = 0; enterIndex < enterJsonArray.length(); enterIndex++) {
                            enterJsonObject = enterJsonArray.getJSONObject(enterIndex);
                            CommodityEnterBean localEnterBean = CommodityEnterBean.fromJson(enterJsonObject);
                            item.enters.add(localEnterBean);
                        }
                    }
                    // 只保留状态为1的资源
                    if (item.resStatus == 1) {
                        resList.items.add(item);
                    }
                }
            } catch (Exception e) {
                resList.getPageInfo().setErrorCode(8800);
                ErrorLogger.log(e);
            }
        }
        return resList;
    }

    /**
     * 网络请求返回贡献值
     *
     * @return 请求失败或解析失败时返回0
     */
    public static int getContribPower(Context context, String starId, int actionType, int resType, long resId) {
        // Sends StarId, ActionType, ResType and ResId to endpoint 8004 on
        // REQUEST_LAUNCHER_STARS_URL, using the launcher header set.
        JSONObject jsonObject = new JSONObject();
        String strData = "";
        try {
            jsonObject.put("StarId", starId);
            jsonObject.put("ActionType", actionType);
            jsonObject.put("ResType", resType);
            jsonObject.put("ResId", resId);
            strData = jsonObject.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        HashMap<String, String> mapHeader = new HashMap<String, String>();
        HeaderUtil.addLauncherHeaders(mapHeader, strData);

        HttpRequest request = new HttpRequest(REQUEST_LAUNCHER_STARS_URL + "8004");
        request.setListener(new ActionListener());
        HttpResponse httpResponse = request.execute(mapHeader, strData);

        ListResult<MediaItem> resList = new ListResult<MediaItem>();
        // A null reply, an unsuccessful reply, a missing ContribPower field and a parse error all
        // return 0, the same as a real value of 0.
        if (httpResponse == null) {
            return 0;
        }
        resList.mergePageInfo(httpResponse);
        if (resList.getPageInfo().isSuccess()) {
            String body = resList.getPageInfo().getBody();
            try {
                JSONObject jsonBody = new JSONObject(body);
                int contribPower = jsonBody.optInt("ContribPower");
                return contribPower;
            } catch (Exception e) {
                resList.getPageInfo().setErrorCode(8800);
                ErrorLogger.log(e);
            }
        }
        return 0;
    }
}
