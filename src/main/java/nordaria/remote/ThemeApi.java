/*
 * Fetches paged lists of media resources from theme actions and parses each reply into a
 * ListResult of MediaItem. Every public method follows one path. It puts paging and filter fields
 * into a JSONObject and hands the string to a VideoActionConstants helper that fills the parameter
 * map. It then runs an HttpRequest against a URL from themeActionUrl or buildThemeActionUrl and
 * copies page info with mergePageInfo. Parsing reads a JSONArray, passes each object through
 * ResourceJsonParser.parseResource with AppConfig.resParseOption, and keeps the non-null items.
 * The methods differ in which helper fills the parameters, whether failed page info stops parsing,
 * which array key they read, and which paging fields they fill.
 */
package nordaria.remote;

import android.content.Context;
import android.text.TextUtils;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.bean.MediaItem;

import nordaria.common.ChannelInfo;
import nordaria.common.DisplayUtil;
import nordaria.common.ServerUrls;
import nordaria.core2.HttpRequest;
import nordaria.core2.HttpResponse;
import nordaria.core2.ListResult;
import nordaria.action.VideoActionConstants;
import nordaria.api4.ResourceJsonParser;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;
import nordaria.wallpaper2.WallpaperBridge;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 </en>
 Requests to the theme actions and json parsing of the returned resource lists <p/>
 </cn>
 主题接口请求及资源列表json解析类
 </ch>
 */
public class ThemeApi {

    private static String themeActionUrl(String action) {
        String url;
        if (HttpRequest.useHttps) {
            url = "https://" + ServerUrls.getThemeHost()
                    + "/action.ashx/themeaction/";
        } else {
            url = "http://" + ServerUrls.getThemeHost()
                    + "/action.ashx/themeaction/";
        }
        url += action;
        return url;
    }

