/*
 * Supplies the circle-cover cards for a paged list. Each page is fetched in loadPage through
 * ContentApi: page type 6 loads the general list, and page type 7 loads a subject list keyed by
 * resId. The page type and resId are not fixed at construction. They are read from the Bundle
 * handed to each load, so callers must pass the same Bundle to refresh and to every later load,
 * and bindItem renders rows for whichever type was read last. refresh empties the title set that
 * addUniqueBean checks, so a reloaded first page starts with no duplicates.
 */
package com.dalneno.videopaper.wallpaper.circlecover;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.bean.WallpaperWXCircleCoverBean;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.IndexedDataSource;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.payment.PaymentHelper;

import nordaria.api4.ContentApi;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.common.DisplayUtil;
import nordaria.core2.ListResult;
import nordaria.image.ImageOptions;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The adapter registers itself as its own IndexedDataSource in the constructor, so getItemData
 * resolves positions through getItem.
 */
public class WXCircleCoverCommonAdapter extends EnhanceRecyclerAdapter implements IndexedDataSource<WallpaperWXCircleCoverBean> {
    @Override
    public Object getItemData(int i) {
        return getItem(i);
    }

    private Context context;
    /**
     * Static and shared by every instance: all positions report view type 0 and inflate the single
     * static-card layout.
     */
    private static BaseRecyclerAdapter.ItemViewTypeProvider viewTypeProvider = new BaseRecyclerAdapter.ItemViewTypeProvider() {
        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getLayoutId(int type) {
            return R.layout.item_wallpaper_static_card;
        }
    };
    /**
     * Starts at 6 and is overwritten by each loadPage that receives a Bundle; bindItem branches on
     * it when drawing rows.
     */
    private int pageType = 6;
    /**
     * 专题标识 pageType 为 7 时必传
     */
    private String resId = "";
    /**
     * Titles already accepted by addUniqueBean; duplicates are detected by title, not by object
     * identity.
     */
    private Set<String> loadedIds = new HashSet<>();

    public WXCircleCoverCommonAdapter(Context context) {
        super(context, viewTypeProvider);
        this.context = context;
        setIndexedDataSource(this);
        setLoadMoreEnabled(true);
    }

    @Override
    public void onBindData(BaseRecyclerViewHolder holder, int position) {
        super.onBindData(holder, position);
        final WallpaperWXCircleCoverBean bean = getItem(position);
        // getItem can return null for a position; such rows keep only what super.onBindData set.
        if (bean == null) return;
        bindItem(holder, bean);
    }

    private void bindItem(BaseRecyclerViewHolder holder, final WallpaperWXCircleCoverBean bean) {
        holder.setData(bean);
        holder.setImage(R.id.iv_wallpaper_thumb, bean.author, ImageOptions.VIDEO_ROUNDED_OPTIONS);
        holder.setImage(R.id.iv_wallpaper_text_mask, "drawable://" + R.drawable.pic_wallpaper_text_mask, ImageOptions.VIDEO_ROUNDED_OPTIONS);
        // Only page type 6 shows prices. Type 7 hides both info layouts, and any other value
        // leaves them as inflated.
        if (6 == pageType) {
            holder.setVisibility(R.id.layout_price_info, View.VISIBLE);
            holder.setVisibility(R.id.layout_info, View.GONE);
            ((TextView) holder.getView(R.id.tv_original_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            ((TextView) holder.getView(R.id.tv_original_price)).getPaint().setAntiAlias(true);
            // Branches run in priority order: free, then coin mode, then a positive discount, then
            // a positive sale price, then the plain original price. For example, with coinFlag
            // off, discount null and salePrice 0, only the original price is shown.
            if (bean.free) {
                holder.setVisibility(R.id.layout_price_info, View.GONE);
            } else if (AppConfig.coinFlag) {
                holder.setVisibility(R.id.tv_promotion_price, View.VISIBLE);
                holder.setVisibility(R.id.tv_original_price, View.GONE);
                TextView pointPriceView = (TextView) holder.getView(R.id.tv_promotion_price);
                pointPriceView.setText(bean.pointPrice + "");
                pointPriceView.setCompoundDrawablePadding(DisplayUtil.dip2px(AppGlobals.getContext(), 4));
                pointPriceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gold_coin_icon_mini, 0, 0, 0);
            } else if (bean.discount != null && bean.discount.discountPrice > 0) {
                holder.setVisibility(R.id.tv_promotion_price, View.VISIBLE);
                holder.setVisibility(R.id.tv_original_price, View.VISIBLE);
                holder.setText(R.id.tv_promotion_price, "￥" + PaymentHelper.formatPrice(bean.discount.discountPrice));
                holder.setText(R.id.tv_original_price, "￥" + PaymentHelper.formatPrice(bean.originalPrice));
            } else if (bean.salePrice > 0) {
                holder.setVisibility(R.id.tv_promotion_price, View.VISIBLE);
                holder.setVisibility(R.id.tv_original_price, View.VISIBLE);
                holder.setText(R.id.tv_promotion_price, "￥" + PaymentHelper.formatPrice(bean.salePrice));
                holder.setText(R.id.tv_original_price, "￥" + PaymentHelper.formatPrice(bean.originalPrice));
            } else {
                holder.setVisibility(R.id.tv_promotion_price, View.VISIBLE);
                holder.setVisibility(R.id.tv_original_price, View.GONE);
                holder.setText(R.id.tv_promotion_price, "￥" + PaymentHelper.formatPrice(bean.originalPrice));
            }
        } else if (7 == pageType) {
            holder.setVisibility(R.id.layout_price_info, View.GONE);
            holder.setVisibility(R.id.layout_info, View.GONE);
        }
        holder.setClickListener(R.id.iv_wallpaper_thumb, holder);
    }

    @Override
    protected ListResult<WallpaperWXCircleCoverBean> loadPage(Bundle bundle) {
        // A null Bundle keeps the previous pageType and resId, so later pages follow the first
        // one. A Bundle without the id key sets resId to null.
        if (bundle != null) {
            pageType = bundle.getInt(WXCircleCoverCommonListActivity.EXTRA_PAGE_TYPE, 6);
            resId = bundle.getString(WXCircleCoverCommonListActivity.EXTRA_RES_ID);
        }
        // Any pageType other than 6 or 7 returns null from loadPage.
        ListResult<WallpaperWXCircleCoverBean> result = null;
        if (6 == pageType) {
            result = ContentApi.getWXCircleCoverList(pageIndex, pageSize);
        } else if (7 == pageType) {
            result = ContentApi.getWxCircleCoverBySubject(resId, pageIndex, pageSize);
        }
        return result;
    }

    public WallpaperWXCircleCoverBean getItem(int position) {
        return (WallpaperWXCircleCoverBean) super.getItemData(position);
    }

    /**
     * Read by the list screen so the detail screen can continue paging from this index.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void refresh(Bundle bundle) {
        // Cleared before super.refresh, so the title set is empty when the new first page arrives.
        loadedIds.clear();
        super.refresh(bundle);
    }

    /**
     * Returns false for a null bean or an already-seen title; otherwise it records the title and
     * returns true. For example, two beans titled "12" yield true and then false.
     */
    public boolean addUniqueBean(List<WallpaperWXCircleCoverBean> dataList, WallpaperWXCircleCoverBean bean) {
        if (bean == null || loadedIds.contains(bean.title)) return false;
        loadedIds.add(bean.title);
        return true;
    }
}
