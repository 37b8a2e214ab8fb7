package com.dalneno.videopaper.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.videopaper.cache.RewardInfo;
import com.dalneno.videopaper.cache.RewardRecord;
import com.dalneno.videopaper.model.OptionTagItem;
import com.dalneno.videopaper.model.VideoInfo;
import com.dalneno.videopaper.model.VideoItem;

import com.vellano.account.login.LoginManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import nordaria.api4.ContentApi;
import nordaria.api3.ServerApi;
import nordaria.core2.HttpRequest;
import nordaria.core2.HttpResponse;
import nordaria.core2.ListResult;
import nordaria.core2.RequestParams;
import nordaria.log.ErrorLogger;

/**
 * Pages of videos for the topic, tag and latest lists, read from the content server as VideoInfo.
 */
public class VideoRepository {
    private static final ContentApi.ItemParser VIDEO = ContentApi.bean(VideoInfo.class.getName());

    private static final ContentApi.ItemParser OPTION_TAG = new ContentApi.ItemParser() {
        @Override
        public Object parse(JSONObject json) {
            return OptionTagItem.fromJson(json);
        }
    };

    private static <T> LoadResult<T> toLoadResult(ListResult<T> list) {
        LoadResult<T> result = new LoadResult<T>();
        if (list == null) {
            return result;
        }
        result.setResponse(list.getPageInfo());
        result.items.addAll(list.items);
        result.hasMore = list.hasMore;
        return result;
    }

    /**
     * One page of a topic's videos.
     *
     * @param sortType 1: hottest first, 2: newest first
     */
    public static LoadResult<VideoInfo> loadTopicVideos(int sortType, String topicId, int pageIndex, int pageSize) {
        ListResult<VideoInfo> list = ContentApi.list("4010",
                ContentApi.page(pageIndex, pageSize, "SortType", sortType, "TopicId", topicId), VIDEO);
        return toLoadResult(list);
    }

    /**
     * One page of the videos carrying any of the tags (comma separated ids).
     */
    public static LoadResult<VideoInfo> loadByTags(String tagIds, int pageIndex, int pageSize) {
        ListResult<VideoInfo> list = ContentApi.list("4002",
                ContentApi.page(pageIndex, pageSize, "Tags", tagIds), VIDEO);
        return toLoadResult(list);
    }

    /**
     * One page of the topics a video can be published under (the topic action 4061 TopicApi
     * reads), of the given type.
     */
    public static LoadResult<OptionTagItem> loadOptionTags(int type, int pageIndex, int pageSize) {
        ListResult<OptionTagItem> list = ContentApi.list("4061",
                ContentApi.page(pageIndex, pageSize, "Type", type), OPTION_TAG);
        return toLoadResult(list);
    }

    private static final ContentApi.ItemParser VIDEO_ITEM = ContentApi.bean(VideoItem.class.getName());

    /**
     * One page of the latest videos (the latest list's action 4001), as VideoItem rows.
     */
    public static LoadResult<VideoItem> loadLatest(int pageIndex, int pageSize) {
        ListResult<VideoItem> list = ContentApi.list("4001", ContentApi.page(pageIndex, pageSize), VIDEO_ITEM);
        return toLoadResult(list);
    }

    /**
     * One page of the videos under the tags (comma separated ids, action 4002), as VideoItem rows.
     */
    public static LoadResult<VideoItem> loadPopular(String tagIds, int pageIndex, int pageSize) {
        ListResult<VideoItem> list = ContentApi.list("4002",
                ContentApi.page(pageIndex, pageSize, "Tags", tagIds), VIDEO_ITEM);
        return toLoadResult(list);
    }

    /**
     * One page of the videos under the tags (empty: all) of a resource type and sort order, the
     * recommend list's action 4002.
     */
    public static LoadResult<VideoInfo> loadRecommendVideos(String tagIds, int pageIndex, int pageSize,
                                                            int resType, int sortType) {
        ListResult<VideoInfo> list = ContentApi.list("4002", ContentApi.page(pageIndex, pageSize,
                "Tags", tagIds, "ResType", resType, "SortType", sortType), VIDEO);
        return toLoadResult(list);
    }

