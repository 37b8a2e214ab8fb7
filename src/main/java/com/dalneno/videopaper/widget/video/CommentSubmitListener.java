/*
 * Posts the text in the comment input as a new comment or as a reply, for a signed-in user.
 * Posting needs the detail view's commentRight. While it is null, a tap only asks the presenter to
 * load comments for this video, and a limitType of 1 or 2 blocks posting with a toast. On submit,
 * the listener records analytics, clears the input, the hint and the reply target, then passes the
 * text and reply ids to presenter.submitComment.
 */
package com.dalneno.videopaper.widget.video;

import android.view.View;

import com.vellano.account.login.AccountManager;
import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.corelib.util.ToastUtils;

class CommentSubmitListener implements View.OnClickListener {
    final VideoDetailView videoDetailView;

    CommentSubmitListener(final VideoDetailView videoDetailView) {
        this.videoDetailView = videoDetailView;
    }

    @Override
    public void onClick(final View v) {
        if (this.videoDetailView.presenter.isLoggedIn()) {
            // While commentRight is null the tap only starts a load, and the typed text stays in
            // the input for the next tap.
            if (this.videoDetailView.commentRight == null) {
                this.videoDetailView.presenter.loadComments(this.videoDetailView.videoInfo.videoId, AccountManager.getInstance().getAccountInfo(this.videoDetailView.getContext()));
                return;
            }
            if (this.videoDetailView.commentRight.limitType == 1) {
                ToastUtils.show(this.videoDetailView.getContext(), "只有互相关注才能评论哟~");
                return;
            }
            if (this.videoDetailView.commentRight.limitType == 2) {
                ToastUtils.show(this.videoDetailView.getContext(), "您已被禁言，暂时无法发表评论！");
                return;
            }
            // The text is copied before the input is cleared below, so clearing the field does not
            // empty what is submitted; empty input does nothing.
            final StringBuilder sb = new StringBuilder(this.videoDetailView.commentInput.getText().toString());
            if (sb.length() > 0) {
                // Both ids stay at -1 for a top-level comment; when replyComment is set, its
                // replyId and userId are used instead.
                long replyId = -1L;
                long userId = -1L;
                if (this.videoDetailView.replyComment != null) {
                    replyId = this.videoDetailView.replyComment.replyId;
                    userId = this.videoDetailView.replyComment.userId;
                    AnalyticsReporter.report(this.videoDetailView.getContext(), 11001010, "reply");
                }
                else {
                    AnalyticsReporter.report(this.videoDetailView.getContext(), 11001010, "add");
                }
                AnalyticsReporter.report(this.videoDetailView.getContext(), 20001012, "fspl");
                this.videoDetailView.commentInput.setText("");
                this.videoDetailView.commentInput.setHint("说点什么...");
                // Clearing replyComment keeps the next comment from going to the same reply
                // target.
                this.videoDetailView.replyComment = null;
                this.videoDetailView.presenter.submitComment("" + this.videoDetailView.videoInfo.videoId, sb.toString(), replyId, userId);
            }
        }
    }
}
