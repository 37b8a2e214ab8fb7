/*
 * Supplies paged data and card bindings for a two-column video wallpaper list. requestData reads
 * the page type and resource id from the refresh/load-more bundle, stores them, and picks one
 * ContentApi list call for that type. bindItem reads the same stored page type to decide whether a
 * card shows pricing, coin pricing, VIP text or nothing but the image. Cards therefore follow the
 * type of the most recent request. A set of seen resource ids supports de-duplication and is
 * emptied on every refresh.
 */
package com.dalneno.videopaper.wallpaper.video;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.IndexedDataSource;
import com.dalneno.videopaper.R;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.api4.ContentApi;
import nordaria.common.DisplayUtil;
import nordaria.common.EntryNameCodec;
import nordaria.image.ImageOptions;
import nordaria.core2.ListResult;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VideoWallpaperCommonAdapter extends EnhanceRecyclerAdapter
        implements IndexedDataSource<MediaItem> {

    /*页面类型*/
    private int pageType = 6;
    /**
     * Read only by the type 7 request.
     */
    private String resId = "";

    /**
     * Calls getItem, which calls the superclass getDataItem, so this does not recurse.
     */
    @Override
    public Object getDataItem(int position) {
        return getItem(position);
    }

    /**
     * Static and shared by all instances: there is a single card layout, and the view type is
     * always 0.
     */
    private static BaseRecyclerAdapter.ItemViewTypeProvider layoutProvider = new BaseRecyclerAdapter.ItemViewTypeProvider() {
        @Override
        public int getViewType(int viewType) {
            return 0;
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_wallpaper_video_card;
        }
    };

    private Context context;

    /**
     * The adapter serves as its own indexed data source, and load-more is on from the start.
     */
    public VideoWallpaperCommonAdapter(Context context) {
        super(context, layoutProvider);
        this.context = context;
        setIndexedDataSource(this);
        setLoadMoreEnabled(true);
    }

    /**
     * Base binding runs first; a null item leaves the card with only that.
     */
    @Override
    public void onBindItem(BaseRecyclerViewHolder holder, int position) {
        super.onBindItem(holder, position);
        MediaItem item = getItem(position);
        if (item == null) {
            return;
        }
        bindItem(holder, item);
    }

    private void bindItem(BaseRecyclerViewHolder holder, MediaItem item) {
        holder.setItem(item);
        holder.displayImage(R.id.iv_wallpaper_thumb, item.thumbUrl, ImageOptions.VIDEO_ROUNDED_OPTIONS);
        holder.displayImage(R.id.iv_wallpaper_text_mask, "drawable://2131232686", ImageOptions.VIDEO_ROUNDED_OPTIONS);
        // Holders are recycled, so the price block is made visible again here before the checks
        // below may hide it.
        if (6 == pageType) {
            holder.setVisibility(R.id.layout_price_info, View.VISIBLE);
            holder.setVisibility(R.id.layout_info, View.GONE);

            ((TextView) holder.getView(R.id.tv_original_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            ((TextView) holder.getView(R.id.tv_original_price)).getPaint().setAntiAlias(true);
            // Order decides the display: free hides all pricing, then coin pricing wins when
            // AppConfig.coinFlag is set, then a positive promotion price shows both prices.
            // Otherwise the original price alone appears in the promotion text view; for example,
            // promotionPrice 0 takes the last branch.
            if (item.isFree) {
                holder.setVisibility(R.id.layout_price_info, View.GONE);
            } else if (AppConfig.coinFlag) {
                holder.setVisibility(R.id.tv_promotion_price, View.VISIBLE);
                holder.setVisibility(R.id.tv_original_price, View.GONE);
                TextView priceInfoView = (TextView) holder.getView(R.id.tv_promotion_price);
                priceInfoView.setText(item.coinPrice + "");
                priceInfoView.setCompoundDrawablePadding(DisplayUtil.dipToPx(AppGlobals.getContext(), 4f));
                priceInfoView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gold_coin_icon_mini, 0, 0, 0);
            } else if (item.promotionPrice > 0) {
                holder.setVisibility(R.id.tv_promotion_price, View.VISIBLE);
                holder.setVisibility(R.id.tv_original_price, View.VISIBLE);
                holder.setText(R.id.tv_promotion_price, "￥" + EntryNameCodec.format(item.promotionPrice));
                holder.setText(R.id.tv_original_price, "￥" + EntryNameCodec.format(item.originalPrice));
            } else {
                holder.setVisibility(R.id.tv_promotion_price, View.VISIBLE);
                holder.setVisibility(R.id.tv_original_price, View.GONE);
                holder.setText(R.id.tv_promotion_price, "￥" + EntryNameCodec.format(item.originalPrice));
            }
        } else if (7 == pageType) {
            holder.setVisibility(R.id.layout_price_info, View.GONE);
            holder.setVisibility(R.id.layout_info, View.GONE);
        } else if (11 == pageType) {
            //vip文字标记的专题
            holder.setVisibility(R.id.layout_info, View.GONE);
            // Type 11 shows the item's own price text plus the VIP hint and a separate title view.
            holder.setVisibility(R.id.layout_price_info, View.VISIBLE);
            holder.setVisibility(R.id.tv_original_price, View.GONE);
            holder.setVisibility(R.id.tv_promotion_price, View.VISIBLE);
            holder.setText(R.id.tv_promotion_price, item.getPriceText());
            holder.setVisibility(R.id.vip_free_hint, View.VISIBLE);
            // Free items have their compound drawables cleared because a recycled view may still
            // carry the coin icon.
            if (AppConfig.coinFlag) {
                holder.setVisibility(R.id.vip_free_hint, View.VISIBLE);
                if (!item.isFree) {
                    TextView priceInfoView = (TextView) holder.getView(R.id.tv_promotion_price);
                    priceInfoView.setCompoundDrawablePadding(DisplayUtil.dipToPx(AppGlobals.getContext(), 4f));
                    priceInfoView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gold_coin_icon_mini, 0, 0, 0);
                } else {
                    ((TextView) holder.getView(R.id.tv_promotion_price)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
            holder.setVisibility(R.id.tv_wallpaper_title_for_vip, View.VISIBLE);
            holder.setText(R.id.tv_wallpaper_title_for_vip, item.title);
        }
        // The holder itself is the click listener for the thumbnail.
        holder.setOnClickListener(R.id.iv_wallpaper_thumb, holder);
    }

    /**
     * 加载数据
     */
    @Override
    protected ListResult<MediaItem> requestData(Bundle args) {
        // Stays null for a page type with no branch.
        ListResult<MediaItem> result = null;
        // With null args, the previous page type and resource id are kept. Bundle.getString
        // returns null when the key is absent, so resId can become null.
        if (args != null) {
            pageType = args.getInt(VideoWallpaperCommonListActivity.EXTRA_PAGE_TYPE, 6);
            resId = args.getString(VideoWallpaperCommonListActivity.EXTRA_RES_ID);
        }
        if (6 == pageType) {
            // pageIndex and pageSize come from the base adapter and mark which page is being
            // fetched.
            result = ContentApi.getPreferentialList(pageIndex, pageSize);
        } else if (7 == pageType) {
            result = ContentApi.getResourceList(-1, 0, resId, pageIndex, pageSize);
        } else if (11 == pageType) {
            result = ContentApi.getVipList(pageIndex, pageSize);
        }
        return result;
    }

    public MediaItem getItem(int position) {
        return (MediaItem) super.getDataItem(position);
    }

    /**
     * Exposed so a click can pass the current page index on to the detail screen.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Resource ids accepted since the last refresh.
     */
    private Set<String> loadedIds = new HashSet<>();

    /**
     * Cleared before the base refresh so items of the new first page are not treated as already
     * seen.
     */
    @Override
    public void refresh(Bundle args) {
        loadedIds.clear();
        super.refresh(args);
    }

    /*
     * 过滤已加载过的Item(按资源id去重)
     */
    public boolean addIfNotSeen(List<MediaItem> list, MediaItem item) {
        // Returns true and records the id the first time a resource id appears; a repeat or a null
        // item returns false. Example: ids a, b, a give true, true, false.
        if (item != null && !loadedIds.contains(item.resId)) {
            loadedIds.add(item.resId);
            return true;
        }
        return false;
    }

}
