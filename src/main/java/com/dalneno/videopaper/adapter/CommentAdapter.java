/*
 * Shows the comments of one resource in a paged list. createRequest fetches a page by the "resId"
 * string in the request bundle and records the total count the server reports. onBindItem fills
 * each row with avatar, name, time and text. A reply's text starts with an "@name " prefix that
 * becomes a clickable span whose listener refers back to this adapter.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.dalneno.corelib.net.result.LoadResult;
import nordaria.image.ImageOptions;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.rv.BaseRecyclerViewHolder;
import com.dalneno.videopaper.adapter.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.data.CommentRepository;
import com.dalneno.corelib.bean.Comment;
import com.dalneno.videopaper.widget.ReplySpan;

public class CommentAdapter extends EnhanceRecyclerAdapter {
	
	private long commentTotal = 0;
	
	public CommentAdapter(Context context, int itemCount) {
		super(context, R.layout.feliz_recycleview_item_comment, true);
	}
	
	@Override
	protected final void onBindItem(BaseRecyclerViewHolder holder, int position) {
		super.onBindItem(holder, position);
		
		Comment item = (Comment)getItem(position);
		if(item != null){
			holder.loadImageWithOptions(R.id.iv_avatar, item.avatarUrl, ImageOptions.avatarOptions);
			holder.setText(R.id.tv_name, item.userName);
			holder.setText(R.id.tv_time, item.createTime);
			
			TextView tvSentence = (TextView)holder.findView(R.id.tv_sentence);
			if(item.replyToId > 0){
				// the "@name" prefix of a reply is made clickable
				ReplySpan rs = new ReplySpan();
				rs.setComment(item);
				rs.setOnReplyClickListener(new ReplyClickListener(CommentAdapter.this));
				
				String replyToUsername = "@" + item.replyToName + " ";
				holder.setText(R.id.tv_sentence, replyToUsername + item.content);
				tvSentence.setMovementMethod(LinkMovementMethod.getInstance());
				// Built from the view's current text, so setText above must run first.
				SpannableStringBuilder builder = new SpannableStringBuilder(tvSentence.getText());
				// The span ends one short of the prefix length so the trailing space is not
				// clickable: for replyToName "Ann" the prefix "@Ann " has length 5 and the span
				// covers 0 to 4, which is "@Ann".
				builder.setSpan(rs, 0, replyToUsername.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvSentence.setText(builder);
			} else {
				// Cleared on the plain path because the holder may be reused from a reply row that
				// set LinkMovementMethod; otherwise that row would keep handling link touches.
				tvSentence.setMovementMethod(null);
				holder.setText(R.id.tv_sentence, item.content);
			}
		}
	}

	@Override
	protected final LoadResult createRequest(Bundle data) {
		LoadResult result = null;
		// With no bundle no request is made, and null goes back to the base adapter.
		if(data != null){
			result = CommentRepository.loadComments(data.getString("resId"), page, pageSize);
			// Overwritten on every page load, so it holds the count from the latest response.
			commentTotal = result.getResponse().getTotalCount();
		}
		return result;
	}
	
}
