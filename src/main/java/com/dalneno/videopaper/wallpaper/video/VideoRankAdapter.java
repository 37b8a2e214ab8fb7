/*
 * Feeds a three-column ranking grid of video wallpapers from paged calls to ContentApi, filtered
 * by a free flag and a sort order. loadData runs once per page. It drops items whose resId was
 * already seen and appends the rest to rankItems. On page 1 it also folds the first three results
 * into the first item's subItems, so position 0 renders as a single header row. bindItemView picks
 * header or card binding by view type, and header clicks report only a slot index 0 to 2 through
 * OnTopRowClickListener, which the host resolves against rankItems; attach and detach start and
 * stop the header row's GIFs.
 */
package com.dalneno.videopaper.wallpaper.video;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.R;

import nordaria.api4.ContentApi;
import nordaria.core2.ListResult;
import nordaria.image.ImageOptions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 视频壁纸榜单列表适配器
 */
public class VideoRankAdapter extends EnhanceRecyclerAdapter {

    /**
     * View type ids: getItemViewType gives ITEM_TYPE_HEADER only to position 0, and every other
     * position gets ITEM_TYPE_NORMAL.
     */
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_HEADER = 1;

    /**
     * Sort order values are passed straight to ContentApi.loadFilteredResources; setSortOrder only
     * takes effect on the next loadData call.
     */
    public static final int SORT_ORDER_WEEKLY = 1;

    public static final int SORT_ORDER_MONTHLY = 2;

    public static final int SORT_ORDER_TOTAL = 3;

    /**
     * Layout resolver.
     */
    private static BaseRecyclerAdapter.ItemViewTypeProvider itemLayoutResolver = new BaseRecyclerAdapter.ItemViewTypeProvider() {

        // Maps a view type to its layout; any type other than the two known ones yields layout id
        // 0.
        @Override
        public int getLayoutId(int typeId) {
            int layoutId = 0;
            switch (typeId) {

                case ITEM_TYPE_NORMAL:
                    layoutId = R.layout.item_wallpaper_video_card;
                    break;
                case ITEM_TYPE_HEADER:
                    layoutId = R.layout.video_rank_header_item;
                    break;
            }

            return layoutId;
        }

        // Returns ITEM_TYPE_NORMAL for every id; the header type is assigned by this adapter's
        // getItemViewType instead.
        @Override
        public int getItemType(int itemTypeId) {
            return ITEM_TYPE_NORMAL;
        }
    };
    private boolean free;
    private int sortOrder = SORT_ORDER_WEEKLY;
    /**
     * Every deduplicated item in load order, including the three folded into the header, so
     * indexes 0 to 2 line up with the header row's click slots.
     */
    private List<MediaItem> rankItems = new ArrayList<>();
    /**
     * resIds seen since the last refresh, used to skip repeats across pages; refresh clears it so
     * a new load starts empty.
     */
    private Set<String> loadedIds = new HashSet<>();
    private OnTopRowClickListener rankClickListener;

    /**
     * Ctor.
     *
     * @param context ctx
     * @param isFree  boolean
     */
    public VideoRankAdapter(Context context, Boolean isFree) {
        super(context, itemLayoutResolver);
        free = isFree;
        // Paging is on from the start; the fragment triggers loadMore from its item-select
        // callback.
        setLoadMoreEnabled(true);
    }

    public List<MediaItem> getRankItems() {
        return rankItems;
    }

