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

/**
 * Pages through videos found on local storage, 12 per page.
 */
public class LocalListAdapter extends EnhanceRecyclerAdapter {
	
	/**
	 * Duration in ms is formatted as a date, e.g. 95,000 gives "01:35". An hour or more wraps:
	 * 3,700,000 gives "01:40".
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
	
	public LocalListAdapter(Context context, int itemCount) {
		super(context, R.layout.feliz_recycleview_item_medialist, true);
		
		setPageSize(12);
	}

	@Override
	protected final void onBindItem(BaseRecyclerViewHolder holder, int position) {
		super.onBindItem(holder, position);
		
		VideoItem item = (VideoItem)getItem(position);
		holder.loadImage(R.id.iv_pic, item.coverUrl);
		holder.setText2(R.id.tv_title, item.title);
		
		holder.setVisibility(R.id.tv_duration, View.VISIBLE);
		holder.setText2(R.id.tv_duration, timeFormat.format(new Date(item.duration)));
		
		//视频内容类型
		int videoType = item.videoType;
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
			// Code 0 marks success even when the scan finds nothing, so an empty page is not an
			// error.
			result.getResponse().setResultCode(0);
			
			if(items != null && !items.isEmpty()){
				result.items.addAll(items);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Null when the scan threw.
		return result;
	}


}
