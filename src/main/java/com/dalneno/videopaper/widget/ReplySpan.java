/*
 * Marks part of a comment's text as a tappable span. It is drawn in one fixed colour with no
 * underline, and a tap passes the tapped view and the stored comment to the listener. Both the
 * comment and the listener are set after construction, so the span can be built before either is
 * known.
 */
package com.dalneno.videopaper.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dalneno.corelib.bean.Comment;

/**
 * The tappable "@name" prefix of a reply comment; a tap goes to the reply listener with the
 * comment.
 */
public class ReplySpan extends ClickableSpan {
    private static final int REPLY_COLOR = 0xFF5B8BD9;

    public interface OnReplyClickListener {
        void onReplyClick(View widget, Comment comment);
    }

    private Comment comment;
    private OnReplyClickListener onReplyClickListener;

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public void setOnReplyClickListener(OnReplyClickListener listener) {
        this.onReplyClickListener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With no listener set a tap does nothing. If setComment was never called, the listener
        // receives a null comment.
        if (onReplyClickListener != null) {
            onReplyClickListener.onReplyClick(widget, comment);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(REPLY_COLOR);
        ds.setUnderlineText(false);
    }
}
