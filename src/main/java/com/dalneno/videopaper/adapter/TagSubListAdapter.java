/*
 * Lists videos for the tags passed in the request bundle under "extra_tag_ids". createRequest asks
 * VideoRepository for the current page of those tags and returns null when the bundle or the ids
 * are missing. onBindItem shows cover, title, avatar and a view count. That count is the item's
 * own count plus views counted locally from bus submit events, which refresh clears. release must
 * be called to drop the bus registration.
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
import com.dalneno.videopaper.data.VideoRepository;
import com.dalneno.videopaper.model.VideoItem;

import java.util.HashMap;

public class TagSubListAdapter extends EnhanceRecyclerAdapter implements EventListener {

	/**
	 * Records -1 or 1 per video id from the unvote and upvote events.
	 */
	@SuppressWarnings("rawtypes")
	private HashMap voteChanges = new HashMap();
	
	/**
	 * Extra views per resource id from submit events since the last refresh, added to
	 * item.scanCount when binding.
	 */
	@SuppressWarnings("rawtypes")
	private HashMap scanCounts = new HashMap();
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public TagSubListAdapter(Context context, int itemCount) {
		super(context, R.layout.feliz_recycleview_item_home, true);
		
		EventBus.getInstance().register("event_submit_scan_count", this);
	}

	/**
	 * The screen calls this when it closes: the bus no longer keeps or notifies the adapter.
	 */
	public void release() {
		EventBus.getInstance().unregister("event_submit_scan_count", this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void onBindItem(BaseRecyclerViewHolder holder, int position) {
		super.onBindItem(holder, position);
		
		VideoItem item = (VideoItem)getItem(position);
		//封面
		holder.loadImageWithOptions(R.id.iv_pic, item.coverUrl, ImageOptions.coverOptions);
		holder.setText(R.id.tv_title, item.title);
		//头像
		holder.loadImageWithOptions(R.id.iv_head, item.authorAvatar, ImageOptions.avatarOptions);
		//热度 － 浏览量
		Long value = (Long)scanCounts.get(item.id);
		if(value == null){
			value = 0L;
		}
		// For example, scanCount 0 with 2 local views shows 2; the sum is kept at 0 or above
		// before formatting.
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
		LoadResult result = null;
		
		String tagIds = null;
		if(data != null){
			// An absent key gives null, and TextUtils.isEmpty treats null and "" alike, so both
			// skip the request and return null.
			tagIds = data.getString("extra_tag_ids", null);
			if(!TextUtils.isEmpty(tagIds)){
				result = VideoRepository.loadByTags(tagIds, page, pageSize);
			}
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
				// Each submit event adds one view for its resId: the first stores 1, the next
				// makes it 2.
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
