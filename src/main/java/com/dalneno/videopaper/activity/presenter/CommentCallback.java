package com.dalneno.videopaper.activity.presenter;

import com.dalneno.corelib.bean.Comment;

/**
 * 评论结果回调
 *
 */
public interface CommentCallback {
    /**
     * 评论失败
     *
     * @param error int specific error of comment
     */
    void onCommentError(int error, int type, String msg);

    /**
     * 评论成功后刷新界面的回调
     */
    void onCommentAdded(Comment comment);

    /**
     * Called after a comment has been removed.
     */
    void onCommentDeleted(Comment comment);

    /**
     * 刷新评论数
     */
    void onCommentCountChanged(int count);
}
