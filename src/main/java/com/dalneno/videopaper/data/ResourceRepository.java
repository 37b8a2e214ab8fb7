package com.dalneno.videopaper.data;

import com.dalneno.corelib.net.model.RequestParams;
import com.dalneno.corelib.net.result.LoadResult;

import nordaria.app.AppGlobals;
import nordaria.core2.ListResult;
import nordaria.core2.PageInfo;
import nordaria.model6.UserInfo;
import nordaria.social.SocialApi;

/**
 * Pages of the users the signed-in user follows (the social server's following list).
 */
public class ResourceRepository {

    /**
     * One page (from 1) of the followed users; params gives the page size (null: 100).
     */
    public static LoadResult<UserInfo> loadFollowList(int pageIndex, RequestParams params) {
        int pageSize = params == null ? 100 : params.pageSize;
        ListResult<UserInfo> list = SocialApi.listFollowing(AppGlobals.getContext(), 0,
                new PageInfo(pageIndex, pageSize));
        LoadResult<UserInfo> result = new LoadResult<UserInfo>();
        if (list != null) {
            result.setResponse(list.getPageInfo());
            result.items.addAll(list.items);
        }
        return result;
    }
}
