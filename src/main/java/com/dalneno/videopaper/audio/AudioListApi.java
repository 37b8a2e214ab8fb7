/*
 * Fetches pages of audio entries from the theme server and turns them into ListResult objects of
 * AudioBean. Each public method builds a JSON body with paging fields and adds session parameters
 * for the current account. It then posts to an action URL from buildApiUrl, copies paging info
 * from the response, and maps each JSON object in a named array to a new AudioBean. The methods
 * share no state, and each waits for the response it returns. Failures while building or parsing
 * JSON are logged rather than thrown, so callers get a result object whose item list may be empty.
 */
package com.dalneno.videopaper.audio;

import nordaria.common.ServerUrls;
import android.text.TextUtils;

import com.vellano.account.login.LoginManager;
import nordaria.action.VideoActionConstants;
import nordaria.core2.HttpRequest;
import nordaria.core2.HttpResponse;
import nordaria.core2.ListResult;
import nordaria.log.ErrorLogger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioListApi {

    /**
     * 获取标签下主题
     */
    public static ListResult<AudioBean> fetchThemesByTag(String tagIds, int resType, int pageIndex, int pageSize) {
        // Keeps its initial value if building the body fails, and the post below goes ahead
        // regardless.
        String postContent = "";
        JSONObject postData = new JSONObject();
        try {
            // tagIds is sent exactly as given, with no splitting or checking here.
            postData.put("TagIds", tagIds);
            postData.put("ResType", resType);
            postData.put("PageIndex", pageIndex);
            postData.put("PageSize", pageSize);
            postContent = postData.toString();
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        HashMap<String, String> params = new HashMap<>();
        // addParamsWithSession receives the finished body text and the account id along with the
        // map that is posted, so it must run after the body is serialized.
        VideoActionConstants.addParamsWithSession(params, postContent, LoginManager.getInstance().getAccountId());

        // Posts to the action id "4032"; buildApiUrl turns it into a full URL on the theme host.
        HttpRequest httpRequest = new HttpRequest(buildApiUrl("4032"));
        HttpResponse response = httpRequest.post(params, postContent);

        // Returned even when the response is null, in which case it holds no items and only its
        // initial paging state.
        ListResult<AudioBean> result = new ListResult<>();
        if (response != null) {
            // Paging info is copied from the response first; RecordCount from the body then
            // overwrites totalRecordNums, but only if the body parses as JSON.
            result.mergePageInfo(response);

            String content = response.getContent();
            if (TextUtils.isEmpty(content) == false) {
                try {
                    JSONObject jsonObj = new JSONObject(content);
                    // optInt gives 0 when RecordCount is missing or not a number.
                    result.getPaging().totalRecordNums = jsonObj.optInt("RecordCount");

                    JSONArray audioArray = jsonObj.optJSONArray("ThemeList");
                    // A missing or empty ThemeList leaves the item list empty while keeping the
                    // record count just read.
                    if (audioArray != null && audioArray.length() > 0) {
                        final int size = audioArray.length();
                        JSONObject audioItem = null;
                        int id;
                        String name;
                        String iconUrl;
                        String downloadUrl;
                        String author;
                        int duration;
                        String identifier;
                        AudioBean vPaper = null;
                        for (int i = 0; i < size; i++) {
                            audioItem = audioArray.optJSONObject(i);
                            // Entries that are not JSON objects come back null from optJSONObject
                            // and are skipped. For example, an array of 3 with one null entry
                            // yields 2 items.
                            if (audioItem != null) {
                                id = audioItem.optInt("ThemeId");
                                name = audioItem.optString("Name");
                                iconUrl = audioItem.optString("IconSource");
                                // Icon fallback order is IconSource, then Preview, then Icon. For
                                // example, IconSource "" with Preview "p.png" gives "p.png", and
                                // Icon is not read.
                                if (TextUtils.isEmpty(iconUrl)) {
                                    iconUrl = audioItem.optString("Preview");
                                }
                                if (TextUtils.isEmpty(iconUrl)) {
                                    iconUrl = audioItem.optString("Icon");
                                }
                                downloadUrl = audioItem.optString("DownloadUrl");
                                author = audioItem.optString("Author");
                                duration = audioItem.optInt("VideoTimeLength");
                                identifier = audioItem.optString("Identifier");
                                vPaper = new AudioBean();
                                vPaper.id = id;
                                vPaper.name = name;
                                vPaper.iconUrl = iconUrl;
                                vPaper.downloadUrl = downloadUrl;
                                // The cover uses the same URL as the icon, because the response
                                // provides no separate cover field here.
                                vPaper.coverUrl = iconUrl;
                                // The single Author value fills both artist and author.
                                vPaper.artist = author;
                                vPaper.author = author;
                                vPaper.duration = duration;
                                // Every bean built by this class gets type 0.
                                vPaper.type = 0;
                                vPaper.identifier = identifier;
                                // Only an IsCollect of exactly 1 marks the item collected; a
                                // missing field reads as 0 and gives false, and 2 also gives
                                // false.
                                vPaper.collected = audioItem.optInt("IsCollect") == 1 ? true : false;

                                result.items.add(vPaper);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Reached mainly when the body is not valid JSON. Items already added before a
                    // failure stay in the returned result.
                    ErrorLogger.logError(e);
                }
            }
        }
        return result;
    }

    /**
     * 获取推荐模块
     */
    public static ListResult<AudioBean> fetchRecommendedModules(int pageIndex, int pageSize) {
        String postContent = "";
        JSONObject postData = new JSONObject();
        try {
            // The type id list and the recommend flag are fixed, so only pageIndex and pageSize
            // vary between calls.
            postData.put("TypeIds", "64001,64002");
            postData.put("IsRecommend", 1);
            postData.put("PageIndex", pageIndex);
            postData.put("PageSize", pageSize);
            postContent = postData.toString();
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        HashMap<String, String> params = new HashMap<>();
        VideoActionConstants.addParamsWithSession(params, postContent, LoginManager.getInstance().getAccountId());

        // Uses the same action id as fetchModulesByType; the two differ only in the body fields
        // they send.
        HttpRequest httpRequest = new HttpRequest(buildApiUrl("4017"));
        HttpResponse response = httpRequest.post(params, postContent);

        ListResult<AudioBean> result = new ListResult<>();
        if (response != null) {
            result.mergePageInfo(response);

            String content = response.getContent();
            if (TextUtils.isEmpty(content) == false) {
                try {
                    JSONObject jsonObj = new JSONObject(content);
                    result.getPaging().totalRecordNums = jsonObj.optInt("RecordCount");

                    // Module responses use ModuleList and ModuleId instead of ThemeList and
                    // ThemeId.
                    JSONArray audioArray = jsonObj.optJSONArray("ModuleList");
                    if (audioArray != null && audioArray.length() > 0) {
                        final int size = audioArray.length();
                        JSONObject audioItem = null;
                        int id;
                        String name;
                        String iconUrl;
                        String downloadUrl;
                        String author;
                        int duration;
                        String identifier;
                        AudioBean audioBean = null;
                        for (int i = 0; i < size; i++) {
                            audioItem = audioArray.optJSONObject(i);
                            if (audioItem != null) {
                                id = audioItem.optInt("ModuleId");
                                name = audioItem.optString("Name");
                                // Unlike theme entries, the icon comes only from Icon, with no
                                // fallback to other fields.
                                iconUrl = audioItem.optString("Icon");
                                downloadUrl = audioItem.optString("DownloadUrl");
                                author = audioItem.optString("Author");
                                duration = audioItem.optInt("VideoTimeLength");
                                identifier = audioItem.optString("Identifier");
                                audioBean = new AudioBean();
                                audioBean.id = id;
                                audioBean.name = name;
                                audioBean.iconUrl = iconUrl;
                                audioBean.downloadUrl = downloadUrl;
                                audioBean.coverUrl = iconUrl;
                                audioBean.artist = author;
                                audioBean.author = author;
                                audioBean.duration = duration;
                                audioBean.type = 0;
                                audioBean.identifier = identifier;
                                // Same rule as for themes: only an IsCollect of exactly 1 means
                                // collected.
                                audioBean.collected = audioItem.optInt("IsCollect") == 1 ? true : false;

                                result.items.add(audioBean);
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                }
            }
        }
        // An empty or unparseable body gives a result with paging from mergePageInfo and no items.
        return result;
    }

    /**
     * 根据分类获取音频列表
     */
    public static ListResult<AudioBean> fetchModulesByType(int typeId, int pageIndex, int pageSize) {
        String postContent = "";
        JSONObject postData = new JSONObject();
        try {
            // TypeId is always "64002", and the typeId argument is sent under SortForMusic. For
            // example, typeId 3 sends {"TypeId":"64002","SortForMusic":3,...}.
            postData.put("TypeId", "64002");
            postData.put("SortForMusic", typeId);
            postData.put("PageIndex", pageIndex);
            postData.put("PageSize", pageSize);
            postContent = postData.toString();
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        HashMap<String, String> params = new HashMap<>();
        VideoActionConstants.addParamsWithSession(params, postContent, LoginManager.getInstance().getAccountId());

        HttpRequest httpRequest = new HttpRequest(buildApiUrl("4017"));
        HttpResponse response = httpRequest.post(params, postContent);

        ListResult<AudioBean> result = new ListResult<>();
        if (response != null) {
            // Paging is merged before the body is read, so paging info is kept even if JSON
            // parsing fails below.
            result.mergePageInfo(response);

            String content = response.getContent();
            if (TextUtils.isEmpty(content) == false) {
                try {
                    JSONObject jsonObj = new JSONObject(content);
                    result.getPaging().totalRecordNums = jsonObj.optInt("RecordCount");

                    JSONArray audioArray = jsonObj.optJSONArray("ModuleList");
                    if (audioArray != null && audioArray.length() > 0) {
                        final int size = audioArray.length();
                        JSONObject audioItem = null;
                        int id;
                        String name;
                        String iconUrl;
                        String downloadUrl;
                        String author;
                        int duration;
                        String identifier;
                        AudioBean audioBean = null;
                        for (int i = 0; i < size; i++) {
                            audioItem = audioArray.optJSONObject(i);
                            if (audioItem != null) {
                                id = audioItem.optInt("ModuleId");
                                name = audioItem.optString("Name");
                                // As with recommended modules, the icon comes only from Icon, and
                                // the cover reuses it.
                                iconUrl = audioItem.optString("Icon");
                                downloadUrl = audioItem.optString("DownloadUrl");
                                author = audioItem.optString("Author");
                                duration = audioItem.optInt("VideoTimeLength");
                                identifier = audioItem.optString("Identifier");
                                audioBean = new AudioBean();
                                audioBean.id = id;
                                audioBean.name = name;
                                audioBean.iconUrl = iconUrl;
                                audioBean.downloadUrl = downloadUrl;
                                audioBean.coverUrl = iconUrl;
                                audioBean.artist = author;
                                audioBean.author = author;
                                audioBean.duration = duration;
                                audioBean.type = 0;
                                audioBean.identifier = identifier;
                                // collected follows IsCollect here, unlike fetchModulesByTypeIds,
                                // which ignores that field.
                                audioBean.collected = audioItem.optInt("IsCollect") == 1 ? true : false;

                                result.items.add(audioBean);
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                }
            }
        }
        return result;
    }

    /**
     * 获取模块列表，返回的条目均标记为已收藏
     */
    public static ListResult<AudioBean> fetchModulesByTypeIds(int pageIndex, int pageSize) {
        String postContent = "";
        JSONObject postData = new JSONObject();
        try {
            // Sends the same fixed type id list as fetchRecommendedModules, but without
            // IsRecommend, and to a different action id.
            postData.put("TypeIds", "64001,64002");
            postData.put("PageIndex", pageIndex);
            postData.put("PageSize", pageSize);
            postContent = postData.toString();
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        HashMap<String, String> params = new HashMap<>();
        VideoActionConstants.addParamsWithSession(params, postContent, LoginManager.getInstance().getAccountId());

        // Posts to the action id "4021".
        HttpRequest httpRequest = new HttpRequest(buildApiUrl("4021"));
        HttpResponse response = httpRequest.post(params, postContent);

        ListResult<AudioBean> result = new ListResult<>();
        if (response != null) {
            result.mergePageInfo(response);

            String content = response.getContent();
            if (TextUtils.isEmpty(content) == false) {
                try {
                    JSONObject jsonObj = new JSONObject(content);
                    // Same total-count handling as the other fetch methods: 0 when RecordCount is
                    // absent.
                    result.getPaging().totalRecordNums = jsonObj.optInt("RecordCount");

                    JSONArray audioArray = jsonObj.optJSONArray("ModuleList");
                    if (audioArray != null && audioArray.length() > 0) {
                        final int size = audioArray.length();
                        JSONObject audioItem = null;
                        int id;
                        String name;
                        String iconUrl;
                        String downloadUrl;
                        String author;
                        int duration;
                        String identifier;
                        AudioBean audioBean = null;
                        for (int i = 0; i < size; i++) {
                            audioItem = audioArray.optJSONObject(i);
                            if (audioItem != null) {
                                id = audioItem.optInt("ModuleId");
                                name = audioItem.optString("Name");
                                iconUrl = audioItem.optString("Icon");
                                downloadUrl = audioItem.optString("DownloadUrl");
                                author = audioItem.optString("Author");
                                duration = audioItem.optInt("VideoTimeLength");
                                identifier = audioItem.optString("Identifier");
                                audioBean = new AudioBean();
                                audioBean.id = id;
                                audioBean.name = name;
                                audioBean.iconUrl = iconUrl;
                                audioBean.downloadUrl = downloadUrl;
                                audioBean.coverUrl = iconUrl;
                                audioBean.artist = author;
                                audioBean.author = author;
                                audioBean.duration = duration;
                                audioBean.type = 0;
                                audioBean.identifier = identifier;
                                // IsCollect in the response is not read; each parsed item is
                                // marked collected no matter what the server sent.
                                audioBean.collected = true;

                                result.items.add(audioBean);
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                }
            }
        }
        // Like the other methods, returns a non-null result even when the response is null.
        return result;
    }

    private static String buildApiUrl(String actionId) {
        return (HttpRequest.useHttps ? "https://" : "http://") + ServerUrls.getThemeHost() + "/action.ashx/themeaction/" + actionId;
    }

}
