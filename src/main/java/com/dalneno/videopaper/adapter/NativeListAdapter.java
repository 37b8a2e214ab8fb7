/*
 * Builds the on-device list in one request, since no page is passed. A fixed header entry with id
 * "-100" comes first, followed by local items and then local videos from DownloadPathUtils.
 * onBindItem draws the header from a drawable with no duration, more area or play tag. Other rows
 * load their cover; a VideoItem shows its length as "mm:ss" or "h:mm:ss", while a DateHeaderItem
 * shows the play tag.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.net.result.LoadResult;
import nordaria.image.ImageOptions;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.rv.BaseRecyclerViewHolder;
import com.dalneno.videopaper.adapter.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.model.DateHeaderItem;
import com.dalneno.videopaper.model.ListItem;
import com.dalneno.videopaper.model.VideoItem;
import com.dalneno.videopaper.util.DownloadPathUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NativeListAdapter extends EnhanceRecyclerAdapter {
	
	private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
	
	public NativeListAdapter(Context context, int itemCount) {
		super(context, R.layout.feliz_recycleview_item_home);
	}

	@Override
	protected final void onBindItem(BaseRecyclerViewHolder holder, int position) {
		super.onBindItem(holder, position);
		
		ListItem item = (ListItem)getItem(position);
		holder.setText(R.id.tv_title, new String(item.title));
		
		// The header is recognised by the id set in createRequest, so both places must use "-100".
		if("-100".equals(item.id)){
			holder.setVisibility(R.id.rl_more, View.GONE);
			holder.setImageResource(R.id.iv_pic, R.drawable.dalneno_videoplayer_video_header_bg);
			holder.setVisibility(R.id.tv_duration, View.GONE);
			holder.setVisibility(R.id.iv_playtag, View.GONE);
		} else {
			holder.setVisibility(R.id.rl_more, View.VISIBLE);
			holder.loadImageWithOptions(R.id.iv_pic, item.coverUrl, ImageOptions.coverOptions);
			if(item instanceof VideoItem){
				VideoItem vitem = (VideoItem)item;
				// For example, 600,000 ms gives 600 s, shown as "10:00", and 7,200,000 ms gives
				// "2:00:00".
				long secs = vitem.duration / 1000;
				holder.setText(R.id.tv_duration, secs >= 3600
						? String.format(Locale.US, "%d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60)
						: String.format(Locale.US, "%02d:%02d", secs / 60, secs % 60));
				
				holder.setVisibility(R.id.tv_duration, View.VISIBLE);
				holder.setVisibility(R.id.iv_playtag, View.GONE);
				
			} else if(item instanceof DateHeaderItem){
				holder.setText(R.id.tv_duration, "天天");
				holder.setVisibility(R.id.iv_playtag, View.VISIBLE);
				holder.setVisibility(R.id.tv_duration, View.GONE);
			}
		}
		
	}

	@Override
	protected final LoadResult createRequest(Bundle data) {
		List items = DownloadPathUtils.queryLocalItems(AppGlobals.getContext());
		List results = DownloadPathUtils.queryLocalVideos(AppGlobals.getContext());
		
		LoadResult result = new LoadResult();
		// The header entry is added before everything else, so the result always holds at least
		// one item.
		result.getResponse().setResultCode(0);
		
		// header entry at the top of the list
		VideoItem vitem = new VideoItem();
		vitem.id = "-100";
		// Wrapped as a drawable-scheme URI for the image loader, though onBindItem sets the header
		// image directly from the resource.
		vitem.coverUrl = com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.dalneno_videoplayer_video_header_bg));
		vitem.url = "";
		vitem.title = "本机视频";
		result.items.add(vitem);
		
		if(items != null && !items.isEmpty()){
			result.items.addAll(items);
		}
		
		if(results != null && !results.isEmpty()){
			result.items.addAll(results);
		}
		
		return result;
	}

	
}
