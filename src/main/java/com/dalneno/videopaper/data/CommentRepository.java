package com.dalneno.videopaper.data;

import com.dalneno.corelib.bean.Comment;
import com.dalneno.corelib.net.model.RequestParams;
import com.dalneno.corelib.net.result.LoadResult;

import nordaria.api3.ServerApi;
import nordaria.core2.ListResult;

/**
 * Pages of the comments on a video, read from the social server as Comment.
 */
public class CommentRepository {

    /**
     * One page (page counts from 1) of the comments on resId; the response's total count is the
     * server's comment count.
     */
    public static LoadResult<Comment> loadComments(String resId, int page, int pageSize) {
        ListResult<Comment> list = ServerApi.getCommentList(resId, page, pageSize, "");
        LoadResult<Comment> result = new LoadResult<Comment>();
        result.setResponse(list.getPageInfo());
        result.getResponse().setTotalCount(list.getPaging().count);
        result.items.addAll(list.items);
        return result;
    }

    /**
     * The ids of the tags the user follows. No version of the servers' protocol has a
     * followed-tags request, so the list is always empty (code 0): the popular feed then shows
     * its empty state.
     */
    public static LoadResult<String> loadFollowTags(int page, RequestParams params) {
        LoadResult<String> result = new LoadResult<String>();
        result.getResponse().setResultCode(0);
        return result;
    }
}
