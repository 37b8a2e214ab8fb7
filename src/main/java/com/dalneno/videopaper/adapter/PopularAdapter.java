/*
 * Feeds the popular list filtered by the user's followed tags. When page is 1, createRequest
 * fetches the followed tags and joins them into a comma list kept in tagIds, which later pages
 * reuse. With no tags it returns an empty successful result without calling VideoRepository. View
 * counts from the event bus are added to each item's count until refresh clears them, and release
 * must be called to drop the bus registration.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import nordaria.event.EventBus;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.corelib.util.FormatUtils;
import nordaria.image.ImageOptions;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.rv.BaseRecyclerViewHolder;
import com.dalneno.videopaper.adapter.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.data.CommentRepository;
import com.dalneno.videopaper.data.VideoRepository;
import com.dalneno.videopaper.model.VideoItem;

import java.util.Collection;
import java.util.HashMap;

public class PopularAdapter extends EnhanceRecyclerAdapter implements EventListener {
	
	/**
	 * Written only when page is 1 and read on every request, so pages after the first use the tags
	 * fetched for the first.
	 */
	private volatile String tagIds = null;
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private HashMap voteChanges = new HashMap();
	
	/**
	 * Extra views per resource id from submit events, added to item.scanCount when binding.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private HashMap scanCounts = new HashMap();
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public PopularAdapter(Context context, int itemCount) {
		super(context, R.layout.feliz_recycleview_item_home, true);
		
		EventBus.getInstance().register("event_submit_scan_count", this);
	}

	/**
	 * The screen calls this when it closes: the bus no longer keeps or notifies the adapter.
	 */
	public void release() {
		EventBus.getInstance().unregister("event_submit_scan_count", this);
	}
	
	@SuppressWarnings({ "unchecked" })
	@Override
	public final void onBindItem(BaseRecyclerViewHolder holder, int position) {
		super.onBindItem(holder, position);
		
		VideoItem item = (VideoItem)getItem(position);
		//封面
		holder.loadImageWithOptions(R.id.iv_pic, item.coverUrl, ImageOptions.coverOptions);
		//视频内容类型
		int videoType = item.videoType;
		if(videoType == 2){
			holder.setVisibility(R.id.iv_playtag, View.VISIBLE);
		} else {
			holder.setVisibility(R.id.iv_playtag, View.GONE);
		}
		//头像
		holder.loadImageWithOptions(R.id.iv_head, item.authorAvatar, ImageOptions.avatarOptions);
		//热度 － 浏览量
		Long value = (Long)scanCounts.get(item.id);
		if(value == null){
			value = 0L;
		}
		// The server count plus local views, e.g. 40 and 2 shows 42; a negative sum is shown as 0.
		final long count = item.scanCount + value;
		holder.setText(R.id.tv_chick_count, FormatUtils.formatCount(count >= 0 ? count : 0));
		holder.setVisibility(R.id.iv_more, View.VISIBLE);
	}
	
	@Override
	public final void refresh(Bundle data) {
		super.refresh(data);
		// Local counts are dropped on each refresh.
		scanCounts.clear();
	}

	@Override
	protected final LoadResult createRequest(Bundle data) {
		// on the first page the tag ids are fetched again
		if(page == 1){
			LoadResult r = CommentRepository.loadFollowTags(1, null);
			final Collection follows = r.items;
			
			StringBuffer buffer = new StringBuffer();
			
			if(follows != null && follows.size() > 0){
				// Null entries are skipped: tags 3, null, 7 build "3,7,".
				for(Object follow : follows){
					if(follow == null){
						continue;
					}
					buffer.append(follow);
					buffer.append(",");
				}
			}
			
			// Removes the trailing comma, turning "3,7," into "3,7"; skipped when nothing was
			// appended, so no tags give an empty string.
			if(buffer.length() > 0){
				buffer.deleteCharAt(buffer.length() - 1);
			}
			
			tagIds = buffer.toString();
		}
		
		LoadResult result;
		
		// Empty tagIds gives code 0 with no items instead of a request.
		if(!TextUtils.isEmpty(tagIds)){
			result = VideoRepository.loadPopular(tagIds, page, pageSize);
		} else {
			result = new LoadResult();
			result.getResponse().setResultCode(0);
		}
		
		return result;
	}
	
	@SuppressWarnings({ "unchecked" })
	@Override
	public final void onEvent(String action, Bundle extra) {
		// Vote events only record the change and redraw; the constructor registers only
		// event_submit_scan_count with the bus.
		if("event_unupvote".equals(action)){
			if(extra != null){
				final String videoId = extra.getString("videoid");
				voteChanges.put(videoId, -1L);
			}
			notifyDataSetChanged();
		} else if("event_upvote".equals(action)){
			if(extra != null){
				final String videoId = extra.getString("videoid");
				voteChanges.put(videoId, 1L);
			}
			notifyDataSetChanged();
		} else if("event_submit_scan_count".equals(action)){
			if(extra != null){
				// Each submit event adds one view for its resId, starting at 1.
				final String resId = extra.getString("resId");
				Long value = (Long)scanCounts.get(resId);
				if(value != null){
					++value;
				} else {
					value = 1L;
				}
				scanCounts.put(resId, value);
				notifyDataSetChanged();
			}
		}
	}
	
}
