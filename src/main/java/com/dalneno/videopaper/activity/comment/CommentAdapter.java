/*
 * Shows a paged list of comments and loads each page through the server API. Each row shows the
 * author, time, upvotes and content. @-placeholders in the content are first replaced with names,
 * then turned into clickable spans by CommentTextHelper. A reply also gets a clickable prefix that
 * reports the replied-to id through ReplyClickListener. loadData records the server's total count
 * and signals DataLoadListener.
 */
package com.dalneno.videopaper.activity.comment;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.bean.Comment;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.activity.widget.TagClickSpan;

import nordaria.api3.ServerApi;
import nordaria.core2.ListResult;
import nordaria.image.ImageOptions;

import video.plugin.felink.com.lib_videodetail.R;

public class CommentAdapter extends EnhanceRecyclerAdapter<Comment> {
    private Context context;

    public CommentAdapter(Context context, int itemLyID) {
        super(context, itemLyID, true);
        this.context = context;
    }

    /**
     * Set from the page info of each successful load and read through getTotalCount.
     */
    private long totalCount = 0;

    /**
     * Sent as the last argument of the list request, alongside the separate "resId" taken from the
     * request bundle.
     */
    private String resId;

    public void setResId(String resId) {
        this.resId = resId;
    }

    @Override
    protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
        super.onBindItem(holder, position);

        Comment commentLike = getItem(position);

        // A null item leaves the row's views as they were.
        if (commentLike != null) {
            holder.displayImage(R.id.iv_comment_avator, commentLike.avatarUrl, ImageOptions.VIDEO_ROUND_ICON_OPTIONS);
            holder.setText(R.id.tv_comment_nickname, commentLike.nickName);
            holder.setText(R.id.tv_comment_timestamp, commentLike.createTime);
            holder.setText(R.id.tv_comment_upvote, commentLike.upvoteCount + "");
            holder.setImageResource(R.id.iv_comment_upvote, commentLike.isUpvote ? R.drawable.praise_press : R.drawable.praise_normal);
            final TextView tv = (TextView) holder.getView(R.id.tv_comment_content);
            SpannableStringBuilder ssb = null;
            // Placeholders are resolved before any span is placed, so the span offsets below match
            // the text as it is shown.
            final String content = CommentTextHelper.replacePlaceholders(commentLike.content, commentLike.remindUsers);
            // A positive replyToId marks a reply, which gets a clickable reply prefix ahead of the
            // content.
            if (commentLike.replyToId > 0L) {

                TagClickSpan pressedSpan = new TagClickSpan();
                pressedSpan.setData(commentLike);
                pressedSpan.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The handler expects the clicked view's tag to hold a Comment and ignores
                        // any other tag. It passes on the replyToId of that comment, not a
                        // captured value.
                        Object data = v.getTag();
                        if (data instanceof Comment) {
                            Comment commentLikeData = (Comment) data;

                            if (replyListener != null) {
                                replyListener.onReplyClick(commentLikeData.replyToId);
                            }
                        }
                    }
                });

                String prefix = context.getResources().getString(R.string.video_detail_comment_reply) + commentLike.replyToName + "";
                holder.setText(R.id.tv_comment_content, prefix + content);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                // The builder is made from the text just set, so it holds prefix plus content and
                // the mention spans added below use offsets in that full text.
                ssb = new SpannableStringBuilder(tv.getText());
                // The span ends one character short of the prefix. For example, a 10-character
                // prefix is linked over characters 0 to 8, and the last prefix character stays
                // plain.
                ssb.setSpan(pressedSpan, 0, prefix.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(ssb);
            } else {
                tv.setMovementMethod(null);
                holder.setText(R.id.tv_comment_content, content);
            }

            // Non-reply rows get a builder over the content alone and a link movement method, so
            // their mention spans still respond to taps.
            if(ssb == null){
                ssb = new SpannableStringBuilder(content);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
            tv.setText(CommentTextHelper.linkPlaceholders(ssb, commentLike.remindUsers));
        }
    }

    @Override
    protected ListResult<Comment> loadData(Bundle requestParams) {
        // With no request bundle, no request is made and null is returned.
        if (requestParams == null) {
            return null;
        } else {
            String resId = requestParams.getString("resId");
            ListResult<Comment> result = ServerApi.getAlbumList(resId, pageIndex, pageSize, this.resId);
            if (result != null) {
                // The total count and the listener callback are updated only when a result
                // arrives; a null result leaves the old count in place.
                totalCount = result.getPageInfo().getTotalCount();
                if (dataListener != null) {
                    dataListener.onLoaded();
                }
            }
            return result;
        }
    }


    public int getTotalCount() {
        // The stored long is narrowed to int, so counts above Integer.MAX_VALUE do not survive.
        return (int) totalCount;
    }

    private ReplyClickListener replyListener;

    public void setReplyListener(ReplyClickListener replyListener) {
        this.replyListener = replyListener;
    }

    private DataLoadListener dataListener;

    public void setDataListener(DataLoadListener dataListener) {
        this.dataListener = dataListener;
    }

    public interface DataLoadListener {
        void onLoaded();
    }

    public interface ReplyClickListener {
        void onReplyClick(long commentId);
    }

}
