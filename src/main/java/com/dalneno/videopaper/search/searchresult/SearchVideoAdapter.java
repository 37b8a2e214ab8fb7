/*
 * Binds video search results into tiles and keeps local per-video counts fed by EventBus events.
 * The first constructor registers for scan-count events and starts paging at 1. loadData requests
 * the current page for the shared keyword using the base class's pageIndex and pageSize. dealEvent
 * handles upvote, un-upvote and scan-count events, and onBindItem adds the scan counts to each
 * item's favorCount when drawing. refresh empties both the visible list and the scan counts.
 */
package com.dalneno.videopaper.search.searchresult;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.search.SearchResultView;

import nordaria.common.EntryNameCodec;
import nordaria.api4.ContentApi;
import nordaria.core2.ListResult;
import nordaria.event.EventBus;
import nordaria.event.EventListener;
import nordaria.image.ImageOptions;

import java.util.HashMap;

/**
 * 视频
 */
public class SearchVideoAdapter extends EnhanceRecyclerAdapter<MediaItem> implements EventListener {
    /**
     * Maps a video id to 1 or -1, written by dealEvent for upvote and un-upvote events.
     */
    private HashMap<String, Long> upvotes = new HashMap<String, Long>();
    /**
     * Maps a resId to the number of scan-count events received since the last refresh.
     */
    private HashMap<String, Long> scanCounts = new HashMap<String, Long>();

    public SearchVideoAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId, true);
        EventBus.getInstance().register("event_submit_scan_count", this);
        pageIndex = 1;
    }

    /**
     * This constructor neither registers with the EventBus nor sets pageIndex.
     */
    public SearchVideoAdapter(Context context, BaseRecyclerAdapter.ItemViewTypeProvider typeProvider) {
        super(context, typeProvider);
    }

    @Override
    public void onBindItem(BaseRecyclerViewHolder holder, int position) {
        super.onBindItem(holder, position);
        MediaItem item = getItem(position);
        holder.setImage(R.id.iv_video_thumb, item.thumbUrl, ImageOptions.IMAGE_UNIT_ITEM_OPTIONS);
        // resType 2 shows the series badge; any other value hides it.
        if (item.resType == 2) {
            holder.setVisibility(R.id.iv_series_badge, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_series_badge, View.GONE);
        }

        holder.setVisibility(R.id.iv_user_face_rl, View.GONE);
        holder.setImage(R.id.iv_user_face, item.userIcon, ImageOptions.VIDEO_ROUND_ICON_OPTIONS);

        // Example: favorCount 10 with 3 scan events shows 13. A negative sum is clamped to 0
        // before formatting.
        Long scanCount = scanCounts.get(item.resId);
        long scanCountValue = scanCount == null ? 0 : scanCount;
        long upvoteCount = item.favorCount + scanCountValue;
        upvoteCount = upvoteCount >= 0 ? upvoteCount : 0;
        holder.setText(R.id.tv_favor_num, EntryNameCodec.formatCount(upvoteCount));

        // The name text is still set while hidden, so making it visible later shows current data.
        holder.setVisibility(R.id.container_praise, View.GONE);
        holder.setVisibility(R.id.box_user_face, View.GONE);
        holder.setVisibility(R.id.tv_user_name, View.GONE);
        holder.setText(R.id.tv_user_name, item.userName);
        holder.setVisibility(R.id.tv_video_desc, View.VISIBLE);
        holder.setText(R.id.tv_video_desc, item.desc);
    }

    @Override
    public void refresh(Bundle extras) {
        // The list is emptied before super.refresh. Scan counts are cleared after it, so tiles
        // drawn for the new results start from the server's counts.
        getDataList().clear();
        notifyDataSetChanged();
        super.refresh(extras);
        scanCounts.clear();
    }

    @Override
    protected ListResult<MediaItem> loadData(Bundle extras) {
        return ContentApi.searchVideos(SearchResultView.keyword, pageIndex, pageSize);
    }


    @Override
    public void dealEvent(String eventType, Bundle bundleData) {
        // For upvote events a null bundle still causes a redraw, but nothing is recorded.
        if ("event_unupvote".equals(eventType)) {
            if (null != bundleData) {
                String videoId = bundleData.getString("videoid");
                upvotes.put(videoId, -1L);
            }
            notifyDataSetChanged();
        } else if ("event_upvote".equals(eventType)) {
            if (null != bundleData) {
                String videoId = bundleData.getString("videoid");
                upvotes.put(videoId, 1L);
            }
            notifyDataSetChanged();
        } else if ("event_submit_scan_count".equals(eventType)) {
            // The first event for a video stores 1 and each later one adds one. A null bundle is
            // ignored without a redraw.
            if (null != bundleData) {
                String videoId = bundleData.getString("resId");
                Long scanCount = scanCounts.get(videoId);
                if (null != scanCount) {
                    scanCount++;
                } else {
                    scanCount = 1L;
                }
                scanCounts.put(videoId, scanCount);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Exposes the base class's current page index.
     */
    public int getPage() {
        return pageIndex;
    }
}