    /**
     * </en> Theme-based API <p/>
     * Get topics in the list
     * </cn>
     * 获取主题活动内的资源列表
     * </ch>
     *
     * @return ListResult<MediaItem>
     */
    public static final ListResult<MediaItem> fetchTopicResources(int listType,
                                                                  String topicId, int pageIndex, int pageSize) {
        JSONObject object = new JSONObject();
        // As in every method here, param stays empty if a put fails. The request still goes out
        // with that empty body, and the error is only logged.
        String param = "";
        try {
            object.put("PageIndex", pageIndex); // 当前是第几页
            object.put("PageSize", pageSize); // 每页多少条
            object.put("ListType", listType);
            object.put("TopicId", topicId);
            param = object.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // The session helper also receives the current video paper from WallpaperBridge, read at
        // the moment of the call.
        VideoActionConstants.addParamsWithSession(params, param,
                WallpaperBridge.getCurrentVideoPaper());
        HttpRequest request = new HttpRequest(
                themeActionUrl("4097"));
        HttpResponse result = request.execute(params, param);

        // This result is returned even when the call fails: a null response gives an empty item
        // list and no merged page info.
        ListResult<MediaItem> topicResult = new ListResult<MediaItem>();
        if (result != null) {
            topicResult.mergePageInfo(result);
            String ret = result.getContent();
            // Parsing is skipped when page info reports failure, so a failed call yields no items
            // even if a body came back. An empty body is skipped as well.
            if (topicResult.getPageInfo().isSuccess() && !TextUtils.isEmpty(ret)) {
                try {
                    JSONObject json = new JSONObject(ret);
                    if (json != null) {
                        // hasNext is true only for a HasNext of exactly 1. A value of 0, any other
                        // number, or a missing key (optInt then gives 0) leaves it false.
                        int nextIndex = json.optInt("HasNext");
                        topicResult.getPaging().hasNext = (nextIndex == 1);
                        final JSONArray resList = json.optJSONArray("ResList");
                        if (resList != null && resList.length() > 0) {
                            int listSize = resList.length();
                            for (int i = 0; i < listSize; i++) {
                                // optJSONObject returns null for entries that are not objects.
                                // Those entries are skipped instead of being handed to the parser.
                                JSONObject jsonObject = resList.optJSONObject(i);
                                if (jsonObject != null) {
                                    MediaItem resDetail = ResourceJsonParser.parseResource(
                                            jsonObject, AppConfig.resParseOption);
                                    // items of type 1 are left out of the topic list
                                    if (resDetail != null && resDetail.type != 1) {
                                        topicResult.items.add(resDetail);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception partway through the loop keeps the items already added, so the
                    // caller may receive a partial list alongside success page info.
                    ErrorLogger.log(e);
                }
            }
        }
        return topicResult;
    }

    /**
     * </en> Get labels based lists <p/>
     * </cn>
     * 根据标签获取列表
     * </ch>
     */
    public static final ListResult<MediaItem> fetchTagResources(String tagName,
                                                                int pageIndex, int pageSize, int getTopic, int getRandom) {
        JSONObject object = new JSONObject();
        String param = "";
        try {
            object.put("PageIndex", pageIndex); // 当前是第几页
            object.put("PageSize", pageSize); // 每页多少条
            object.put("TagName", tagName);
            object.put("GetTopic", getTopic);
            object.put("GetRandom", getRandom);
            // GetAd is always sent as 1 here, while fetchFeaturedList and fetchFromTypeList take
            // it from the caller.
            object.put("GetAd", 1);
            param = object.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        HashMap<String, String> params = new HashMap<String, String>();
        VideoActionConstants.addParamsWithSession(params, param,
                WallpaperBridge.getCurrentVideoPaper());
        HttpRequest request = new HttpRequest(
                themeActionUrl("4079"));
        HttpResponse result = request.execute(params, param);

        ListResult<MediaItem> topicResult = new ListResult<MediaItem>();
        if (result != null) {
            topicResult.mergePageInfo(result);
            String ret = result.getContent();
            if (topicResult.getPageInfo().isSuccess() && !TextUtils.isEmpty(ret)) {
                try {
                    JSONObject json = new JSONObject(ret);
                    if (json != null) {
                        // RecordCount fills the total record count, and a missing key gives 0.
                        // hasNext is not set by this method.
                        topicResult.getPaging().totalRecordNums = json
                                .optInt("RecordCount");

                        final JSONArray resList = json.optJSONArray("ResList");
                        if (resList != null && resList.length() > 0) {
                            int listSize = resList.length();
                            for (int i = 0; i < listSize; i++) {
                                JSONObject jsonObject = resList.optJSONObject(i);
                                if (jsonObject != null) {
                                    MediaItem resDetail = ResourceJsonParser.parseResource(
                                            jsonObject, AppConfig.resParseOption);
                                    if (resDetail != null) {
                                        topicResult.items.add(resDetail);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

            }
        }
        return topicResult;

    }

    /**
     * </en>
     * get featured by a recommendations
     * </cn>
     * 获取主题精选平台推荐
     * </ch>
     */
    public static final ListResult<MediaItem> fetchFeaturedList(int pageIndex,
                                                                int pageSize, int getTopic, int getAd) {
        // The result is created before the request, but on a null response it is still returned
        // empty, just as in the other methods.
        ListResult<MediaItem> topicResult = new ListResult<MediaItem>();
        JSONObject object = new JSONObject();
        String param = "";
        try {
            object.put("PageIndex", pageIndex); // 当前是第几页
            object.put("PageSize", pageSize); // 每页多少条
            object.put("GetTopic", getTopic);
            object.put("GetAd", getAd);
            param = object.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        VideoActionConstants.addParamsWithSession(params, param,
                WallpaperBridge.getCurrentVideoPaper());
        HttpRequest request = new HttpRequest(
                themeActionUrl("4078"));
        HttpResponse result = request.execute(params, param);

        if (result != null) {
            topicResult.mergePageInfo(result);
            String ret = result.getContent();

            if (topicResult.getPageInfo().isSuccess() && !TextUtils.isEmpty(ret)) {
                try {
                    JSONObject json = new JSONObject(ret);
                    if (json != null) {
                        topicResult.getPaging().totalRecordNums = json
                                .optInt("RecordCount");

                        // Items come from the List key here, not ResList as in the topic and tag
                        // methods. A reply that carries only ResList gives no items.
                        final JSONArray list = json.optJSONArray("List");
                        if (list != null && list.length() > 0) {
                            int listSize = list.length();
                            for (int i = 0; i < listSize; i++) {
                                JSONObject jsonObject = list.optJSONObject(i);
                                if (jsonObject != null) {
                                    MediaItem resDetail = ResourceJsonParser.parseResource(
                                            jsonObject, AppConfig.resParseOption);
                                    if (resDetail != null) {
                                        topicResult.items.add(resDetail);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

            }
        }
        return topicResult;
    }

    /**
     * </en>
     * Random lists Json analytic methods
     * </cn>
     * 随机列表json解析方法
     * </ch>
     */
    public static final ListResult<MediaItem> fetchFromTypeList(int pageIndex,
                                                                int pageSize, int getTopic, int fromType, int getAd) {
        ListResult<MediaItem> topicResult = new ListResult<MediaItem>();
        JSONObject object = new JSONObject();
        String param = "";
        try {
            object.put("PageIndex", pageIndex); // 当前是第几页
            object.put("PageSize", pageSize); // 每页多少条
            object.put("GetTopic", getTopic);
            object.put("FromType", fromType);
            object.put("GetAd", getAd);
            param = object.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // An empty string is passed where the other session-based calls pass the current video
        // paper from WallpaperBridge.
        VideoActionConstants.addParamsWithSession(params, param, "");
        HttpRequest request = new HttpRequest(
                themeActionUrl("4078"));
        HttpResponse result = request.execute(params, param);

        if (result != null) {
            topicResult.mergePageInfo(result);
            String ret = result.getContent();
            // Like fetchFeaturedList, this stops on failed page info before reading RecordCount or
            // the List array.
            if (topicResult.getPageInfo().isSuccess() && !TextUtils.isEmpty(ret)) {
                try {
                    JSONObject json = new JSONObject(ret);
                    if (json != null) {
                        topicResult.getPaging().totalRecordNums = json
                                .optInt("RecordCount");

                        final JSONArray list = json.optJSONArray("List");
                        if (list != null && list.length() > 0) {
                            int listSize = list.length();
                            for (int i = 0; i < listSize; i++) {
                                JSONObject jsonObject = list.optJSONObject(i);
                                if (jsonObject != null) {
                                    MediaItem resDetail = ResourceJsonParser.parseResource(
                                            jsonObject, AppConfig.resParseOption);
                                    if (resDetail != null) {
                                        topicResult.items.add(resDetail);
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return topicResult;
    }

    /**
     * </en>
     * detail screen recommendation
     * </cn>
     * 详情页推荐
     * </ch>
     */
    public static final ListResult<MediaItem> fetchRandomRecommend(
            int pageIndex, int pageSize) {
        JSONObject object = new JSONObject();
        String param = "";
        try {
            // Only the paging values come from the caller. The ad, topic and random flags are
            // fixed at 1 and SortType at 3.
            object.put("GetAd", 1);
            object.put("SortType", 3);
            object.put("PageIndex", pageIndex);
            object.put("PageSize", pageSize);
            object.put("GetTopic", 1);
            object.put("GetRandom", 1);
            param = object.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        HashMap<String, String> params = new HashMap<String, String>();

        // addParams takes no session value, unlike the addParamsWithSession calls in the methods
        // above.
        VideoActionConstants.addParams(params, param);
        HttpRequest request = new HttpRequest(
                themeActionUrl("4079"));
        HttpResponse result = request.execute(params, param);

        ListResult<MediaItem> topicResult = new ListResult<MediaItem>();
        if (result != null) {
            topicResult.mergePageInfo(result);
            String ret = result.getContent();
            // No success check: any non-empty body is parsed, whatever the page info reports. A
            // malformed body is caught and logged, leaving the list empty.
            if (!TextUtils.isEmpty(ret)) {
                JSONObject json;
                try {
                    json = new JSONObject(ret);
                    json.optInt("RecordCount");
                    final JSONArray resList = json.optJSONArray("ResList");
                    if (resList != null && resList.length() > 0) {
                        int listSize = resList.length();
                        for (int i = 0; i < listSize; i++) {
                            JSONObject jsonObject = resList.optJSONObject(i);
                            MediaItem resDetail = ResourceJsonParser.parseResource(
                                    jsonObject, AppConfig.resParseOption);
                            if (resDetail != null) {
                                topicResult.items.add(resDetail);
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

            }
        }
        // Paging totals and hasNext are not filled here. Callers get the items and the merged page
        // info only.
        return topicResult;
    }

    /**
     * </en>
     * get authors works
     * </cn>
     * 获取图社作者信息
     * </ch>
     */
    public static final ListResult<MediaItem> fetchAuthorWorks(String authors,
                                                               int pageIndex, int pageSize) {
        JSONObject object = new JSONObject();
        String param = "";
        try {
            // The caller's authors string goes into AuthorUids unchanged. ResTypes and GetAd below
            // are fixed string values rather than numbers.
            object.put("AuthorUids", authors);
            object.put("ResTypes", "71001,71002");
            object.put("GetAd", "1");
            object.put("PageIndex", pageIndex); // 当前是第几页
            object.put("PageSize", pageSize); // 每页多少条
            param = object.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        HashMap<String, String> params = new HashMap<String, String>();

        VideoActionConstants.addParamsWithSession(params, param,
                WallpaperBridge.getCurrentVideoPaper());
        HttpRequest request = new HttpRequest(
                themeActionUrl("4075"));
        HttpResponse result = request.execute(params, param);

        ListResult<MediaItem> topicResult = new ListResult<MediaItem>();
        if (result != null) {
            topicResult.mergePageInfo(result);
            String ret = result.getContent();
            // Parsed whenever the body is non-empty, without a success check. RecordCount still
            // fills the total, with 0 when the key is missing.
            if (!TextUtils.isEmpty(ret)) {
                JSONObject json;
                try {
                    json = new JSONObject(ret);
                    if (json != null) {
                        topicResult.getPaging().totalRecordNums = json.optInt("RecordCount");

                        final JSONArray resList = json.optJSONArray("ResList");
                        if (resList != null && resList.length() > 0) {
                            int listSize = resList.length();
                            for (int i = 0; i < listSize; i++) {
                                JSONObject jsonObject = resList.optJSONObject(i);
                                if (jsonObject != null) {
                                    MediaItem resDetail = ResourceJsonParser.parseResource(
                                            jsonObject, AppConfig.resParseOption);
                                    if (resDetail != null) {
                                        topicResult.items.add(resDetail);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return topicResult;

    }

    /**
     * </en>
     * get list by tag ID
     * </cn>
     * 根据tagid获取列表
     * </ch>
     */
    public static final ListResult<MediaItem> fetchTagIdResources(String tagIds,
                                                                  int pageIndex, int pageSize) {
        JSONObject object = new JSONObject();
        String param = "";
        try {
            object.put("TagIds", tagIds);
            // Channel is read through the app-wide context from AppGlobals, which is why this
            // method takes no Context parameter.
            object.put("Channel", ChannelInfo.getChannel(AppGlobals.getContext()));
            object.put("PageIndex", pageIndex); // 当前是第几页
            object.put("PageSize", pageSize); // 每页多少条
            param = object.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        HashMap<String, String> params = new HashMap<String, String>();
        VideoActionConstants.addParams(params, param);
        HttpRequest request = new HttpRequest(
                themeActionUrl("4079"));
        HttpResponse result = request.execute(params, param);

        ListResult<MediaItem> topicResult = new ListResult<MediaItem>();
        if (result != null) {
            topicResult.mergePageInfo(result);
            String ret = result.getContent();
            // The body is parsed without a success check, and no paging totals or hasNext are
            // filled. Only items and the merged page info come back.
            if (!TextUtils.isEmpty(ret)) {
                JSONObject json;
                try {
                    json = new JSONObject(ret);
                    json.optInt("RecordCount");

                    final JSONArray resList = json.optJSONArray("ResList");
                    if (resList != null && resList.length() > 0) {
                        int listSize = resList.length();
                        for (int i = 0; i < listSize; i++) {
                            JSONObject jsonObject = resList.optJSONObject(i);
                            MediaItem resDetail = ResourceJsonParser.parseResource(
                                    jsonObject, AppConfig.resParseOption);
                            if (resDetail != null) {
                                topicResult.items.add(resDetail);
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return topicResult;
    }

    /**
     * 获取主题action的请求链接
     */
    private static String buildThemeActionUrl(int action) {
        // Differs from themeActionUrl in three ways. The base comes from
        // ServerUrls.getThemeBaseUrl with no scheme switch, the path segment is ThemeAction with
        // capitals, and the action is an int. For example, 4087 gives the base followed by
        // action.ashx/ThemeAction/4087.
        return ServerUrls.getThemeBaseUrl()
                + "action.ashx/ThemeAction/" + action;
    }

    /**
     * 搜索主题
     * @param searchKey 搜索词
     */
    public static final ListResult<MediaItem> searchThemes(String searchKey,
                                                                  int pageIndex, int pageSize) {
        JSONObject object = new JSONObject();
        String param = "";
        try {
            object.put("SearchKey", searchKey);
            object.put("PageIndex", pageIndex); // 当前是第几页
            object.put("PageSize", pageSize); // 每页多少条
            object.put("GetGrant", 1);// 是否取授权信息
            object.put("Sort", 1);// 排序规则

            param = object.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        HashMap<String, String> params = new HashMap<String, String>();
        VideoActionConstants.addParams(params, param);
        HttpRequest request = new HttpRequest(
                buildThemeActionUrl(4087));
        HttpResponse result = request.execute(params, param);

        ListResult<MediaItem> topicResult = new ListResult<MediaItem>();
        if (result != null) {
            topicResult.mergePageInfo(result);
            // The content is read from page info after the success check, not from
            // result.getContent as the other methods do.
            if (topicResult.getPageInfo().isSuccess()) {
                String ret = topicResult.getPageInfo().getContent();
                JSONObject json;
                try {
                    json = new JSONObject(ret);
                    if (json != null) {
                        final JSONArray resList = json.optJSONArray("ResList");
                        if (resList != null && resList.length() > 0) {
                            int listSize = resList.length();
                            for (int i = 0; i < listSize; i++) {
                                JSONObject jsonObject = resList.optJSONObject(i);
                                if (jsonObject != null) {
                                    MediaItem resDetail = ResourceJsonParser
                                            .parseResource(jsonObject, AppConfig.resParseOption);
                                    if (resDetail != null) {
                                        topicResult.items.add(resDetail);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A body that fails to parse sets the error code to 8800, so the problem
                    // reaches the caller through page info and not only the log. Items added
                    // before the exception stay in the list.
                    topicResult.getPageInfo().setErrorCode(8800);
                    ErrorLogger.log(e);
                }

            }
        }
        return topicResult;
    }

    /**
     * 获取id分类列表
     */
    public static final ListResult<MediaItem> fetchCataList(int pageIndex,
                                                            int pageSize) {
        JSONObject object = new JSONObject();
        String param = "";
        try {
            // ResType and CataType are fixed string values here. Only the paging values come from
            // the caller.
            object.put("ResType", "71");
            object.put("CataType", "38");
            object.put("PageIndex", pageIndex); // 当前是第几页
            object.put("PageSize", pageSize); // 每页多少条
            param = object.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        HashMap<String, String> params = new HashMap<String, String>();
        VideoActionConstants.addParams(params, param);
        HttpRequest request = new HttpRequest(
                themeActionUrl("4140"));
        HttpResponse result = request.execute(params, param);

        ListResult<MediaItem> response = new ListResult<MediaItem>();
        if (result != null) {
            response.mergePageInfo(result);
            String strContent = result.getContent();
            // Any non-empty body is parsed, with no success check on page info.
            if (!TextUtils.isEmpty(strContent)) {
                JSONObject json;
                try {
                    json = new JSONObject(strContent);
                    if (json != null) {
                        // hasNext is set only when HasNext equals 1, and items then come from the
                        // List key rather than ResList.
                        int nextIndex = json.optInt("HasNext");
                        response.getPaging().hasNext = (nextIndex == 1);
                        final JSONArray list = json.optJSONArray("List");
                        if (list != null && list.length() > 0) {
                            int listSize = list.length();
                            for (int i = 0; i < listSize; i++) {
                                JSONObject jsonObject = list.optJSONObject(i);
                                if (jsonObject != null) {
                                    MediaItem resDetail = ResourceJsonParser.parseResource(
                                            jsonObject, AppConfig.resParseOption);
                                    if (resDetail != null) {
                                        response.items.add(resDetail);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return response;
    }


    /**
     * 获取最新资源列表
     */
    public static final ListResult<MediaItem> fetchPagedList(int pageIndex,
                                                             int pageSize) {
        JSONObject object = new JSONObject();
        String param = "";
        try {
            object.put("PageIndex", pageIndex); // 当前是第几页
            object.put("PageSize", pageSize); // 每页多少条
            param = object.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // Uses the session helper with the current video paper, like fetchTopicResources, but
        // sends only the two paging fields.
        VideoActionConstants.addParamsWithSession(params, param,
                WallpaperBridge.getCurrentVideoPaper());
        HttpRequest request = new HttpRequest(
                themeActionUrl("4154"));
        HttpResponse result = request.execute(params, param);

        ListResult<MediaItem> response = new ListResult<MediaItem>();
        if (result != null) {
            response.mergePageInfo(result);
            String strContent = result.getContent();
            if (!TextUtils.isEmpty(strContent)) {
                JSONObject json;
                try {
                    json = new JSONObject(strContent);
                    if (json != null) {
                        // Same paging rule as fetchCataList, but items are read from ResList, not
                        // List.
                        int nextIndex = json.optInt("HasNext");
                        response.getPaging().hasNext = (nextIndex == 1);
                        final JSONArray list = json.optJSONArray("ResList");
                        if (list != null && list.length() > 0) {
                            int listSize = list.length();
                            for (int i = 0; i < listSize; i++) {
                                JSONObject jsonObject = list.optJSONObject(i);
                                if (jsonObject != null) {
                                    MediaItem resDetail = ResourceJsonParser.parseResource(
                                            jsonObject, AppConfig.resParseOption);
                                    if (resDetail != null) {
                                        response.items.add(resDetail);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return response;
    }

    /**
     * 获取分类资源列表
     *
     * @param free      是否免费，-1 时不传
     * @param sortBy    排序方式
     * @param cataId    分类ID '-1'表示为不限
     */
    public static final ListResult<MediaItem> fetchCategoryResources(int free,
                                                                     int sortBy, String cataId, int pageIndex, int pageSize) {
        JSONObject object = new JSONObject();
        String param = "";
        try {
            // A value of -1 means no filter for both Free and CataId. For example, free -1, cataId
            // "-1" and sortBy 2 send only SortBy, PageIndex and PageSize. Comparing with
            // "-1".equals keeps a null cataId from throwing.
            if (-1 != free) {
                object.put("Free", free);
            }
            if (!"-1".equals(cataId)) {
                object.put("CataId", cataId);
            }
            object.put("SortBy", sortBy);
            object.put("PageIndex", pageIndex); // 当前是第几页
            object.put("PageSize", pageSize); // 每页多少条
            param = object.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        HashMap<String, String> params = new HashMap<String, String>();
        VideoActionConstants.addParams(params, param);
        HttpRequest request = new HttpRequest(
                themeActionUrl("4150"));
        HttpResponse result = request.execute(params, param);

        ListResult<MediaItem> response = new ListResult<MediaItem>();
        if (result != null) {
            response.mergePageInfo(result);
            String strContent = result.getContent();
            // No success check: any non-empty body is parsed, and HasNext of 1 is the only value
            // that sets hasNext.
            if (!TextUtils.isEmpty(strContent)) {
                JSONObject json;
                try {
                    json = new JSONObject(strContent);
                    if (json != null) {
                        int nextIndex = json.optInt("HasNext");
                        response.getPaging().hasNext = (nextIndex == 1);
                        final JSONArray list = json.optJSONArray("ResList");
                        if (list != null && list.length() > 0) {
                            int listSize = list.length();
                            for (int i = 0; i < listSize; i++) {
                                JSONObject jsonObject = list.optJSONObject(i);
                                if (jsonObject != null) {
                                    MediaItem resDetail = ResourceJsonParser.parseResource(
                                            jsonObject, AppConfig.resParseOption);
                                    if (resDetail != null) {
                                        response.items.add(resDetail);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return response;
    }

    /**
     * 获取信息流，只取InfoFlowType为1的条目
     */
    public static final ListResult<MediaItem> fetchInfoFlow(Context context, int pageIndex,
                                                            int pageSize) {
        JSONObject object = new JSONObject();
        String param = "";
        try {
            object.put("PageIndex", pageIndex);
            object.put("PageSize", pageSize);
            // The display details come from DisplayUtil at call time, so they reflect the screen
            // the app is running on.
            object.put("Density", DisplayUtil.getDensity());// 	屏幕密度
            object.put("GetWebp", 1);// 	支持webp
            // Index 0 of the returned array is used as the width and index 1 as the height. A
            // failure here, as with any put, leaves param empty.
            int[] resolution = DisplayUtil.getScreenResolution(context);
            object.put("Resolution", resolution[0] + "x" + resolution[1]);// 	手机分辨率宽X高，例如480x854
            param = object.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        HashMap<String, String> params = new HashMap<String, String>();
        VideoActionConstants.addParams(params, param);
        HttpRequest request = new HttpRequest(
                themeActionUrl("4149"));
        HttpResponse result = request.execute(params, param);

        ListResult<MediaItem> topicResult = new ListResult<MediaItem>();
        if (result != null) {
            topicResult.mergePageInfo(result);
            String ret = result.getContent();
            // Parsing stops when page info reports failure, matching fetchTopicResources and
            // unlike the content-only checks in most methods here.
            if (topicResult.getPageInfo().isSuccess() && !TextUtils.isEmpty(ret)) {
                try {
                    JSONObject json = new JSONObject(ret);
                    if (json != null) {
                        int nextIndex = json.optInt("HasNext");
                        topicResult.getPaging().hasNext = (nextIndex == 1);
                        final JSONArray resList = json.optJSONArray("ResList");
                        if (resList != null && resList.length() > 0) {
                            int listSize = resList.length();
                            for (int i = 0; i < listSize; i++) {
                                JSONObject jsonObject = resList.optJSONObject(i);
                                // Each kept entry is parsed from its nested Data object, not from
                                // the entry itself. Entries of another InfoFlowType, or without a
                                // Data object, are dropped.
                                if (jsonObject != null
                                        && 1 == jsonObject.optInt("InfoFlowType")) {
                                    JSONObject data = jsonObject.optJSONObject("Data");
                                    if (data != null) {
                                        MediaItem resDetail = ResourceJsonParser.parseResource(data,
                                                AppConfig.resParseOption);
                                        if (resDetail != null) {
                                            topicResult.items.add(resDetail);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return topicResult;
    }

    /**
     * 获取主题资源详情列表
     *
     * @param moduleId  主题资源Id
     * @param sortType  排序方式
     */
    public static final ListResult<MediaItem> fetchModuleResources(String moduleId,
                                                                   int sortType, int pageIndex, int pageSize) {
        JSONObject object = new JSONObject();
        String param = "";
        try {
            object.put("ModuleId", moduleId);
            object.put("SortType", sortType);
            object.put("PageIndex", pageIndex);
            object.put("PageSize", pageSize);
            param = object.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // Plain addParams, with no session value, for both module and category lists.
        VideoActionConstants.addParams(params, param);
        HttpRequest request = new HttpRequest(
                themeActionUrl("4163"));
        HttpResponse result = request.execute(params, param);

        ListResult<MediaItem> topicResult = new ListResult<MediaItem>();
        if (result != null) {
            topicResult.mergePageInfo(result);
            String ret = result.getContent();
            if (!TextUtils.isEmpty(ret)) {
                JSONObject json;
                try {
                    json = new JSONObject(ret);
                    if (json != null) {
                        // The total comes from ResNum, and only on page 1. For any other
                        // pageIndex, totalRecordNums is not set here, so the first page's figure
                        // is the only one this method supplies.
                        if (1 == pageIndex) {
                            topicResult.getPaging().totalRecordNums = json.optInt("ResNum");
                        }
                        // The body is parsed without a success check, reading ResList with the
                        // same null filtering as the other methods.
                        final JSONArray resList = json.optJSONArray("ResList");
                        if (resList != null && resList.length() > 0) {
                            int listSize = resList.length();
                            for (int i = 0; i < listSize; i++) {
                                JSONObject jsonObject = resList.optJSONObject(i);
                                if (jsonObject != null) {
                                    MediaItem resDetail = ResourceJsonParser.parseResource(jsonObject,
                                            AppConfig.resParseOption);
                                    if (resDetail != null) {
                                        topicResult.items.add(resDetail);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return topicResult;
    }

    /**
     * 获取音乐详情列表
     *
     * @param musicId   音乐资源Id
     */
    public static final ListResult<MediaItem> fetchMusicResources(String musicId,
                                                                  int pageIndex, int pageSize) {
        JSONObject object = new JSONObject();
        String param = "";
        try {
            object.put("MusicId", musicId);
            object.put("PageIndex", pageIndex);
            object.put("PageSize", pageSize);
            param = object.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // The session value is the logged-in account id from LoginManager, not the current video
        // paper the other session-based calls pass.
        VideoActionConstants.addParamsWithSession(params, param,
                LoginManager.getInstance().getAccountId());
        HttpRequest request = new HttpRequest(
                themeActionUrl("4168"));
        HttpResponse result = request.execute(params, param);

        ListResult<MediaItem> topicResult = new ListResult<MediaItem>();
        if (result != null) {
            topicResult.mergePageInfo(result);
            String ret = result.getContent();
            if (!TextUtils.isEmpty(ret)) {
                JSONObject json;
                try {
                    json = new JSONObject(ret);
                    if (json != null) {
                        // Same first-page rule as fetchModuleResources: ResNum is read into
                        // totalRecordNums only when pageIndex is 1.
                        if (1 == pageIndex) {
                            topicResult.getPaging().totalRecordNums = json.optInt("ResNum");
                        }
                        final JSONArray resList = json.optJSONArray("ResList");
                        if (resList != null && resList.length() > 0) {
                            int listSize = resList.length();
                            for (int i = 0; i < listSize; i++) {
                                JSONObject jsonObject = resList.optJSONObject(i);
                                if (jsonObject != null) {
                                    MediaItem resDetail = ResourceJsonParser.parseResource(jsonObject,
                                            AppConfig.resParseOption);
                                    if (resDetail != null) {
                                        topicResult.items.add(resDetail);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Items parsed before an exception are kept, so a partly malformed reply can
                    // still return some resources.
                    ErrorLogger.log(e);
                }

            }
        }
        return topicResult;
    }
}
