/*
 * Builds the paged network request behind a video detail list. createRequest reads the base
 * adapter's query type and value together with its currentPage and pageSize, and picks one
 * ThemeApi or SocialApi call for that type. Types with no branch of their own fall back to the
 * featured list. initAdManager supplies the channel string used by the fine-choice type. After the
 * request, a page-info reset on the result triggers a user-operation stat call.
 */
package com.video.dalneno.videopaper.plugin.adapter;

import android.content.Context;

import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.activity.adapter.BaseAdVideoDetailAdapter;
import com.dalneno.videopaper.plugin.lib.R;

import nordaria.core2.HttpResponse;
import nordaria.core2.ListResult;
import nordaria.core2.PageInfo;
import nordaria.reflect.AppReflectBridge;
import nordaria.remote.LanguageInterceptor;
import nordaria.remote.SocialApi;
import nordaria.remote.ThemeApi;
import nordaria.wallpaper2.WallpaperBridge;

public class AppVideoVideoDetailAdapter extends BaseAdVideoDetailAdapter {

    /**
     * Context given at construction, used for the resource lookup in initAdManager and for the
     * SocialApi and info-flow calls; the favorites branch and the author-id comparison use the
     * base class's adapterContext instead.
     */
    private Context context;

    public AppVideoVideoDetailAdapter(Context context, int windowWidth) {
        super(context, windowWidth);
        this.context = context;
    }

    public AppVideoVideoDetailAdapter(Context context, int windowWidth, boolean isSubItems) {
        super(context, windowWidth, isSubItems);
        this.context = context;
    }


    /**
     * Fixed code for this adapter; PluginVideoDetailAdapter returns 305.
     */
    @Override
    public int getRequestCode() {
        return 304;
    }


    /**
     * Returns fine_choice_os when LanguageInterceptor reports any country code other than the
     * empty string, otherwise fine_choice_cn; a null code also takes the first branch because
     * equals is called on the literal.
     */
    public static String initAdManager(Context context) {
        String countryCode = LanguageInterceptor.getCountryCode();
        String channel = "";
        if (!"".equals(countryCode)) {
            channel = context.getString(R.string.fine_choice_os);
        } else {
            channel = context.getString(R.string.fine_choice_cn);
        }

        return channel;
    }


