/*
 * Abstract base for the comment feature. Subclasses implement loading, adding, deleting, liking
 * and replying to comments, and report results through the CommentCallback held in commentView,
 * alongside the shared Context.
 */
package com.dalneno.videopaper.activity.presenter;

import android.content.Context;

import com.dalneno.corelib.bean.Comment;

/**
 * 用户评论模块功能抽象类
 *
 */
public abstract class CommentPresenter {

    public static final int ACTION_COMMENT_ADD = 1;
    public static final int ACTION_COMMENT_DEL = 2;
    public static final int ACTION_COMMENT_LOGIN_SUCCESS = 3;

    /**
     * Public and non-final, so subclasses and outside callers can read or replace the callback.
     * The constructor stores whatever is passed and does not check for null.
     */
    public CommentCallback commentView;
    public Context context;

    public CommentPresenter(Context c, CommentCallback cc) {
        this.commentView = cc;
        this.context = c;
    }

    /**
     * 加载评论
     */
    public abstract void loadComments(Context c);

    /**
     * 添加评论
     */
    public abstract void addComment(String videoId, String favIdsStr, String content, long commentId, long upCommentId);

    /**
     * 删除评论
     */
    public abstract void deleteComment(String videoId, Comment comment);

    /**
     * 删除子评论
     */
    public abstract void removeComment(long parentCommentId);

    /**
     * 点赞
     */
    public abstract void likeComment(String videoId, long commentId);

    /**
     * 回复别人的评论
     */
    public abstract void replyToComment(String videoId, Comment comment);

    public abstract boolean isLoggedIn();
}
