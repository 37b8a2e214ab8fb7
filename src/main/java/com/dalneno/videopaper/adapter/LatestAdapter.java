/*
 * Drives the latest-videos feed. The base adapter calls createRequest for the current page, and
 * onLoadResult saves that page in preferences, replaces or appends the list and returns an error
 * code. The constructor resumes from the saved page when the last refresh was within twelve hours,
 * otherwise it starts at 0. Items are deduplicated by id through accept, which shares seenIds with
 * onLoadResult. View counts submitted on the event bus are added per id until the list is
 * replaced, and release must be called to drop the bus registration.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import nordaria.event.EventBus;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.corelib.util.FormatUtils;
import nordaria.image.ImageOptions;
import com.dalneno.corelib.util.prefs.ThrottleKeys;
import com.dalneno.corelib.util.prefs.ActionReporter;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.rv.BaseRecyclerViewHolder;
import com.dalneno.videopaper.adapter.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.adapter.rv.ItemListener;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.data.VideoRepository;
import com.dalneno.videopaper.model.VideoItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LatestAdapter extends EnhanceRecyclerAdapter implements EventListener, ItemListener {
	
	/**
	 * Records -1 or 1 per video id from the unvote and upvote events.
	 */
	@SuppressWarnings("rawtypes")
	private HashMap voteChanges = new HashMap();
	
	/**
	 * Extra views per resource id counted from submit events since the list was last replaced;
	 * added to item.scanCount when binding.
	 */
	@SuppressWarnings("rawtypes")
	private HashMap scanCounts = new HashMap();
	
	/**
	 * Ids already accepted into the list; accept rejects any item whose id is in here.
	 */
	private Set seenIds = new HashSet();
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public LatestAdapter(Context context, int itemCount) {
		super(context, R.layout.feliz_recycleview_item_home, true);
		
		// accept below serves as the filter for incoming items.
		setItemFilter(this);
		
		EventBus.getInstance().register("event_submit_scan_count", this);
		//初始化page
		page = AppPreferences.getInstance().getLatestPage();
		// Twelve hours in milliseconds: 1000 × 60 × 60 × 12 = 43,200,000.
		long refreshTime = 1000L * 60 * 60 * 12;
		if(ActionReporter.isWithin(refreshTime, ThrottleKeys.LATEST)){
			// Stepped back by one because refresh calls incrementPage before loading.
			page --;
		} else {
			ActionReporter.markRefreshed(ThrottleKeys.LATEST);
			page = 0;
		}
		// Keeps the page from going negative when the saved page was 0 and was stepped back.
		page = page < 0 ? 0 : page;
	}

	/**
	 * The screen calls this when it closes: the bus no longer keeps or notifies the adapter.
	 */
	public void release() {
		EventBus.getInstance().unregister("event_submit_scan_count", this);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final void onBindItem(BaseRecyclerViewHolder holder, int position) {
		super.onBindItem(holder, position);
		
		VideoItem item = (VideoItem)getItem(position);
		holder.setTag(item);
		//封面
		holder.loadImageWithOptions(R.id.iv_pic, item.coverUrl, ImageOptions.coverOptions);
		//视频内容类型
		int videoType = item.videoType;
		if(videoType == 2){
			holder.setVisibility(R.id.iv_playtag, View.VISIBLE);
		} else {
			holder.setVisibility(R.id.iv_playtag, View.GONE);
		}
		//..more
		View moreView = holder.findView(R.id.iv_more);
		if(moreView != null){
			moreView.setTag(holder);
		}
		//头像
		holder.loadImageWithOptions(R.id.iv_head, item.authorAvatar, ImageOptions.avatarOptions);
		//热度 － 浏览量
		Long value = (Long)scanCounts.get(item.id);
		if(value == null){
			value = 0L;
		}
		// The shown count is the server count plus views counted locally: scanCount 120 with 3
		// submitted views shows 123, and a negative sum shows as 0.
		final long count = item.scanCount + value;
		holder.setText(R.id.tv_chick_count, FormatUtils.formatCount(count >= 0 ? count : 0));
		holder.setVisibility(R.id.iv_more, View.VISIBLE);
	}

	/** The page last asked for. */
	public final int getLastPage() {
		return page;
	}

	@Override
	protected final LoadResult createRequest(Bundle data) {
		return VideoRepository.loadLatest(page, pageSize);
	}

	@Override
	public final void refresh(Bundle data) {
		if(noMoreData){	//上一刷新提示没有更多资源，直接从0开始新资源
			resetPage();
		}
		incrementPage();
		load(data, false);
	}
	
	/**
	 * Unlike refresh, always calls resetPage before incrementPage, whatever noMoreData says.
	 */
	public final void reload(Bundle data) {
		resetPage();
		incrementPage();
		load(data, false);
	}

	@Override
	protected final int onLoadResult(LoadResult result, boolean appended) {
		int err = 0;
		// On failure decrementPage undoes the step taken before loading. The error is -11 when
		// there is no result, otherwise the server's result code.
		if(result == null || !result.getResponse().isSuccess()){
			decrementPage();
			err = result == null ? -11 : result.getResponse().getResultCode();
		} else {
			// Saved only on success; this is the value the constructor reads back to resume.
			AppPreferences.getInstance().setLatestPage(page);
			
			final List results = result.items;
			// A successful but empty page returns -10, while the data is still applied below.
			err = results == null || results.isEmpty() ? -10 : 0;
			
			if(appended){
				appendData(results);
			} else {
				//清空计数
				scanCounts.clear();
				// Cleared along with the counts so items of the replaced list are accepted again
				// by accept.
				seenIds.clear();
				
				setData(results);
			}
			notifyDataSetChanged();
		}
		
		return err;
	}
	
	@SuppressWarnings({ "unchecked" })
	@Override
	public final void onEvent(String action, Bundle extra) {
		// Vote events only record a change and redraw; the constructor registers only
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

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public final boolean accept(List list, Object obj) {
		VideoItem item = (VideoItem)obj;
		if(item != null && !seenIds.contains(item.id)){
			seenIds.add(item.id);
			return true;
		}
		return false;
	}

}
