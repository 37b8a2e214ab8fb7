package com.dalneno.videopaper.adapter;

import android.view.View;

import com.dalneno.corelib.bean.Comment;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;
import com.dalneno.videopaper.widget.ReplySpan;

/**
 * Opens the personal page of the user a comment replies to (the comment's replyToId).
 */
class ReplyClickListener implements ReplySpan.OnReplyClickListener {

    final CommentAdapter adapter;

    ReplyClickListener(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onReplyClick(View widget, Comment comment) {
        PersonalCenterMainActivity.launch(widget.getContext(), comment.replyToId);
    }
}
