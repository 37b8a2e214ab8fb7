/*
 * Shows a paged list of media items for one topic and binds a thumbnail, badges and a favour count
 * for each row. Each page is loaded through ContentApi.loadTopicResources with the inherited
 * pageIndex and pageSize. onDataLoaded then either replaces the list, clearing the per-id scan
 * counts and seen ids, or appends to it, and redraws everything. Bus events delivered to dealEvent
 * update the local maps and trigger a rebind, so the count shown on a row is the server value plus
 * the locally counted scan events. setMode picks the row style: mode 1 is the compact style, and
 * any other value, including the default 0, shows the full one.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapterNew;
import com.dalneno.corelib.rv.IndexedDataSource;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.AppPreferences;

import nordaria.api4.ContentApi;
import nordaria.common.EntryNameCodec;
import nordaria.core2.ListResult;
import nordaria.event.EventListener;
import nordaria.image.ImageOptions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 话题页最新、精彩视频列表 - adapter
 */
public class TopicNewestAdapter extends EnhanceRecyclerAdapterNew<MediaItem>
                implements IndexedDataSource<MediaItem>, EventListener {
    /**
     * Vote state per video id, set to 1 or -1 by the upvote events in dealEvent.
     */
    private HashMap<String, Long> votes = new HashMap<>();
    /**
     * Scan event counts per resource id. dealEvent increments them, onBindHolder adds them to
     * favorCount, and resetItems clears them when the list is replaced.
     */
    private HashMap<String, Long> scanCounts = new HashMap<>();
    /**
     * Ids accepted by tryAddVideo. They are cleared together with scanCounts on reset, so an id
     * seen on an earlier load is accepted again afterwards.
     */
    private Set<String> seenIds = new HashSet<>();
    private String topicId;
    /** 标题模式， 手机模式  */
    private int mode;

    /**
     * Delegates to getItemAt, which calls super.getDataItem. That lets the indexed data source
     * read the base storage without recursing into this override.
     */
    @Override
    public MediaItem getDataItem(int position) {
        return getItemAt(position);
    }

    public TopicNewestAdapter(Context context, int layoutId, String topicId) {
        super(context, layoutId, true);
        // Registers itself as the indexed data source, so the base adapter reads items back
        // through getDataItem.
        setIndexedDataSource(this);
        this.topicId = topicId;
    }

    @Override
    public void onBindHolder(BaseRecyclerViewHolder holder, int position) {
        super.onBindHolder(holder, position);
        MediaItem item = getItemAt(position);
        holder.setItemData(item);

        holder.setImage(R.id.iv_video_thumb, item.thumbUrl, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS);
        // resourceType 2 shows the series badge and every other value hides it, so a recycled
        // holder does not keep a badge from an earlier row.
        if (item.resourceType == 2) {
            holder.setVisibility(R.id.iv_series_badge, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_series_badge, View.GONE);
        }

        // 赞 item
        holder.setOnClickListener(R.id.container_praise, holder);

        // adType 1 marks an ad row. It hides the praise area and avatar and shows the ad title
        // prefixed with "#" next to the ad label.
        if (item.adType == 1) {
            //广告
            holder.setVisibility(R.id.container_praise, View.GONE);
            // 最右部用户头像和点赞总数 、 点赞
            holder.setVisibility(R.id.iv_user_face_rl, View.GONE);
            holder.setVisibility(R.id.iv_ad_title, View.VISIBLE);
            holder.setVisibility(R.id.iv_ad_flag, View.VISIBLE);
            holder.setText(R.id.iv_ad_title, "#" + item.adTitle);
            holder.setText(R.id.iv_ad_flag, item.adLabel);
        } else {
            holder.setVisibility(R.id.iv_ad_flag, View.GONE);
            holder.setVisibility(R.id.iv_ad_title, View.GONE);
            //普通视频
            holder.setVisibility(R.id.container_praise, View.VISIBLE);
            // Compact mode hides the count, the avatar and the favour icon. It reuses the ad flag
            // view as an empty NEW badge with a red background when newFlag is 1.
            if (mode == 1) {
                holder.setVisibility(R.id.tv_favor_num, View.GONE);
                holder.setVisibility(R.id.iv_user_face_rl, View.GONE);
                holder.setVisibility(R.id.iv_favor, View.GONE);
                if (item.newFlag == 1){
                    // 如果是NEW角标
                    holder.setText(R.id.iv_ad_flag, "");
                    holder.setVisibility(R.id.iv_ad_flag, View.VISIBLE);
                    holder.getView(R.id.iv_ad_flag).setBackgroundResource(R.drawable.item_latest_fregment_ad_flag_red_bg);
                } else {
                    // 没有角标
                    holder.setVisibility(R.id.iv_ad_flag, View.GONE);
                }
            } else {
                holder.setVisibility(R.id.iv_favor, View.VISIBLE);
                holder.setVisibility(R.id.tv_favor_num, View.VISIBLE);
                // 最右部用户头像和点赞总数 、 点赞
                holder.setVisibility(R.id.iv_user_face_rl, View.VISIBLE);

                // 点赞
                Long totalVote = scanCounts.get(item.id);
                // The shown count is the scanCounts entry (0 when absent) plus item.favorCount,
                // clamped at 0. For example, 3 recorded scans and favorCount 10 show 13, while
                // favorCount -5 with no scans shows 0.
                if (totalVote == null) {
                    totalVote = 0l;
                }
                totalVote += item.favorCount;
                if (totalVote < 0) {
                    totalVote = 0l;
                }
                holder.setText(R.id.tv_favor_num, EntryNameCodec.formatCount(totalVote));
                holder.setImage(R.id.iv_user_face, item.userIcon,
                                ImageOptions.VIDEO_ROUND_ICON_OPTIONS);
            }
        }
    }

    @Override
    protected ListResult<MediaItem> loadData(Bundle bundle) {
        return ContentApi.loadTopicResources(0, topicId, pageIndex, pageSize);
    }

    @Override
    public void reload(Bundle bundle) {
        // While a load is in flight the page counter is left as is, so this request continues from
        // the current page. reload() and reloadWithArgs reset the counter unconditionally.
        if (!isLoading())
            resetPage();
        loadPage(bundle, false);
    }

    public void reload() {
        resetPage();
        loadPage(null, false);
    }

    /**
     * Reads straight from the base adapter, bypassing the getDataItem override above.
     */
    public MediaItem getItemAt(int position) {
        return super.getDataItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void reloadWithArgs(Bundle initParams) {
        resetPage();
        loadPage(initParams, false);
    }

    @Override
    protected int onDataLoaded(ListResult result, boolean append) {
        int errorCode = 0;
        // A null result reports -11 and a failed page reports the server's error code. In both
        // cases onLoadFailed runs and the list is left untouched.
        if (result == null || !result.getPageInfo().isSuccess()) {
            onLoadFailed();
            errorCode = result == null ? -11
                            : result.getPageInfo().getErrorCode();
        } else {
            // Stores the page index of each successful load in the app preferences.
            AppPreferences.getInstance().setTopicPage(pageIndex);
            List items = result.items;
            // A missing or empty page returns -10 but is still passed to resetItems or
            // appendItems, so a non-append load with no items still goes through setData.
            if (items == null || items.isEmpty()) {
                errorCode = -10;
            }
            if (append) {
                appendItems(items);
            } else {
                resetItems(items);
            }
            notifyDataSetChanged();
        }

        return errorCode;
    }

    /**
     * 列表数据重置
     * @param items 列表数据
     */
    private void resetItems(List<MediaItem> items) {
        // Replacing the list drops the locally counted scans and seen ids, so they apply only to
        // the current data.
        scanCounts.clear();
        seenIds.clear();
        setData(items);
    }

    /**
     * 添加item
     * @param items 列表数据
     */
    private void appendItems(List<MediaItem> items) {
        addItems(items);
    }

    @Override
    public void dealEvent(String tag, Bundle args) {
        // Each tag reads its id from args, and a null Bundle skips the map update. The vote tags
        // redraw the list even then, while the scan tag redraws only when args is present.
        if ("event_unupvote".equals(tag)) {
            if (args != null) {
                String videoId = args.getString("videoid");
                votes.put(videoId, -1l);
            }
            notifyDataSetChanged();
        } else if ("event_upvote".equals(tag)) {
            if (args != null) {
                String videoId = args.getString("videoid");
                votes.put(videoId, 1l);
            }
            notifyDataSetChanged();
        } else if ("event_submit_scan_count".equals(tag)) {
            if (args != null) {
                String scanId = args.getString("resId");
                Long count = scanCounts.get(scanId);
                // A new id starts at 1 and grows by one per event; three events for the same resId
                // leave 3.
                if (count != null)
                    count++;
                else
                    count = 1l;
                scanCounts.put(scanId, count);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns true only for a non-null item whose id has not been recorded since the last reset,
     * and records that id. A null item or a repeated id returns false.
     */
    public boolean tryAddVideo(List<MediaItem> collection, MediaItem item) {
        boolean ret = false;
        if (item != null && !seenIds.contains(item.id)) {
            seenIds.add(item.id);
            ret = true;
        }
        return ret;
    }

    /**
     * 设置标题模式 和 手机模式
     * @param mode 模式类型
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getPageType() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }
}