    public void setOnTopRowClickListener(OnTopRowClickListener rankClickListener) {
        this.rankClickListener = rankClickListener;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    @Override
    public void bindItemView(BaseRecyclerViewHolder holder, int position) {
        super.bindItemView(holder, position);
        // Nothing is bound when no item exists at the position.
        MediaItem item = getRankItem(position);
        if (item != null) {
            switch (holder.getViewType()) {

                case ITEM_TYPE_NORMAL:
                    bindItem(holder, item);
                    break;
                case ITEM_TYPE_HEADER:
                    // The header shows subItems, not the item itself; after page 1 they hold the
                    // first three results, this item included.
                    bindTopRow(holder, item.subItems);
                    break;
                default:
                    break;
            }
        }

    }

    private void bindTopRow(BaseRecyclerViewHolder holder, List<MediaItem> pageItems) {

        // With null or empty subItems the row is left as it was and gets no listeners.
        if (pageItems == null || pageItems.isEmpty()) {
            return;
        }

        VideoRankTopRow rankRow = holder.findView(R.id.view_imagerow);

        //点击事件处理
        List<View.OnClickListener> listeners = new ArrayList<>();
        // One listener per shown item, at most three, each reporting its fixed slot; for example
        // two items give listeners for slots 0 and 1 only.
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rankClickListener != null) {
                    rankClickListener.onItemClick(0);
                }
            }
        });

        if (pageItems.size() > 1) {
            listeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rankClickListener != null) {
                        rankClickListener.onItemClick(1);
                    }
                }
            });
        }

        if (pageItems.size() > 2) {
            listeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rankClickListener != null) {
                        rankClickListener.onItemClick(2);
                    }
                }
            });
        }
        rankRow.setPageItems(pageItems, listeners);
    }

    private void bindItem(BaseRecyclerViewHolder holder, MediaItem item) {
        holder.setData(item);
        holder.loadImage(R.id.iv_wallpaper_thumb,
                item.thumbUrl,
                ImageOptions.VIDEO_ROUNDED_OPTIONS);
        // Price and info overlays are hidden on rank cards, and thumbnail clicks are routed to the
        // holder, which acts as the listener.
        holder.setVisibility(R.id.layout_price_info, View.GONE);
        holder.setVisibility(R.id.layout_info, View.GONE);
        holder.setClickListener(R.id.iv_wallpaper_thumb, holder);
    }

    @Override
    protected ListResult<MediaItem> loadData(Bundle bundle) {
        // free becomes 1 or 0 for the request; pageIndex and pageSize come from the base adapter.
        ListResult<MediaItem> result = ContentApi.loadFilteredResources(
                free ? 1 : 0,
                sortOrder,
                "",
                pageIndex,
                pageSize);

        if (rankItems == null) {
            rankItems = new ArrayList<MediaItem>();
        }
        if (1 == pageIndex) {
            // 每次刷新数据的时候清空列表
            rankItems.clear();
        }
        // 按壁纸ID去重
        if (result != null && result.items != null && !result.items.isEmpty()) {
            // A null entry or an already-seen resId is kept out of rankItems, though it stays in
            // result.items.
            for (int i = 0; i < result.items.size(); i++) {
                if (result.items.get(i) != null &&
                        !loadedIds.contains(result.items.get(i).resId)) {
                    loadedIds.add(result.items.get(i).resId);
                    rankItems.add(result.items.get(i));
                }
            }
        }

        // 第一页时把前三个放进首项，作为头部一排显示
        if (1 == pageIndex) {
            // 返回数量不少于页大小时，标记还有下一页
            if (result != null && result.items != null && result.items.size() >= pageSize) {
                // Example: with pageSize 30 and 30 items returned, hasNext is forced true whatever
                // the paging said.
                result.getPaging().hasNext = true;
            }
            // With fewer than three items on page 1 nothing is folded, yet position 0 is still
            // typed as header and binds from its own subItems.
            if (result != null && result.items != null && result.items.size() >= 3) {
                List<MediaItem> items = new ArrayList<>();
                items.add(result.items.get(0));
                items.add(result.items.get(1));
                items.add(result.items.get(2));
                // subItems lists items 0, 1 and 2, so the header's first slot repeats the item
                // that carries it.
                result.items.get(0).subItems.addAll(items);

                // 第二、三项已并入头部，从列表中移除
                result.items.remove(1);
                // Removing index 1 twice drops the original items 1 and 2, since the old item 2
                // shifts down after the first removal; rankItems still keeps all three.
                result.items.remove(1);

            }
        }
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_HEADER;
        }
        return ITEM_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Casts the base adapter's item; getItem delegates here.
     */
    public MediaItem getRankItem(int position) {
        return (MediaItem) super.getItem(position);
    }

    @Override
    public Object getItem(int position) {
        return getRankItem(position);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void refresh(Bundle extra) {
        // Seen ids are cleared before the base refresh so the reload can add back items that were
        // shown before.
        loadedIds.clear();
        super.refresh(extra);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Attach and detach go through the public onRow methods, which also call the base
        // implementations.
        onRowAttached((BaseRecyclerViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        onRowDetached((BaseRecyclerViewHolder) holder);
    }

    public void onRowAttached(BaseRecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The null check skips rows without view_imagerow, so only a row holding the top row
        // starts or stops GIFs.
        VideoRankTopRow rankRow = holder.findView(R.id.view_imagerow);
        if (rankRow != null) {
            rankRow.startGifs();
        }

    }

    public void onRowDetached(BaseRecyclerViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        VideoRankTopRow rankRow = holder.findView(R.id.view_imagerow);
        if (rankRow != null) {
            rankRow.stopGifs();
        }
    }

    /**
     * Receives the header slot index 0 to 2, not an adapter position.
     */
    public interface OnTopRowClickListener {

        public void onItemClick(int pos);
    }

}
