/*
 * Pages through videos from followed accounts and shows each with its thumbnail, an optional
 * series badge, the uploader's avatar and a favor count. On the first page, loadData resolves a
 * key from the first page of the follow list and keeps it in a static field that later pages
 * reuse. With no key it returns an empty result whose status code is 0. Scan-count events from the
 * event bus raise a per-resource counter that bindItem adds to the favor count from the data, and
 * reset clears those counters. The constructor registers with the bus, so release must be called
 * to stop receiving events.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import nordaria.event.EventBus;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.util.FormatUtils;
import nordaria.image.ImageOptions;
import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.videopaper.R;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.model.VideoInfo;
import com.dalneno.videopaper.data.ResourceKeyResolver;
import com.dalneno.videopaper.data.ResourceRepository;
import com.dalneno.videopaper.data.VideoRepository;

import java.util.HashMap;

/**
 * 关注视频适配器类
 *
 */
public class FollowAdapter extends EnhanceRecyclerAdapter<VideoInfo> implements EventListener {

    /**
     * Shared by every instance and readable through getSessionId; volatile makes a write from one
     * thread visible to others. It is set only when page 1 loads.
     */
    private static volatile String sessionId = null;

    public static String getSessionId() {
        return sessionId;
    }

    private HashMap<String, Long> voteDeltas = new HashMap<String, Long>();
    /**
     * Keyed by resId, this counts scan events received since the last reset.
     */
    private HashMap<String, Long> scanCounts = new HashMap<String, Long>();

    public FollowAdapter(Context context, int pageSize) {
        super(context, pageSize, true);
        EventBus.getInstance().register("event_submit_scan_count", this);
    }

    /**
     * The screen calls this when it closes: the bus no longer keeps or notifies the adapter.
     */
    public void release() {
        EventBus.getInstance().unregister("event_submit_scan_count", this);
    }

    @Override
    public void bindItem(final BaseRecyclerViewHolder holder, int position) {
        super.bindItem(holder, position);
        final VideoInfo data = (VideoInfo) getItem(position);
        holder.displayImage(R.id.iv_video_thumb, data.thumbUrl, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS);
        // Only type 2 shows the series badge.
        if (data.type == 2) {
            holder.setVisibility(R.id.iv_series_badge, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_series_badge, View.GONE);
        }
        holder.displayImage(R.id.iv_user_face, data.avatarUrl, ImageOptions.VIDEO_ROUND_ICON_OPTIONS);

        // Example: favorCount 10 plus two scan events for this resId shows 12; a negative sum
        // shows as 0.
        long addedCount = 0;
        Long scanCount = scanCounts.get(data.resId);
        addedCount += (scanCount == null ? 0 : scanCount);
        long count = addedCount + data.favorCount;
        holder.setText(R.id.tv_favor_num, FormatUtils.format(count >= 0 ? count : 0));
        holder.setVisibility(R.id.container_praise, View.VISIBLE);
    }

    @Override
    public void reset(Bundle args) {
        super.reset(args);
        // Cleared so a reload starts again from the counts in the loaded data.
        scanCounts.clear();
    }

    @Override
    protected LoadResult<VideoInfo> loadData(Bundle args) {
        LoadResult<VideoInfo> res = null;
        // Page 1 resolves the key again, so a refresh picks up changes to the follow list; later
        // pages reuse the stored key.
        if (pageIndex == 1) {
            sessionId = ResourceKeyResolver.resolve(ResourceRepository.loadFollowList(1, null).items);
        }
        if (TextUtils.isEmpty(sessionId)) {
            res = new LoadResult<>();
            res.getStatus().setCode(0);
        } else {
            res = VideoRepository.loadFollowVideos(sessionId, pageIndex, pageSize);
        }
        return res;
    }

    /**
     * 返回当前页
     */
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * 返回当前页条目大小
     */
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public void onEvent(String event, Bundle data) {
        if ("event_unupvote".equals(event)) {
            if (data != null) {
                String videoId = data.getString("videoid");
                voteDeltas.put(videoId, -1L);
            }
            notifyDataSetChanged();
        } else if ("event_upvote".equals(event)) {
            if (data != null) {
                String videoId = data.getString("videoid");
                voteDeltas.put(videoId, 1L);
            }
            notifyDataSetChanged();
        } else if ("event_submit_scan_count".equals(event)) {
            if (data != null) {
                String resId = data.getString("resId");
                Long scanCount = scanCounts.get(resId);
                // The first event for a resId stores 1 and each later one adds 1; a null resId is
                // still a usable HashMap key.
                scanCount = scanCount != null ? Long.valueOf(scanCount + 1L) : Long.valueOf(1L);
                scanCounts.put(resId, scanCount);
                notifyDataSetChanged();
            }
        }
    }

}
