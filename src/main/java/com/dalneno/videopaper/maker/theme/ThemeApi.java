/*
 * Fetches theme categories, tags and paged theme lists from a theme server as signed JSON POSTs
 * and turns the replies into LoadResult lists. Each fetch builds a JSON body and passes it with an
 * empty name map to RequestSigner, then posts both to the URL from buildUrl. It then reads a
 * single array from the reply body and converts each element through ThemeParser or parseTheme,
 * skipping nulls. A null response yields an empty result with no response attached; a parse error
 * is printed and any items already added are kept.
 */
package com.dalneno.videopaper.maker.theme;

import nordaria.common.ServerUrls;
import android.text.TextUtils;

import com.faceunity.model.PropItem;
import com.dalneno.corelib.net.RequestSigner;
import com.dalneno.corelib.net.http.HttpPoster;
import nordaria.core2.HttpResponse;
import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.videopaper.maker.panel.prop.PropTag;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeApi {
    public static final LoadResult<ThemeCategory> fetchParentCategories() {
        // Fixed catalog type and resource type; fetchThemes sends the same resource type.
        return fetchParentCategories(23, 80025);
    }

    public static final LoadResult<PropTag> fetchTagsByCatalog(int catlogId) {
        // Uses the same catalog type as the default category fetch.
        return fetchTags(23, catlogId);
    }

    public static final LoadResult<ThemeCategory> fetchParentCategories(int cataType, int resType) {
        // Starts empty so that, if building the body throws, an empty body is still signed and
        // posted.
        String json = "";
        JSONObject jo = new JSONObject();
        try {
            jo.put("CataType", cataType);
            jo.put("ResType", resType);
            json = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> names = new HashMap<String, String>();
        // Signing has to happen before the post, because the same map is sent with the body.
        RequestSigner.sign(names, json);

        HttpPoster getter = new HttpPoster(buildUrl(""));
        HttpResponse response = getter.post(names, json);

        LoadResult<ThemeCategory> result = new LoadResult<ThemeCategory>();
        // Only a non-null response is attached, so callers can tell a failed request by its
        // missing response as well as by zero items.
        if (response != null) {
            result.setResponse(response);

            String resStr = response.getBody();
            if (!TextUtils.isEmpty(resStr)) {
                try {
                    JSONObject respJO = new JSONObject(resStr);
                    JSONArray list = respJO.optJSONArray("ParentCatList");
                    // A missing or empty ParentCatList leaves the item list empty.
                    if (list != null && list.length() > 0) {
                        int len = list.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject io = list.optJSONObject(i);
                            ThemeCategory item = ThemeParser.parseCategory(io);
                            if (item != null)
                                result.items.add(item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static final LoadResult<PropTag> fetchTags(int catType, int catId) {
        String json = "";
        JSONObject jo = new JSONObject();
        try {
            jo.put("CataType", catType);
            // A negative catId leaves the CataId field out of the request.
            if (catId >= 0)
                jo.put("CataId", catId);// 分组

            json = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> names = new HashMap<String, String>();
        RequestSigner.sign(names, json);

        HttpPoster getter = new HttpPoster(buildUrl(""));
        HttpResponse response = getter.post(names, json);

        LoadResult<PropTag> result = new LoadResult<PropTag>();
        if (response != null) {
            result.setResponse(response);

            String resStr = response.getBody();
            if (!TextUtils.isEmpty(resStr)) {
                try {
                    JSONObject respJO = new JSONObject(resStr);
                    JSONArray list = respJO.optJSONArray("TagList");
                    if (list != null && list.length() > 0) {
                        int len = list.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject io = list.optJSONObject(i);
                            PropTag item = ThemeParser.parseTag(io);
                            if (item != null)
                                result.items.add(item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;

    }

    public static final LoadResult<PropItem> fetchThemes(int tagIds, int pageIndex, int pageSize) {
        String json = "";
        JSONObject jo = new JSONObject();
        try {
            jo.put("TagIds", tagIds);
            jo.put("PageIndex", pageIndex);
            jo.put("PageSize", pageSize);
            jo.put("ResType", 80025);

            json = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> names = new HashMap<String, String>();
        RequestSigner.sign(names, json);

        HttpPoster getter = new HttpPoster(buildUrl(""));
        HttpResponse response = getter.post(names, json);

        LoadResult<PropItem> result = new LoadResult<PropItem>();
        if (response != null) {
            result.setResponse(response);

            String resStr = response.getBody();
            if (!TextUtils.isEmpty(resStr)) {
                try {
                    JSONObject respJO = new JSONObject(resStr);

                    // optInt gives 0 when RecordCount is absent, so paging then reports no
                    // records.
                    int count = respJO.optInt("RecordCount");
                    result.getPaging().totalRecordNums = count;

                    JSONArray list = respJO.optJSONArray("ThemeList");
                    if (list != null && list.length() > 0) {
                        int len = list.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject io = list.optJSONObject(i);
                            PropItem item = parseTheme(io);
                            if (item != null) {
                                // Each theme is stamped with the tag id it was requested with.
                                item.setTagId(tagIds);
                                result.items.add(item);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;

    }

    private static String buildUrl(String action) {
        return (HttpPoster.USE_HTTPS ? "https://" : "http://") + ServerUrls.getThemeHost()
                + "/action.ashx/themeaction/" + action;
    }

    public static PropItem parseTheme(JSONObject io) {
        if (io == null)
            return null;

        int id = io.optInt("ThemeId");
        String title = io.optString("Name");
        String cover = io.optString("IconSource");
        // optString returns an empty string for a missing key, so isEmpty catches both missing and
        // blank values and the cover falls back from IconSource to Preview to Icon.
        if (TextUtils.isEmpty(cover))
            cover = io.optString("Preview");

        if (TextUtils.isEmpty(cover))
            cover = io.optString("Icon");
        String url = io.optString("DownloadUrl");

        return new PropItem(id, title, cover, url);
    }

    /**
     * Maps a sort order code to another code; unknown codes give 0.
     */
    public static int mapSortOrder(int sortOrder) {
        // Codes 1 to 6 each map to a different code in 1 to 6 (1→2, 2→1, 3→4, 4→6, 5→3, 6→5).
        int out = 0;
        switch (sortOrder) {
            case 1:
                out = 2;
                break;
            case 2:
                out = 1;
                break;
            case 3:
                out = 4;
                break;
            case 4:
                out = 6;
                break;
            case 5:
                out = 3;
                break;
            case 6:
                out = 5;
                break;
            default:
                break;
        }
        return out;
    }

}
