/*
 * Wraps a set of server actions in static calls that return only after HttpRequest.execute hands
 * back a response. Each request method builds a JSON body and has RequestParams add URL parameters
 * in one of its variants: plain, with a session token, with the screen resolution, or signed with
 * the video key. It sends both through HttpRequest and maps the JSON reply onto beans. List
 * replies go into a ListResult whose page info is merged from the response, single replies go into
 * a Response2 whose page info is copied, and a few methods return a bare number or bean instead.
 * parseMediaItem, parseWallpaperStatic and parseWallpaperQQWechat are shared parsers that decrypt
 * URLs through ResourceJsonParser when their flag is set, which the callers here take from
 * AppConfig.overseas. No fields are kept, so calls share only global state such as the application
 * context, the login session and AppConfig.
 */
package nordaria.api3;

import android.content.Context;
import android.text.TextUtils;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.bean.AdvertAction;
import com.dalneno.corelib.bean.CommodityEnterBean;
import com.dalneno.corelib.bean.Comment;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.TopicInfo;
import com.dalneno.corelib.bean.WallpaperDiscountBean;
import com.dalneno.corelib.bean.WallpaperPackBean;
import com.dalneno.corelib.bean.WallpaperQQWechatBean;
import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.videopaper.util.VPRequest;

import nordaria.action.ActionConstants;
import nordaria.core2.RequestParams;
import nordaria.api4.ResourceJsonParser;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.common.AppInfo;
import nordaria.common.DisplayUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.ServerUrls;
import nordaria.core2.HttpRequest;
import nordaria.core2.HttpResponse;
import nordaria.core2.ListResult;
import nordaria.core2.Response2;
import nordaria.log.ErrorLogger;
import nordaria.model.FollowUser;
import nordaria.model3.CountInfo;
import nordaria.model3.PageState;
import nordaria.model3.ReminderInfo;
import nordaria.model3.ResourceInfo;
import nordaria.model3.ShareInfo;
import nordaria.model3.SignInInfo;
import nordaria.model3.SimpleInfo;
import nordaria.model3.TaskProgress;
import nordaria.model3.TextInfo;
import nordaria.model3.VipPrivilegeRule;
import nordaria.report.ErrorReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerApi {

    /**
     * Appends the action code as the last path segment of the PO base URL; getCommentList and
     * getFollowUserList build their URLs through it.
     */
    public static String getBusinessActionUrl(String actionCode) {
        return ServerUrls.getPoBaseUrl() + "action/businessaction/" + actionCode;
    }

    /**
     * Same shape on the MRI base URL with an int code; the coin task, exchange, rule, record,
     * balance and sign-in methods below all post to URLs built here.
     */
    public static String getCoinActionUrl(int actionCode) {
        return ServerUrls.getMriBaseUrl() + "action/coinaction/" + actionCode;
    }

    /**
     * Pandahome base plus the action.ashx payaction path; getExchangeNeedCoin is its caller in
     * this class.
     */
    public static String getPayActionUrl(int actionId) {
        return ServerUrls.getPandahomeBaseUrl() + "action.ashx/payaction/" + actionId;
    }

    /**
     * Pandahome base plus the distributeaction path; getAdResourceUrl, getAdMotivateId and
     * getAdPositionStatus post here.
     */
    public static String getDistributeActionUrl(int actionId) {
        return ServerUrls.getPandahomeBaseUrl() + "action.ashx/distributeaction/" + actionId;
    }

    /**
     * Maps one resource object onto a new MediaItem. Every read goes through opt*, so a missing
     * key yields an empty string, zero or the given default instead of an exception. Several
     * fields are written in pairs (id and resId, likeCount and diggNum, userId and pandaUid, title
     * and resName) so that readers of either name see the same value.
     */
    public static MediaItem parseMediaItem(JSONObject jsonObject, boolean needDecodeUrl) {
        MediaItem item = new MediaItem();
        item.icon = jsonObject.optString("SmallIcon");
        item.iconUrl = jsonObject.optString("IconUrl");
        String previewUrl = jsonObject.optString("PreviewUrl");
        // PreviewUrl may carry two addresses joined by '|', and the second one wins when present.
        // "a.jpg|b.jpg" gives previewUrl "b.jpg" and "a.jpg" gives "a.jpg". A missing key splits
        // into a single empty segment, so previewUrl becomes "". Segments after the second are
        // ignored.
        String[] previewUrls = previewUrl.split("\\|");
        if (previewUrls.length >= 1)
            item.previewUrl = previewUrls[0];
        if (previewUrls.length >= 2)
            item.previewUrl = previewUrls[1];
        // The thumbnail reuses the IconUrl value rather than a key of its own.
        item.thumbUrl = item.iconUrl;
        item.downloadUrl = jsonObject.optString("DownloadUrl");
        // When the flag is set, the raw DownloadUrl goes through ResourceJsonParser.decryptUrl.
        // This must happen before the next line copies downloadUrl into videoUrl, or the player
        // would get the undecrypted value.
        if (needDecodeUrl)
            item.downloadUrl = ResourceJsonParser.decryptUrl(item.downloadUrl);
        item.videoUrl = item.downloadUrl; // the detail's player plays videoUrl (as SocialApi.parseVideo gives it)
        // ResId is read as a long and turned into a string, so a missing or non-numeric id becomes
        // "0" in both id and resId.
        item.id = item.resId = "" + jsonObject.optLong("ResId");
        item.resType = jsonObject.optInt("ResType");

        item.identifier = jsonObject.optString("Identifier");
        item.md5 = jsonObject.optString("Md5");
        item.videoLength = jsonObject.optInt("VideoTimeLength") * 1000;  //服务端返回单位秒，此处转成毫秒
        item.pageView = jsonObject.optInt("PageView");
        // A missing Dignum or CommentNum gives 0 for both names of each count.
        item.likeCount = item.diggNum = jsonObject.optInt("Dignum", 0);
        item.commentCount = item.commentNum = jsonObject.optInt("CommentNum", 0);
        item.resName = jsonObject.optString("ResName");
        item.title = item.resName;
        item.description = jsonObject.optString("ResDesc");
        item.desc = item.description; // the detail shows desc, as the feed's cards do (MediaItem.setResDesc)
        // PandaUid and NickName each fill two fields; getResourceListWithPrivate later rewrites
        // pandaUid and nickName from the same keys.
        item.userId = item.pandaUid = jsonObject.optLong("PandaUid");
        item.userName = item.nickName = jsonObject.optString("NickName");
        item.resStatus = jsonObject.optInt("ResStatus");
        item.bgmId = jsonObject.optInt("BgmId");
        item.bgmTitle = jsonObject.optString("BgmTitle");
        item.bgmAuthor = jsonObject.optString("BgmAuthor");
        // Any non-zero value counts as passed, not only 1.
        item.passCheck = jsonObject.optInt("IsPassCheck", 1) != 0;        //无IsPassCheck字段时默认为true
        item.coinPrice = jsonObject.optInt("CoinPrice");
        // the DIY module the video was made with, as the detail's DIY box reads it (the callers' moduleId / moduleResType)
        item.diyTemplateId = jsonObject.optInt("ModuleId");
        item.diyTemplateType = jsonObject.optInt("ModuleRestype");
        return item;
    }

    // ----------------------------------- ResInfo --------------------------------------------
    public static ListResult<MediaItem> getResourceList(Context context, final int queryTag, int resType, List<Long> ids, String commodityToken) {
        return getResourceListWithPrivate(context, queryTag, resType, 0, ids, commodityToken);
    }

    /**
     * @param queryTag 为1时查询标签特征信息
     * @param resType  为1时查询专题信息
     */
    public static ListResult<MediaItem> getResourceListWithPrivate(Context context, final int queryTag, int resType, int position, List<Long> ids, String commodityToken) {
        // Empty or null ids mean no request at all and a null return rather than an empty
        // ListResult, so callers must check for null.
        if (ids == null || ids.size() == 0)
            return null;
        JSONObject jsonObject = new JSONObject();
        String params = "";
        try {
            // Ids are joined with a trailing comma, so [12, 34] is sent as "12,34,".
            StringBuffer sb = new StringBuffer();
            for (long id : ids) {
                sb.append(id + ",");
            }
            jsonObject.put("ResIds", sb.toString());
            // GetChangeUrl, getCoolAlbum and ShowCombo are sent as 1 on every call, whatever the
            // arguments.
            jsonObject.put("GetChangeUrl", 1);
            // Only the value 1 adds the GetTag or GetTopic key; any other queryTag or resType
            // leaves the key out rather than sending 0.
            if (queryTag == 1)
                jsonObject.put("GetTag", queryTag);//查询标签特征信息
            if (resType == 1)
                jsonObject.put("GetTopic", resType);//查询专题信息

            // Likewise, only position 1 adds GetPrivate, and getResourceList always passes 0.
            if (position == 1) {
                jsonObject.put("GetPrivate", 1); //查询私人定制内容
            }

            jsonObject.put("getCoolAlbum", 1);

            jsonObject.put("ShowCombo", 1);

            // If building the body throws, params is still "" and the request below goes out with
            // an empty body.
            params = jsonObject.toString();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        // Unlike the other request methods, this URL comes from ActionConstants with the action
        // code appended as text.
        String request_url = ActionConstants.REQUEST_LAUNCHER_THEME_ABOUT_URL + "4076";
        final HttpRequest request = new HttpRequest(request_url);
        Map<String, String> urlParams = new HashMap<String, String>();
        // A non-empty commodity token is sent as the session through addParamsWithSession;
        // otherwise only the plain parameters are added.
        if (!TextUtils.isEmpty(commodityToken)) {
            RequestParams.addParamsWithSession(urlParams, params, commodityToken);
        } else {
            RequestParams.addParams(urlParams, params);
        }
        HttpResponse response = request.execute(urlParams, params);
        // A null response still yields an empty ListResult, never null, so callers tell failure
        // apart through getPageInfo().
        ListResult<MediaItem> result = new ListResult<>();
        if (response != null) {
            result.mergePageInfo(response);
            // Parsing happens only when the merged page info reports success. The body is read
            // from the page info, while the other list methods read response.getContent().
            if (result.getPageInfo().isSuccess()) {
                final String content = result.getPageInfo().getContent();
                try {
                    jsonObject = new JSONObject(content);
                    // A missing ResList leaves resList null, so the length call throws and the
                    // catch below marks the result with code 8800 and no items.
                    JSONArray resList = jsonObject.optJSONArray("ResList");
                    for (int i = 0; i < resList.length(); i++) {
                        JSONObject jsonObj = resList.getJSONObject(i);
                        // The shared parser runs first, and the lines after it overwrite several
                        // of its fields with values read from the same entry.
                        MediaItem item = parseMediaItem(jsonObj, AppConfig.overseas);
                        item.pandaUid = jsonObj.optLong("PandaUid");
                        // FaceIcon replaces the SmallIcon value parseMediaItem stored in icon, so
                        // icon and userIcon end up equal in this list.
                        item.userIcon = item.icon = jsonObj.optString("FaceIcon");
                        item.nickName = jsonObj.optString("NickName");
                        item.sex = jsonObj.optInt("Sex");
                        item.resStatus = jsonObj.optInt("ResStatus");
                        item.resSize = jsonObj.optLong("ResSize");
                        // Recomputed as a long product from the same key: a VideoTimeLength of 15
                        // gives 15000 milliseconds.
                        item.videoLength = jsonObj.optLong("VideoTimeLength") * 1000;
                        item.isMusic = jsonObj.optInt("IsMusic") != 0;
                        item.hotNumber = jsonObj.optString("HotNumber");
                        item.isOriginal = jsonObj.optInt("IsOriginal");
                        item.downloadUrl2 = jsonObj.optString("DownloadUrl2");
                        // When DownloadUrl2 is present, an AdvertAction is built from it. The
                        // continue below drops the item before its ad type, topics, prices and
                        // enters are read, so it never reaches result.items.
                        if (!TextUtils.isEmpty(item.downloadUrl2)) {
                            item.advertAction = new AdvertAction(item.downloadUrl2);
                            //不能点击第三方动作的广告资源忽略
                            if (!item.advertAction.isDirectAction()) {
                                continue;
                            }
                        }

                        // IsAd picks the ad handling. 1 sets showAd and resType 11, 2 clears
                        // showAd and sets 12, and 3 clears showAd, sets 13 and marks the item
                        // skippable. 0 or any other value keeps the ResType parsed earlier and
                        // leaves showAd as it was.
                        item.adType = jsonObj.optInt("IsAd");
                        if (item.adType == 1) {
                            item.showAd = true;
                            item.resType = 11;
                        } else if (item.adType == 3) {
                            item.showAd = false;
                            item.resType = 13;
                            item.adSkippable = true;
                        } else if (item.adType == 2) {
                            item.showAd = false;
                            item.resType = 12;
                        }

                        // Each TopicList entry becomes a TopicInfo holding only id and name. A
                        // non-object entry makes getJSONObject throw, which ends parsing of the
                        // whole list through the catch below.
                        JSONArray array = jsonObj.optJSONArray("TopicList");
                        if (array != null) {
                            for (int n = 0; n < array.length(); ++n) {
                                TopicInfo topic = new TopicInfo();
                                JSONObject obj = array.getJSONObject(n);
                                topic.topicId = obj.optInt("TopicId");
                                topic.topicName = obj.optString("TopicName");
                                item.topics.add(topic);
                            }
                        }

                        // Only Free == 1 counts as free. A missing Price or PromationPrice comes
                        // back from optDouble as NaN, not 0.
                        item.free = jsonObj.optInt("Free") == 1;
                        item.price = jsonObj.optDouble("Price");
                        item.promotionPrice = jsonObj.optDouble("PromationPrice");
                        // IsGrant, like VipFree below, counts only when it is exactly 1.
                        item.granted = jsonObj.optInt("IsGrant") == 1;

                        // ModuleId and ModuleRestype are read again into moduleId and
                        // moduleResType, beside the diyTemplateId and diyTemplateType copies that
                        // parseMediaItem made from the same keys.
                        item.moduleId = jsonObj.optLong("ModuleId");
                        item.moduleResType = jsonObj.optInt("ModuleRestype");
                        item.vipFree = jsonObj.optInt("VipFree") == 1;
                        // The TopicList variable is reused for Enters; each entry goes through
                        // CommodityEnterBean.fromJson and is appended in reply order.
                        array = jsonObj.optJSONArray("Enters");
                        if (array != null) {
                            for (int n = 0; n < array.length(); ++n) {
                                JSONObject obj = array.getJSONObject(n);
                                CommodityEnterBean commodityEnterBean = CommodityEnterBean.fromJson(obj);
                                item.enters.add(commodityEnterBean);
                            }
                        }

                        // FrontPicBindInfo is optional; when it is absent, frontPicBind is left
                        // untouched.
                        JSONObject wallpaperPack = jsonObj.optJSONObject("FrontPicBindInfo");
                        if (wallpaperPack != null) {
                            WallpaperPackBean bean = new WallpaperPackBean();
                            bean.bindPicId = wallpaperPack.optInt("BindPicId");
                            bean.bindPicType = wallpaperPack.optInt("BindPicType");
                            bean.bindPicPrice = wallpaperPack.optInt("BindPicPrice");
                            bean.previewIconUrl = wallpaperPack.optString("BindPicPreviewIconUrl");
                            bean.previewVideoUrl = wallpaperPack.optString("BindPicPreviewVideoUrl");
                            item.frontPicBind = bean;
                        }
                        // Only items that were not skipped above reach this point, so the result
                        // can hold fewer items than ResList.
                        result.items.add(item);
                    }
                } catch (Exception e) {
                    // Any exception while parsing sets error code 8800 on the page info, and items
                    // added before the failure stay in the result.
                    result.getPageInfo().setErrorCode(8800);
                    ErrorLogger.logException(e);
                }
            }
        }
        return result;
    }


    /**
     * The comment list of getCommentList, with the total count of comments on the page info.
     */
    public static final ListResult<Comment> getAlbumList(String moduleId, int pageNo, int pageSize, String commodityToken) {
        ListResult<Comment> comments = getCommentList(moduleId, pageNo, pageSize, commodityToken);
        // getCommentList fills paging.count from the reply's count field; it is copied into the
        // page info's total only when a paging object exists.
        if (comments.getPaging() != null) {
            comments.getPageInfo().setTotalCount(comments.getPaging().count);
        }
        return comments;
    }

    /**
     * Fetches one page of comments for a poid from business action 1021 and turns each list entry
     * into a Comment through ResourceJsonParser.parseComment.
     */
    public static final ListResult<Comment> getCommentList(String moduleId, int pageNo, int pageSize, String commodityToken) {
        JSONObject json = new JSONObject();
        String params = "";
        // pageNo comes in 1-based and is made 0-based, with anything below 1 treated as the first
        // page. idxbegin and idxend form an inclusive window: pageNo 3 with pageSize 20 becomes 2
        // and asks for 40 to 59, while pageNo 0 or 1 asks for 0 to 19.
        pageNo = (pageNo - 1) < 0 ? 0 : (pageNo - 1);
        try {
            json.put("poid", moduleId);
            // sort, listinfotype and listversion are fixed values sent on every call.
            json.put("sort", 2);
            json.put("listinfotype", 0);
            json.put("listversion", 0);
            json.put("idxbegin", pageNo * pageSize);
            json.put("idxend", pageNo * pageSize + pageSize - 1);
            params = json.toString();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        Map<String, String> urlParams = new HashMap<String, String>();
        // The commodity token is passed unchanged to the resolution variant of RequestParams.
        RequestParams.addParamsWithResolution(urlParams, params, commodityToken);
        HttpRequest request = new HttpRequest(getBusinessActionUrl("1021"));
        HttpResponse response = request.execute(urlParams, params);
        ListResult<Comment> result = new ListResult<Comment>();
        if (response != null) {
            // Here the body is parsed whenever it is non-empty, whatever the page info says, and
            // nothing checks for success first.
            result.mergePageInfo(response);
            final String content = response.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // count is the reply's total, not the size of this page; getAlbumList relies
                    // on it for the page info's total count.
                    result.getPaging().count = jsonObject.optInt("count");
                    JSONArray array = jsonObject.optJSONArray("list");
                    if (array != null) {
                        for (int i = 0, len = array.length(); i < len; ++i) {
                            // optJSONObject and the two null checks skip bad entries and entries
                            // that parseComment rejects, instead of aborting the page.
                            JSONObject obj = array.optJSONObject(i);
                            if (obj != null) {
                                Comment comment = ResourceJsonParser.parseComment(obj);
                                if (comment != null) {
                                    result.items.add(comment);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse failures are only logged: no error code is set, and the count and
                    // items filled so far are kept.
                    ErrorLogger.logException(e);
                }
            }
        }
        return result;
    }

    public static ListResult<FollowUser> getFollowUserList(long uid, int pageNo, int pageSize) {
        // A uid of zero or below returns null without sending a request.
        if (uid <= 0)
            return null;
        String params = "";
        JSONObject json = new JSONObject();
        try {
            // The same uid is sent as both myuid and otheruid, so the list asked for is that uid's
            // own.
            json.put("myuid", uid);
            json.put("otheruid", uid);
            json.put("type", 1);
            json.put("datatype", 0);
            // Window for a 1-based page: pageNo 2 with pageSize 10 gives idxbegin 10 and idxend
            // 19.
            json.put("idxbegin", (pageNo - 1) * pageSize);
            json.put("idxend", pageNo * pageSize - 1);
            params = json.toString();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        Map<String, String> urlParams = new HashMap<String, String>();
        // Sent with a null token to the resolution variant, unlike getCommentList, which passes
        // the caller's token through.
        RequestParams.addParamsWithResolution(urlParams, params, null);
        HttpRequest request = new HttpRequest(getBusinessActionUrl(String.valueOf(1008)));
        HttpResponse response = request.execute(urlParams, params);
        ListResult<FollowUser> result = new ListResult<FollowUser>();
        if (response != null) {
            result.mergePageInfo(response);
            final String content = response.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    result.getPaging().count = jsonObject.optInt("count");
                    JSONArray array = jsonObject.optJSONArray("list");
                    if (array != null) {
                        for (int i = 0, len = array.length(); i < len; ++i) {
                            JSONObject obj = array.getJSONObject(i);
                            if (obj != null) {
                                FollowUser item = new FollowUser();
                                item.uid = obj.optLong("uid");
                                item.nickName = obj.optString("nickname");
                                item.faceIcon = obj.optString("faceicon");
                                // An entry is kept only with a non-zero uid and a non-empty
                                // nickname; others are dropped without notice, so items can be
                                // fewer than the reply's list.
                                if (item.uid != 0 && !TextUtils.isEmpty(item.nickName)) {
                                    result.items.add(item);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
        return result;
    }

    public static Response2<String> getAdResourceUrl(String adId, int adPosition, String resId) {
        // Asks distribute action 5068 for the address of an ad resource. The body carries device
        // id, ad id, position, resource id, login uid and a millisecond timestamp, plus a sign
        // computed from several of these.
        Map<String, String> urlParams = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        String params = "";
        try {
            final String deviceId = NetworkUtils.getDeviceId(AppGlobals.getContext());
            // One timestamp is taken and used both in the body and, as a string, in the sign
            // input, so the two carry the same value.
            final long apptimestamp = System.currentTimeMillis();

            jsonObject.put("deviceid", NetworkUtils.getDeviceId(AppGlobals.getContext()));
            jsonObject.put("adid", adId);
            jsonObject.put("adposition", adPosition);
            jsonObject.put("resid", resId);
            jsonObject.put("uid", LoginManager.getInstance().getUid(AppGlobals.getContext()));
            jsonObject.put("apptimestamp", apptimestamp);

            // The sign comes from VPRequest.native_request over resId, deviceId, adId, timestamp
            // and position, all as strings and in that order. Any change to these body values has
            // to be made to the sign arguments too.
            String sign = VPRequest.native_request(AppGlobals.getContext(), resId, deviceId, adId, apptimestamp + "", adPosition + "");
            // An empty sign sends a report to ErrorReporter with the app's signing MD5, package
            // name and version info. The report sits in its own try so a failure there cannot stop
            // the request, and the empty sign is still put into the body.
            if (TextUtils.isEmpty(sign)) {
                try {

                    String vision = NetworkUtils.getSignMd5(AppGlobals.getContext(), AppGlobals.getContext().getPackageName());
                    String extraInfo = "get_sign_error:" + "vision:" + vision + "_packageName:" + AppGlobals.getPackageName() + "_" + AppInfo.getVersionInfo(AppGlobals.getContext());
                    ErrorReporter.report(100, vision, extraInfo);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }

            }
            jsonObject.put("sign", sign);
            params = jsonObject.toString();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        // The logged-in user's session token is attached through addParamsWithSession.
        RequestParams.addParamsWithSession(urlParams, params, LoginManager.getInstance().getSessionToken());
        final HttpRequest request = new HttpRequest(getDistributeActionUrl(5068));
        HttpResponse response = request.execute(urlParams, params);
        final Response2<String> result = new Response2<>();
        if (response != null) {
            // copyPageInfo takes the status from the response. data stays unset unless the body
            // parses, and then holds ResUrl, or "" when that key is missing.
            result.copyPageInfo(response);
            final String content = response.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObj = new JSONObject(content);
                    result.data = jsonObj.optString("ResUrl");
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
        return result;
    }


    public static long getAdMotivateId() {
        // Posts to the same action 5068 with resource id zero, an empty ad id and position 0, and
        // returns AdMotivateId from the reply. It returns 0 for no response, an empty body or a
        // parse failure; completeTask sends admotivateid only when the value is above 0.
        Map<String, String> urlParams = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        String params = "";
        try {
            final String deviceId = NetworkUtils.getDeviceId(AppGlobals.getContext());
            final long apptimestamp = System.currentTimeMillis();
            // The sign gets resId as the string "0" while the body carries the long 0, so both
            // encode the same zero.
            final String resId = 0L + "";
            final String adId = "";
            final int adPosition = 0;
            jsonObject.put("deviceid", NetworkUtils.getDeviceId(AppGlobals.getContext()));
            jsonObject.put("adid", adId);
            jsonObject.put("adposition", adPosition);
            jsonObject.put("resid", 0L);
            jsonObject.put("uid", LoginManager.getInstance().getUid(AppGlobals.getContext()));
            jsonObject.put("apptimestamp", apptimestamp);

            String sign = VPRequest.native_request(AppGlobals.getContext(), resId, deviceId, adId, apptimestamp + "", adPosition + "");
            if (TextUtils.isEmpty(sign)) {
                try {

                    String vision = NetworkUtils.getSignMd5(AppGlobals.getContext(), AppGlobals.getContext().getPackageName());
                    String extraInfo = "get_sign_error:" + "vision:" + vision + "_packageName:" + AppGlobals.getPackageName() + "_" + AppInfo.getVersionInfo(AppGlobals.getContext());
                    ErrorReporter.report(100, vision, extraInfo);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }

            }
            jsonObject.put("sign", sign);
            params = jsonObject.toString();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        RequestParams.addParamsWithSession(urlParams, params, LoginManager.getInstance().getSessionToken());
        final HttpRequest request = new HttpRequest(getDistributeActionUrl(5068));
        HttpResponse response = request.execute(urlParams, params);
        final Response2<String> result = new Response2<>();
        if (response != null) {
            result.copyPageInfo(response);
            final String content = response.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObj = new JSONObject(content);
                    return jsonObj.optLong("AdMotivateId");
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
        return 0;
    }


    /**
     * @param adposition 广告位置
     */
    public static Response2<Boolean> getAdPositionStatus(int adposition) {
        // Asks action 5069 about one ad position for this device. data is true only when status
        // equals 1, false for any other number or a missing key, and unset when no body arrives.
        Map<String, String> urlParams = new HashMap<String, String>();
        String params = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceid", NetworkUtils.getDeviceId(AppGlobals.getContext()));
            jsonObject.put("adposition", adposition);
            params = jsonObject.toString();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        RequestParams.addParamsWithSession(urlParams, params, LoginManager.getInstance().getSessionToken());
        HttpRequest request = new HttpRequest(getDistributeActionUrl(5069));
        HttpResponse response = request.execute(urlParams, params);
        Response2<Boolean> result = new Response2<Boolean>();
        if (response != null) {
            result.copyPageInfo(response);
            final String content = response.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jo = new JSONObject(content);
                    result.data = (1 == jo.optInt("status")) ? true : false;
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
        return result;
    }

    public static Response2<Long> getExchangeNeedCoin(String exchangeObjectId, int exchangeType) {
        // Asks pay action 1023 for the coin cost of an exchange object; both identifying values
        // are sent as given, with the session token.
        Map<String, String> urlParams = new HashMap<String, String>();
        String params = "";
        JSONObject jsonObject = new JSONObject();
        try {
            //兑换对象
            jsonObject.put("exchangeobjectid", exchangeObjectId);
            jsonObject.put("exchangetype", exchangeType);
            params = jsonObject.toString();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        RequestParams.addParamsWithSession(urlParams, params, LoginManager.getInstance().getSessionToken());
        HttpRequest request = new HttpRequest(getPayActionUrl(1023));
        HttpResponse response = request.execute(urlParams, params);
        Response2<Long> result = new Response2<Long>();
        if (response != null) {
            result.copyPageInfo(response);
            final String content = response.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jo = new JSONObject(content);
                    result.data = jo.optLong("ExchangeNeedCoin"); //返回兑换资源的需要金币数
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
        return result;

    }

    public static Response2<TaskProgress> exchangeByCoin(String exchangeObjectId, int exchangeType, String resId, String resType) {
        // Spends coins on an exchange through coin action 1003, signed with the video key and the
        // session token.
        Map<String, String> urlParams = new HashMap<String, String>();
        String params = "";
        JSONObject jsonObject = new JSONObject();
        try {
            //兑换对象
            jsonObject.put("exchangeobjectid", exchangeObjectId);

            jsonObject.put("exchangetype", exchangeType);

            // resid is left out when it is exactly "0", and restype is left out when it is empty.
            if (!"0".equals(resId)) {
                jsonObject.put("resid", resId);
            }
            if (!TextUtils.isEmpty(resType)) {
                jsonObject.put("restype", resType);
            }

            params = jsonObject.toString();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        RequestParams.addParamsSignedWithVideoKey(urlParams, params, LoginManager.getInstance().getSessionToken());
        HttpRequest request = new HttpRequest(getCoinActionUrl(1003));
        HttpResponse response = request.execute(urlParams, params);
        Response2<TaskProgress> result = new Response2<TaskProgress>();
        if (response != null) {
            result.copyPageInfo(response);
            final String content = response.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jo = new JSONObject(content);
                    // TaskProgress is reused as a carrier. enabled is true when CoinNotEnough is
                    // 0, level holds StillNeedCoin, progress holds ExchangeNeedCoin and title
                    // holds OrderNumber. Readers must go by this mapping rather than by the field
                    // names.
                    final TaskProgress progress = new TaskProgress();
                    progress.enabled = jo.optInt("CoinNotEnough") == 0;
                    progress.level = jo.optInt("StillNeedCoin");
                    progress.progress = jo.optInt("ExchangeNeedCoin");
                    progress.title = jo.optString("OrderNumber");
                    result.data = progress;
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
        return result;
    }

    public static ListResult<VipPrivilegeRule> getVipPrivilegeRules() {
        Map<String, String> urlParams = new HashMap<String, String>();
        String params = "";
        JSONObject jsonObject = new JSONObject();
        // Nothing is put into the object, so the body sent to coin action 1005 is "{}".
        params = jsonObject.toString();
        RequestParams.addParamsSignedWithVideoKey(urlParams, params, LoginManager.getInstance().getSessionToken());
        HttpRequest request = new HttpRequest(getCoinActionUrl(1005));
        HttpResponse response = request.execute(urlParams, params);
        ListResult<VipPrivilegeRule> result = new ListResult<>();
        if (response != null) {
            result.mergePageInfo(response);
            final String content = response.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject1 = new JSONObject(content);
                    JSONArray array = jsonObject1.optJSONArray("List");
                    if (array != null) {
                        // Each List entry becomes one VipPrivilegeRule in reply order; a missing
                        // List leaves the result empty with its page info still merged.
                        for (int i = 0, len = array.length(); i < len; ++i) {
                            JSONObject obj = array.getJSONObject(i);
                            if (obj != null) {
                                final VipPrivilegeRule item = new VipPrivilegeRule();
                                item.ruleId = obj.optInt("RuleId");
                                item.title = obj.optString("Title");
                                item.privilegeDays = obj.optInt("PrivilegeDays");
                                item.memberType = obj.optInt("MemberType");
                                item.coins = obj.optInt("Coins");
                                item.upperLimit = obj.optInt("UpperLimit");
                                item.icon = obj.optString("Icon");
                                item.status = obj.optInt("Status");
                                result.items.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
        return result;
    }

    public static ListResult<ResourceInfo> getCoinRuleList(int ruleId) {
        Map<String, String> urlParams = new HashMap<String, String>();
        String params = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // A ruleid is sent only when positive; 0 or below sends "{}".
            if (ruleId > 0) {
                jsonObject.put("ruleid", ruleId);
            }
            params = jsonObject.toString();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        RequestParams.addParamsSignedWithVideoKey(urlParams, params, LoginManager.getInstance().getSessionToken());
        HttpRequest request = new HttpRequest(getCoinActionUrl(1006));
        HttpResponse response = request.execute(urlParams, params);
        ListResult<ResourceInfo> result = new ListResult<ResourceInfo>();
        if (response != null) {
            result.mergePageInfo(response);
            final String content = response.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject1 = new JSONObject(content);
                    JSONArray array = jsonObject1.optJSONArray("List");
                    if (array != null) {
                        for (int i = 0, len = array.length(); i < len; ++i) {
                            JSONObject obj = array.getJSONObject(i);
                            if (obj != null) {
                                // Only rule id, title, info, coins and icon are read into each
                                // ResourceInfo.
                                final ResourceInfo item = new ResourceInfo();
                                item.ruleId = obj.optInt("RuleId");
                                item.title = obj.optString("Title");
                                item.info = obj.optString("Info");
                                item.coins = obj.optInt("Coins");
                                item.icon = obj.optString("Icon");
                                result.items.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
        return result;
    }

    /**
     * 金币获取总数
     */
    public static Response2<CountInfo> getCoinInfo(boolean gettaskinfo) {
        Map<String, String> urlParams = new HashMap<String, String>();
        String params = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // The boolean is sent as 1 or 0, together with the device id.
            jsonObject.put("gettaskinfo", gettaskinfo ? 1 : 0);
            jsonObject.put("deviceid", NetworkUtils.getDeviceId(AppGlobals.getContext()));
            params = jsonObject.toString();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        RequestParams.addParamsSignedWithVideoKey(urlParams, params, LoginManager.getInstance().getSessionToken());
        HttpRequest request = new HttpRequest(getCoinActionUrl(1004));
        HttpResponse response = request.execute(urlParams, params);
        Response2<CountInfo> result = new Response2<CountInfo>();
        if (response != null) {
            result.copyPageInfo(response);
            final String content = response.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jo = new JSONObject(content);
                    // CountInfo fields do not match the key names: total is TotalCoin, today is
                    // ValidCoin, week is TodayCoin, month is TodayFinishCount, daily is
                    // NormalTodayCount and weekly is MemberTodayCount.
                    final CountInfo item = new CountInfo();
                    item.total = jo.optInt("TotalCoin");
                    item.today = jo.optInt("ValidCoin");
                    item.week = jo.optInt("TodayCoin");
                    item.month = jo.optInt("TodayFinishCount");
                    item.daily = jo.optInt("NormalTodayCount");
                    item.weekly = jo.optInt("MemberTodayCount");
                    result.data = item;
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
        return result;
    }

    /**
     * 任务列表
     */
    public static ListResult<ReminderInfo> getTaskList(String taskGuid) {
        Map<String, String> urlParams = new HashMap<String, String>();
        String params = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // A non-empty taskGuid is added as taskguid, while getalltask and the device id are
            // sent on every call.
            if (!TextUtils.isEmpty(taskGuid)) {
                jsonObject.put("taskguid", taskGuid);
            }
            jsonObject.put("getalltask", 1);
            jsonObject.put("deviceid", NetworkUtils.getDeviceId(AppGlobals.getContext()));
            params = jsonObject.toString();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        RequestParams.addParamsSignedWithVideoKey(urlParams, params, LoginManager.getInstance().getSessionToken());
        HttpRequest request = new HttpRequest(getCoinActionUrl(1001));
        HttpResponse response = request.execute(urlParams, params);
        ListResult<ReminderInfo> result = new ListResult<ReminderInfo>();
        if (response != null) {
            result.mergePageInfo(response);
            final String content = response.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject1 = new JSONObject(content);
                    JSONArray array = jsonObject1.optJSONArray("List");
                    if (array != null) {
                        for (int i = 0, len = array.length(); i < len; ++i) {
                            JSONObject obj = array.getJSONObject(i);
                            if (obj != null) {
                                // ExtraType lands in rewardType, and VipHidden == 1 sets
                                // skipForVip. The finish limits and counts are copied as given,
                                // with 0 for missing keys.
                                final ReminderInfo item = new ReminderInfo();
                                item.taskId = obj.optString("TaskGuid");
                                item.taskType = obj.optInt("TaskType");
                                item.rewardType = obj.optInt("ExtraType");
                                item.title = obj.optString("TaskName");
                                item.info = obj.optString("TaskInfo");
                                item.rewardCoin = obj.optInt("Coin");
                                item.totalLimit = obj.optInt("CanFinishTotalTimes");
                                item.dailyLimit = obj.optInt("CanFinishTimesEveryday");
                                item.dailyCount = obj.optInt("TodayFinishedTimes");
                                item.totalCount = obj.optInt("TotalFinishedTimes");
                                item.skipForVip = obj.optInt("VipHidden") == 1;
                                item.icon = obj.optString("TaskIcon");
                                item.extraInfo = obj.optString("ExtraInfo");
                                result.items.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }

        return result;
    }

    public static ListResult<ReminderInfo> getAllTasks() {
        // Passing "" leaves taskguid out of the body.
        return getTaskList("");
    }

    /**
     * 获取金币
     */
    public static Response2<SimpleInfo> completeTask(String taskGuid, String parentTaskGuid, long admotiveid, String extraparams) {
        // A null taskGuid returns null without a request. Null parentTaskGuid and extraparams
        // become "" before signing, so the sign input and the body get the same strings.
        if (taskGuid == null) return null;
        if (parentTaskGuid == null) parentTaskGuid = "";
        if (extraparams == null) extraparams = "";
        Map<String, String> urlParams = new HashMap<String, String>();
        String params = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // The timestamp is taken once and used for both the sign and the body.
            final long apptimestamp = System.currentTimeMillis();
            // The sign comes from VPRequest.native_request_coin over timestamp, extraparams,
            // taskGuid and parentTaskGuid, in that order. An empty one is reported as in
            // getAdResourceUrl, under its own prefix, and is still sent.
            String sign = VPRequest.native_request_coin(AppGlobals.getContext(), String.valueOf(apptimestamp), extraparams, taskGuid, parentTaskGuid);
            if (TextUtils.isEmpty(sign)) {
                try {
                    String vision = NetworkUtils.getSignMd5(AppGlobals.getContext(), AppGlobals.getContext().getPackageName());
                    String extraInfo = "get_sign_error1002:" + "vision:" + vision + "_packageName:" + AppGlobals.getPackageName() + "_" + AppInfo.getVersionInfo(AppGlobals.getContext());
                    ErrorReporter.report(100, vision, extraInfo);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
            jsonObject.put("taskguid", taskGuid);
            jsonObject.put("parenttaskguid", parentTaskGuid);
            // admotivateid is sent only when positive, so the 0 that getAdMotivateId returns on
            // failure leaves it out.
            if (admotiveid > 0) {
                jsonObject.put("admotivateid", admotiveid);
            }
            jsonObject.put("extraparams", extraparams);
            jsonObject.put("apptimestamp", apptimestamp);
            jsonObject.put("sign", sign);
            params = jsonObject.toString();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        RequestParams.addParamsSignedWithVideoKey(urlParams, params, LoginManager.getInstance().getSessionToken());
        HttpRequest request = new HttpRequest(getCoinActionUrl(1002));
        HttpResponse response = request.execute(urlParams, params);
        Response2<SimpleInfo> result = new Response2<SimpleInfo>();
        if (response != null) {
            result.copyPageInfo(response);
            final String content = response.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject1 = new JSONObject(content);
                    // GetCoin and ExtraInfo fill a SimpleInfo; coin is 0 when the key is missing.
                    final SimpleInfo item = new SimpleInfo();
                    item.coin = jsonObject1.optInt("GetCoin");
                    item.extraInfo = jsonObject1.optString("ExtraInfo");
                    result.data = item;
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
        return result;
    }

    /**
     * 签到页面信息
     */
    public static Response2<PageState> getSignInPage() {
        Map<String, String> urlParams = new HashMap<String, String>();
        String params = "";
        JSONObject jsonObject = new JSONObject();

        try {
            // get_extra_status is sent as 1 on every call, with the session token and the
            // video-key signing.
            jsonObject.put("get_extra_status", 1);
            params = jsonObject.toString();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        RequestParams.addParamsSignedWithVideoKey(urlParams, params, LoginManager.getInstance().getSessionToken());
        HttpRequest request = new HttpRequest(getCoinActionUrl(1007));
        HttpResponse response = request.execute(urlParams, params);
        Response2<PageState> result = new Response2<>();
        if (response != null) {
            result.copyPageInfo(response);
            final String content = response.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject1 = new JSONObject(content);
                    final PageState item = new PageState();
                    // everydayCoins is given a new list only when EverydayCoins is present;
                    // otherwise it keeps whatever PageState starts with. A non-numeric element
                    // makes getInt throw, and because data is assigned last, data then stays
                    // unset.
                    JSONArray array = jsonObject1.optJSONArray("EverydayCoins");
                    if (array != null) {
                        item.everydayCoins = new ArrayList<Integer>();
                        for (int i = 0, len = array.length(); i < len; ++i) {
                            item.everydayCoins.add(array.getInt(i));
                        }
                    }
                    item.continueDays = jsonObject1.optInt("ContinueDays");
                    // Only the value 1 counts as finished, for both the daily and the extra
                    // status.
                    item.todayFinished = jsonObject1.optInt("TodayFinishStatus") == 1;
                    item.extraFinished = jsonObject1.optInt("ExtraFinishStatus") == 1;
                    item.extraFinishCoin = jsonObject1.optInt("ExtraFinishCoin");
                    item.extraType = jsonObject1.optInt("ExtraType");
                    result.data = item;
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
        return result;
    }

    public static ListResult<TextInfo> getTextInfoList() {
        Map<String, String> urlParams = new HashMap<String, String>();
        String params = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // The body sent to coin action 1010 is "{}"; each List entry maps Title, Info and Icon
            // onto first, second and third.
            params = jsonObject.toString();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        RequestParams.addParamsSignedWithVideoKey(urlParams, params, LoginManager.getInstance().getSessionToken());
        HttpRequest request = new HttpRequest(getCoinActionUrl(1010));
        HttpResponse response = request.execute(urlParams, params);
        ListResult<TextInfo> result = new ListResult<TextInfo>();
        if (response != null) {
            result.mergePageInfo(response);
            final String content = response.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject1 = new JSONObject(content);
                    JSONArray array = jsonObject1.optJSONArray("List");
                    if (array != null) {
                        for (int i = 0, len = array.length(); i < len; ++i) {
                            JSONObject obj = array.getJSONObject(i);
                            if (obj != null) {
                                final TextInfo item = new TextInfo();
                                item.first = obj.optString("Title");
                                item.second = obj.optString("Info");
                                item.third = obj.optString("Icon");
                                result.items.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
        return result;
    }

    public static int getCoinBalance() {
        Map<String, String> urlParams = new HashMap<String, String>();
        String params = "";
        // The body here is an empty string, not "{}".
        RequestParams.addParamsSignedWithVideoKey(urlParams, params, LoginManager.getInstance().getSessionToken());
        HttpRequest request = new HttpRequest(getCoinActionUrl(1011));
        HttpResponse response = request.execute(urlParams, params);
        if (response != null) {
            final String content = response.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    final JSONObject jo = new JSONObject(content);
                    return jo.optInt("Coin");
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
        // Every failure path returns 0, so a zero balance and a failed call give the same value.
        return 0;
    }

    /**
     * 获取金币记录 - 奖励
     */
    public static ListResult<ShareInfo> getRewardRecords(int pageIndex, int pageSize) {
        Map<String, String> urlParams = new HashMap<String, String>();
        String params = "";
        JSONObject jsonObject = new JSONObject();

        try {
            // pageindex and pagesize are passed through unchanged; nothing converts or clamps
            // them.
            jsonObject.put("pageindex", pageIndex);
            jsonObject.put("pagesize", pageSize);

            params = jsonObject.toString();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        RequestParams.addParamsSignedWithVideoKey(urlParams, params, LoginManager.getInstance().getSessionToken());
        HttpRequest request = new HttpRequest(getCoinActionUrl(1008));
        HttpResponse response = request.execute(urlParams, params);

        ListResult<ShareInfo> result = new ListResult<ShareInfo>();
        if (response != null) {
            result.mergePageInfo(response);
            final String content = response.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject1 = new JSONObject(content);
                    // hasMore is true for any non-zero HasNext.
                    result.hasMore = jsonObject1.optInt("HasNext") != 0;
                    JSONArray array = jsonObject1.optJSONArray("List");
                    if (array != null) {
                        for (int i = 0, len = array.length(); i < len; ++i) {
                            JSONObject object = array.getJSONObject(i);
                            if (object != null) {
                                // ShareInfo fields are reused: order holds Coin, label holds
                                // RewardDate and link holds RewardDetail.
                                final ShareInfo item = new ShareInfo();
                                item.order = object.optInt("Coin");
                                item.label = object.optString("RewardDate");
                                item.link = object.optString("RewardDetail");
                                result.items.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
        return result;
    }

    /**
     * 获取金币记录 - 兑换
     */
    public static ListResult<ShareInfo> getExchangeRecords(int pageIndex, int pageSize) {
        Map<String, String> urlParams = new HashMap<String, String>();
        String params = "";
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("pageindex", pageIndex);
            jsonObject.put("pagesize", pageSize);

            params = jsonObject.toString();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        RequestParams.addParamsSignedWithVideoKey(urlParams, params, LoginManager.getInstance().getSessionToken());
        // Same shape as getRewardRecords but on action 1009, with ExchangeDate and ExchangeDetail
        // going into label and link.
        HttpRequest request = new HttpRequest(getCoinActionUrl(1009));
        HttpResponse response = request.execute(urlParams, params);

        ListResult<ShareInfo> result = new ListResult<ShareInfo>();
        if (response != null) {
            result.mergePageInfo(response);
            final String content = response.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject1 = new JSONObject(content);
                    result.hasMore = jsonObject1.optInt("HasNext") != 0;
                    JSONArray array = jsonObject1.optJSONArray("List");
                    if (array != null) {
                        for (int i = 0, len = array.length(); i < len; ++i) {
                            JSONObject object = array.getJSONObject(i);
                            if (object != null) {
                                final ShareInfo item = new ShareInfo();
                                item.order = object.optInt("Coin");
                                item.label = object.optString("ExchangeDate");
                                item.link = object.optString("ExchangeDetail");
                                result.items.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
        return result;
    }

    public static int getEventId() {
        Map<String, String> urlParams = new HashMap<String, String>();
        String params = "";
        RequestParams.addParamsSignedWithVideoKey(urlParams, params, LoginManager.getInstance().getSessionToken());
        HttpRequest request = new HttpRequest(getCoinActionUrl(1012));
        HttpResponse response = request.execute(urlParams, params);
        // Unlike the other methods, the body is parsed only when response.isSuccess(); EventId
        // defaults to 0, which is also returned on every failure.
        if (response != null && response.isSuccess()) {
            final String content = response.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    final JSONObject jo = new JSONObject(content);
                    return jo.optInt("EventId", 0);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
        return 0;
    }

    /**
     * 获取签到信息
     */
    public static Response2<SignInInfo> getSignInInfo() {
        Map<String, String> urlParams = new HashMap<String, String>();
        String params = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // The body sent to coin action 1013 is "{}".
            params = jsonObject.toString();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        RequestParams.addParamsSignedWithVideoKey(urlParams, params, LoginManager.getInstance().getSessionToken());
        HttpRequest request = new HttpRequest(getCoinActionUrl(1013));
        HttpResponse response = request.execute(urlParams, params);
        Response2<SignInInfo> result = new Response2<SignInInfo>();
        if (response != null) {
            result.copyPageInfo(response);
            final String content = response.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject1 = new JSONObject(content);
                    final SignInInfo item = new SignInInfo();
                    // finished is true only for Status 1.
                    item.finished = jsonObject1.optInt("Status") == 1;
                    item.diffDays = jsonObject1.optInt("DiffDays");
                    item.extraFinishCoin = jsonObject1.optInt("ExtraFinishCoin");
                    item.patchNeedCoin = jsonObject1.optInt("PatchNeedCoin");
                    // Details keys and values go into two parallel lists, so index i of detailKeys
                    // pairs with index i of detailValues. The order is that of JSONObject.keys(),
                    // and a non-numeric value becomes 0.
                    JSONObject object = jsonObject1.optJSONObject("Details");
                    if (object != null) {
                        Iterator<String> iterator = object.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            item.detailKeys.add(key);
                            item.detailValues.add(object.optInt(key));
                        }
                    }
                    result.data = item;
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
        return result;
    }

    /**
     * Private helper; getWallpaperQQWechat is the only method here that builds its URL through it.
     */
    private static String getThemeActionUrl(int actionCode) {
        return ServerUrls.getPandahomeBaseUrl() + "action.ashx/ThemeAction/" + actionCode;
    }


    public static String getWallpaperActionUrl(int actionId) {
        // Built from the bare host, with http or https chosen by HttpRequest.useHttps, instead of
        // from a base URL getter like the helpers above.
        return HttpRequest.useHttps ? "https://" + ServerUrls.getPandahomeHost() + "/action.ashx/wallpaperaction/" + actionId : "http://" + ServerUrls.getPandahomeHost() + "/action.ashx/wallpaperaction/" + actionId;
    }

    public static WallpaperStaticBean getWallpaperStatic(Context context, String modudleID) {
        // Fetches one static wallpaper through wallpaper action 7078 and returns only result.data.
        // The Response2 page info is dropped, so callers cannot read an error code.
        String params = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PicId", modudleID);
            jsonObject.put("Density", DisplayUtil.getDensity());
            jsonObject.put("GetWebp", 1);
            int[] resolution = DisplayUtil.getScreenSize(context);
            // Resolution is width x height from DisplayUtil.getScreenSize: 1080 and 1920 give
            // "1080x1920".
            jsonObject.put("Resolution", resolution[0] + "x" + resolution[1]);
            params = jsonObject.toString();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        Map<String, String> urlParams = new HashMap<String, String>();
        RequestParams.addParams(urlParams, params);
        HttpRequest request = new HttpRequest(getWallpaperActionUrl(7078));
        HttpResponse response = request.execute(urlParams, params);
        Response2<WallpaperStaticBean> result = new Response2<WallpaperStaticBean>();
        if (response != null) {
            result.copyPageInfo(response);
            final String content = response.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject1 = new JSONObject(content);
                    // AppConfig.overseas decides whether parseWallpaperStatic decrypts the URLs.
                    result.data = parseWallpaperStatic(jsonObject1, AppConfig.overseas);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
        return result.data;
    }

    public static WallpaperStaticBean parseWallpaperStatic(JSONObject jsonObject1, boolean needDecodeUrl) {
        // A null object yields null before anything is read.
        if (jsonObject1 == null)
            return null;

        final WallpaperStaticBean item = new WallpaperStaticBean();
        item.resId = jsonObject1.optString("ResId");
        item.name = jsonObject1.optString("Name");
        item.iconUrl = jsonObject1.optString("IconSmallUrl");
        item.previewUrl = jsonObject1.optString("PreviewUrl");
        item.downloadUrl = jsonObject1.optString("DownloadUrl");
        item.free = jsonObject1.optInt("Free") == 1;
        // Prices come from optDouble, so a missing key gives NaN; the same holds for the discount
        // values below.
        item.originalPrice = jsonObject1.optDouble("Price");
        item.salePrice = jsonObject1.optDouble("PromationPrice");
        item.resolution = jsonObject1.optString("Resolution");
        item.size = jsonObject1.optString("Size");
        item.vipFree = jsonObject1.optInt("VipFree") == 1;

        // DisCountInfo is optional; when it is absent, discount is left as it was.
        JSONObject discountObj = jsonObject1.optJSONObject("DisCountInfo");
        if (discountObj != null) {
            WallpaperDiscountBean bean = new WallpaperDiscountBean();
            bean.cateId = discountObj.optString("CateID");
            bean.discount = discountObj.optDouble("DisCount");
            bean.discountPrice = discountObj.optDouble("DisCountPrice");
            item.discount = bean;
        }

        // With the flag set, the icon and preview URLs go through decryptUrl unconditionally. The
        // download URL is decrypted only when it is non-empty and does not already start with
        // "http".
        if (needDecodeUrl) {
            item.iconUrl = ResourceJsonParser.decryptUrl(item.iconUrl);
            item.previewUrl = ResourceJsonParser.decryptUrl(item.previewUrl);
            if (!TextUtils.isEmpty(item.downloadUrl) && !item.downloadUrl.startsWith("http")) {
                item.downloadUrl = ResourceJsonParser.decryptUrl(item.downloadUrl);
            }
        }

        // Enters parsing has its own try, so a bad entry stops only the Enters list; module id,
        // module type and coin price below are still filled.
        try {
            JSONArray array = jsonObject1.optJSONArray("Enters");
            if (array != null) {
                for (int n = 0; n < array.length(); ++n) {
                    JSONObject o = array.getJSONObject(n);
                    CommodityEnterBean commodityEnterBean = CommodityEnterBean.fromJson(o);
                    item.commodityEnters.add(commodityEnterBean);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }

        item.moduleId = jsonObject1.optLong("ModuleId");
        item.moduleResType = jsonObject1.optInt("ModuleRestype");
        item.coinPrice = jsonObject1.optInt("CoinPrice");

        return item;
    }

    public static WallpaperQQWechatBean getWallpaperQQWechat(String moudleId) {
        // Fetches one bean by module id through theme action 4010 and returns only result.data,
        // dropping the page info as getWallpaperStatic does.
        String params = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ThemeId", moudleId);
            jsonObject.put("GetWebp", 1);
            params = jsonObject.toString();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        Map<String, String> urlParams = new HashMap<String, String>();
        RequestParams.addParams(urlParams, params);
        HttpRequest request = new HttpRequest(getThemeActionUrl(4010));
        HttpResponse response = request.execute(urlParams, params);
        Response2<WallpaperQQWechatBean> result = new Response2<WallpaperQQWechatBean>();
        if (response != null) {
            result.copyPageInfo(response);
            final String content = response.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject1 = new JSONObject(content);
                    result.data = parseWallpaperQQWechat(jsonObject1, AppConfig.overseas);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
        return result.data;
    }


    public static WallpaperQQWechatBean parseWallpaperQQWechat(JSONObject jsonObject1, boolean needDecodeUrl) {
        // A null object yields null before anything is read.
        if (jsonObject1 == null) {
            return null;
        }

        final WallpaperQQWechatBean item = new WallpaperQQWechatBean();
        // resId here is ModuleId read as a string, not ResId as in parseWallpaperStatic.
        item.resId = jsonObject1.optString("ModuleId");
        item.name = jsonObject1.optString("Name");
        item.iconUrl = jsonObject1.optString("Icon");
        item.iconSourceUrl = jsonObject1.optString("IconSource");
        item.downloadUrl = jsonObject1.optString("DownloadUrl");
        item.free = jsonObject1.optInt("Free") == 1;
        item.originalPrice = jsonObject1.optDouble("Price");
        item.salePrice = jsonObject1.optDouble("PromationPrice");
        item.size = jsonObject1.optString("Size");
        item.vipFree = jsonObject1.optInt("VipFree") == 1;
        item.identifier = jsonObject1.optString("Identifier");

        JSONObject discountObj = jsonObject1.optJSONObject("DisCountInfo");
        if (discountObj != null) {
            WallpaperDiscountBean bean = new WallpaperDiscountBean();
            bean.cateId = discountObj.optString("CateID");
            bean.discount = discountObj.optDouble("DisCount");
            bean.discountPrice = discountObj.optDouble("DisCountPrice");
            item.discount = bean;
        }

        // Each of the three URLs is decrypted only when it is non-empty and does not already start
        // with "http", so plain addresses pass through unchanged.
        if (needDecodeUrl) {
            if (!TextUtils.isEmpty(item.iconUrl) && !item.iconUrl.startsWith("http")) {
                item.iconUrl = ResourceJsonParser.decryptUrl(item.iconUrl);
            }

            if (!TextUtils.isEmpty(item.iconSourceUrl) && !item.iconSourceUrl.startsWith("http")) {
                item.iconSourceUrl = ResourceJsonParser.decryptUrl(item.iconSourceUrl);
            }

            if (!TextUtils.isEmpty(item.downloadUrl) && !item.downloadUrl.startsWith("http")) {
                item.downloadUrl = ResourceJsonParser.decryptUrl(item.downloadUrl);
            }
        }

        // Enters parsing has its own try, so a bad entry stops only this list, and the bind fields
        // and coin price below are still read.
        try {
            JSONArray array = jsonObject1.optJSONArray("Enters");
            if (array != null) {
                for (int n = 0; n < array.length(); ++n) {
                    JSONObject o = array.getJSONObject(n);
                    CommodityEnterBean commodityEnterBean = CommodityEnterBean.fromJson(o);
                    item.commodityEnters.add(commodityEnterBean);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }

        // BindModuleId and BindModuleRestype fill the bind fields, with 0 for missing keys.
        item.bindModuleId = jsonObject1.optLong("BindModuleId");
        item.bindModuleResType = jsonObject1.optInt("BindModuleRestype");
        item.coinPrice = jsonObject1.optInt("CoinPrice");
        return item;
    }
}