    /**
     * One page of the videos by the authors (comma separated user ids, action 4075).
     */
    public static LoadResult<VideoInfo> loadFollowVideos(String authorUids, int pageIndex, int pageSize) {
        ListResult<VideoInfo> list = ContentApi.list("4075",
                ContentApi.page(pageIndex, pageSize, "AuthorUids", authorUids), VIDEO);
        return toLoadResult(list);
    }

    // ---------------- 悬赏金币与提现 ----------------
    // The user's own reward gold account: coin actions (ServerApi.getCoinActionUrl) signed with the
    // session, 1014 balance, 1015 reward records, 1016 withdrawal info, 1017 withdraw,
    // 1018 withdrawal records. Lists come in the "List" array with "HasNext".

    private static HttpResponse postCoin(int action, JSONObject params) {
        String body = params.toString();
        HashMap<String, String> headers = new HashMap<String, String>();
        RequestParams.addParamsSignedWithVideoKey(headers, body, LoginManager.getInstance().getSessionToken());
        return new HttpRequest(ServerApi.getCoinActionUrl(action)).execute(headers, body);
    }

    private static JSONObject content(HttpResponse response) {
        if (response == null || TextUtils.isEmpty(response.getContent())) {
            return null;
        }
        try {
            return new JSONObject(response.getContent());
        } catch (Exception e) {
            ErrorLogger.log(e);
            response.setErrorCode(8800);
            return null;
        }
    }

    private static <T> T coinBean(int action, JSONObject params, Class<T> type) {
        HttpResponse response = postCoin(action, params);
        JSONObject root = response.isSuccess() ? content(response) : null;
        return root == null ? null : JSON.parseObject(root.toString(), type);
    }

    private static LoadResult<RewardRecord> coinRecords(int action, JSONObject params) {
        LoadResult<RewardRecord> result = new LoadResult<RewardRecord>();
        HttpResponse response = postCoin(action, params);
        result.setResponse(response);
        JSONObject root = response.isSuccess() ? content(response) : null;
        if (root == null) {
            return result;
        }
        JSONArray array = root.optJSONArray("List");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    result.items.add(JSON.parseObject(item.toString(), RewardRecord.class));
                }
            }
        }
        result.hasMore = root.optInt("HasNext", 0) != 0;
        result.getPaging().hasNext = result.hasMore;
        result.getPaging().totalRecordNums = root.optInt("TotalCount", result.items.size());
        return result;
    }

    /** The reward gold balance and incomes, or null when the request failed. */
    public static RewardInfo getRewardInfo(int type, int resType) {
        return coinBean(1014, ContentApi.params("type", type, "restype", resType), RewardInfo.class);
    }

    /** One page of the reward gold the user's videos earned. */
    public static LoadResult<RewardRecord> loadRewardRecords(int type, int resType, int pageIndex, int pageSize) {
        return coinRecords(1015, ContentApi.params("type", type, "restype", resType,
                "pageindex", pageIndex, "pagesize", pageSize));
    }

    /** The withdrawal state (QQ account, whether open, base amount), or null when it failed. */
    public static PutForwardInfo getPutForwardInfo(int type) {
        return coinBean(1016, ContentApi.params("type", type), PutForwardInfo.class);
    }

    /**
     * Asks to withdraw the amount. A refused request comes back with the server's message and no
     * result tip; null when nothing came back.
     */
    public static PutForwardInfo putForward(int type, String money) {
        HttpResponse response = postCoin(1017, ContentApi.params("type", type, "money", money));
        JSONObject root = content(response);
        if (root == null && TextUtils.isEmpty(response.getMessage())) {
            return null;
        }
        PutForwardInfo info = root == null ? new PutForwardInfo()
                : JSON.parseObject(root.toString(), PutForwardInfo.class);
        if (!response.isSuccess()) {
            info.resultTip = null;
        }
        if (TextUtils.isEmpty(info.message)) {
            info.message = response.getMessage();
        }
        return info;
    }

    /** One page of the user's withdrawals. */
    public static LoadResult<RewardRecord> loadPutForwardRecords(int type, int pageIndex, int pageSize) {
        return coinRecords(1018, ContentApi.params("type", type, "pageindex", pageIndex, "pagesize", pageSize));
    }
}