    /**
     * Each branch passes currentPage and pageSize, or a PageInfo built from them, so one call
     * returns one page; query.value carries the per-type argument such as a tag id, search text,
     * author id, favorite name, topic or module id.
     */
    @Override
    public ListResult<MediaItem> createRequest() {
        ListResult<MediaItem> result = null;
        int type = query.type;
        String queryValue = query.value;
        if (type == AnalyticsConstants.FEATURED) {
            result = ThemeApi.fetchFeaturedList(currentPage, pageSize, 0, 1);
        } else if (type == AnalyticsConstants.FINE_CHOICE) {
            // The tag passed here is not query.value but the channel string from initAdManager, so
            // this list follows the country code LanguageInterceptor reports.
            result = ThemeApi.fetchTagResources(initAdManager(context), currentPage, pageSize, 0, 1);
        } else if (type == AnalyticsConstants.RANDOM_RECOMMEND) {
            result = ThemeApi.fetchRandomRecommend(currentPage, pageSize);
        } else if (type == AnalyticsConstants.AUTHOR_WORKS) {
            result = ThemeApi.fetchAuthorWorks(AppReflectBridge.getUserIds(), currentPage, pageSize);
        } else if (type == AnalyticsConstants.TAG_RESOURCES_1) {
            // The six TAG_RESOURCES types, and TAG further down, all make this same call with
            // query.value as the tag id; only the type value differs.
            result = ThemeApi.fetchTagIdResources(queryValue, currentPage, pageSize);
        } else if (type == AnalyticsConstants.TAG_RESOURCES_2) {
            result = ThemeApi.fetchTagIdResources(queryValue, currentPage, pageSize);
        } else if (type == AnalyticsConstants.TAG_RESOURCES_3) {
            result = ThemeApi.fetchTagIdResources(queryValue, currentPage, pageSize);
        } else if (type == AnalyticsConstants.TAG_RESOURCES_4) {
            result = ThemeApi.fetchTagIdResources(queryValue, currentPage, pageSize);
        } else if (type == AnalyticsConstants.TAG_RESOURCES_5) {
            result = ThemeApi.fetchTagIdResources(queryValue, currentPage, pageSize);
        } else if (type == AnalyticsConstants.TAG_RESOURCES_6) {
            result = ThemeApi.fetchTagIdResources(queryValue, currentPage, pageSize);
        } else if (type == AnalyticsConstants.SEARCH) {
            result = ThemeApi.searchThemes(queryValue, currentPage, pageSize);
        } else if (type == AnalyticsConstants.AUTHOR_RES) {
            PageInfo pageInfo = new PageInfo();
            pageInfo.currentPageNum = currentPage;
            pageInfo.pageSize = pageSize;
            String authorId = query.value;
            // When the current id from WallpaperBridge equals the query's author id, getResPage is
            // called with the page info alone; any other id goes to getAuthorResPage as a string.
            if (WallpaperBridge.getCurrentVideoIdText(adapterContext).equals(authorId)) {
                result = SocialApi.getResPage(context, pageInfo);
            } else {
                result = SocialApi.getAuthorResPage(context, "" + authorId, pageInfo);
            }
        } else if (type == AnalyticsConstants.PENDING_RES) {
            PageInfo pageInfo = new PageInfo();
            pageInfo.currentPageNum = currentPage;
            pageInfo.pageSize = pageSize;
            String authorId = query.value;
            result = SocialApi.getPendingResPage(context, pageInfo);
        } else if (type == AnalyticsConstants.FAVORITE_RES) {
            PageInfo pageInfo = new PageInfo();
            pageInfo.currentPageNum = currentPage;
            pageInfo.pageSize = pageSize;
            String favName = query.value;
            // Favorites take two requests: first a page of resource ids for the favorite name,
            // then the full items for those ids; the second call is made only when the first
            // returns at least one id.
            ListResult ids = SocialApi.getResIdPage(adapterContext, pageInfo, favName);
            if (ids != null && ids.items != null && ids.items.size() > 0) {
                result = SocialApi.getResListByIds(adapterContext, ids.items);
            } else {
                // No favorites: an empty list, with the id request's outcome
                result = new ListResult<MediaItem>();
                result.mergePageInfo(ids == null ? null : ids.getPageInfo());
            }
        } else if (type == AnalyticsConstants.FEATURED_SECONDARY) {
            result = ThemeApi.fetchFeaturedList(currentPage, pageSize, 0, 1);
        } else if (type == AnalyticsConstants.TOPIC_IMAGE) {
            // Topic image and topic video lists share one call and differ only in the leading
            // flag, 1 for TOPIC_IMAGE and 0 for TOPIC_VIDEO; the module types likewise pass 0 or 1
            // after the module id.
            result = ThemeApi.fetchTopicResources(1, queryValue, currentPage, pageSize);
        } else if (type == AnalyticsConstants.TOPIC_VIDEO) {
            result = ThemeApi.fetchTopicResources(0, queryValue, currentPage, pageSize);
        } else if (type == AnalyticsConstants.LOCAL_ONLY || type == AnalyticsConstants.LOCAL_ONLY_2 || type == AnalyticsConstants.LOCAL_ONLY_3) {
            // 不请求网络，返回空结果
            result = new ListResult<MediaItem>();
            // Merging a response with result code 0 gives the empty list page info without any
            // network call.
            HttpResponse response = new HttpResponse();
            response.setResultCode(0);
            result.mergePageInfo(response);
        } else if (type == AnalyticsConstants.TAG) {
            result = ThemeApi.fetchTagIdResources(queryValue, currentPage, pageSize);
        } else if (type == AnalyticsConstants.CATA_LIST) {
            result = ThemeApi.fetchCataList(currentPage, pageSize);
        } else if (type == AnalyticsConstants.CATEGORY_FEATURED) {
            // Here -1 and 0 lead the arguments with query.value as the string; the free and author
            // category types pass 1 and 0 instead, with the parsed action and an empty string.
            result = ThemeApi.fetchCategoryResources(-1, 0, queryValue, currentPage, pageSize);
        } else if (type == AnalyticsConstants.CATEGORY_FREE) {
            // query.value must hold a decimal integer here; otherwise Integer.parseInt throws
            // NumberFormatException out of createRequest.
            int action = Integer.parseInt(queryValue == null ? "" : queryValue);
            result = ThemeApi.fetchCategoryResources(1, action, "", currentPage, pageSize);
        } else if (type == AnalyticsConstants.CATEGORY_AUTHOR) {
            int action = Integer.parseInt(queryValue == null ? "" : queryValue);
            result = ThemeApi.fetchCategoryResources(0, action, "", currentPage, pageSize);
        } else if (type == AnalyticsConstants.INFO_FLOW) {
            result = ThemeApi.fetchInfoFlow(context, currentPage, pageSize);
        } else if (type == AnalyticsConstants.PAGED_LIST) {
            result = ThemeApi.fetchPagedList(currentPage, pageSize);
        } else if (type == AnalyticsConstants.MODULE_FEATURED) {
            result = ThemeApi.fetchModuleResources(queryValue, 0, currentPage, pageSize);
        } else if (type == AnalyticsConstants.MODULE_MORE) {
            result = ThemeApi.fetchModuleResources(queryValue, 1, currentPage, pageSize);
        } else if (type == AnalyticsConstants.MUSIC) {
            result = ThemeApi.fetchMusicResources(queryValue, currentPage, pageSize);
        } else {
            // Unmatched types get the same featured-list call as FEATURED and FEATURED_SECONDARY.
            result = ThemeApi.fetchFeaturedList(currentPage, pageSize, 0, 1);
        }

        // Only results carrying page info are checked; when resetCurrentPage returns true, a
        // user-operation stat with an empty argument is sent before returning.
        if (result.getPageInfo() != null) {
            if (result.getPageInfo().resetCurrentPage()) {
                AppReflectBridge.statUserOperation("");
            }
        }
        return result;
    }
}
