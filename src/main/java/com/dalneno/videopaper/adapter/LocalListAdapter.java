/*
 * Lists videos stored on the device, twelve per page. createRequest asks DownloadPathUtils for the
 * current page of local videos and wraps them in a LoadResult with result code 0. onBindItem shows
 * cover, title, a formatted duration, and a play tag for video type 2.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.rv.BaseRecyclerViewHolder;
import com.dalneno.videopaper.adapter.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.model.VideoItem;
import com.dalneno.videopaper.util.DownloadPathUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocalListAdapter extends EnhanceRecyclerAdapter {
	
	private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
	
	public LocalListAdapter(Context context, int itemCount) {
		super(context, R.layout.feliz_recycleview_item_medialist, true);
		
		// This 12 is the pageSize passed to queryLocalVideoPage on every request.
		setPageSize(12);
	}

	@Override
	protected final void onBindItem(BaseRecyclerViewHolder holder, int position) {
		super.onBindItem(holder, position);
		
		VideoItem item = (VideoItem)getItem(position);
		holder.loadImage(R.id.iv_pic, item.coverUrl);
		holder.setText(R.id.tv_title, item.title);
		
		holder.setVisibility(R.id.tv_duration, View.VISIBLE);
		// Duration in ms, e.g. 95,000 gives "01:35" and 3,725,000 gives "1:02:05".
		long secs = item.duration / 1000;
		holder.setText(R.id.tv_duration, secs >= 3600
				? String.format(Locale.US, "%d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60)
				: String.format(Locale.US, "%02d:%02d", secs / 60, secs % 60));
		
		//视频内容类型
		int videoType = item.videoType;
		// Video type 2 shows the play tag; any other type hides it, which also resets recycled
		// rows.
		if(videoType == 2){
			holder.setVisibility(R.id.iv_playtag, View.VISIBLE);
		} else {
			holder.setVisibility(R.id.iv_playtag, View.GONE);
		}
	}


	@Override
	protected final LoadResult createRequest(Bundle data) {
		LoadResult result = null;
		//扫描本地视频列表
		try {
			List items = DownloadPathUtils.queryLocalVideoPage(AppGlobals.getContext(), page, pageSize);
			
			result = new LoadResult();
			// Code 0 is set before items are added, so a device with no videos still yields a
			// successful result with no items.
			result.getResponse().setResultCode(0);
			
			if(items != null && !items.isEmpty()){
				result.items.addAll(items);
			}
			
		} catch (Exception e) {
			// Any exception from the query leaves result null, and null is returned in place of a
			// result.
			e.printStackTrace();
		}
		
		return result;
	}


}
