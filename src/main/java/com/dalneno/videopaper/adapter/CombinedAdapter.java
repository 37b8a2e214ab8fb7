/*
 * Shows bundled wallpaper sets in a staggered grid with load-more, fetching pages from
 * ContentApi.getCombinedList. Each card's cover height is scaled from a precomputed column width.
 * Its price block shows either a coin price or a current price beside a struck-through combined
 * price. Items with flowType 1 are deduplicated by resource id across pages until reload clears
 * the set.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.IndexedDataSource;
import com.dalneno.foregroundpaper.mainbundle.model.combined.CombinedModel;
import com.dalneno.videopaper.R;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;

import nordaria.api4.ContentApi;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.common.DisplayUtil;
import nordaria.core2.ListResult;
import nordaria.flow.CombinedFlowItem;
import nordaria.image.ImageOptions;
import nordaria.util.PriceUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CombinedAdapter extends EnhanceRecyclerAdapter<CombinedFlowItem> implements IndexedDataSource<CombinedFlowItem> {

    /**
     * Width of one column: screen width minus 30dp, halved; e.g. (1080 − 90) / 2 = 495 px at 3x
     * density.
     */
    private int itemCoverWidth;
    private Set<String> addedResIds;

    public CombinedAdapter(Context context) {
        super(context, R.layout.fp_view_online_card_image_item);
        addedResIds = new HashSet<>();
        setIndexedDataSource(this);
        setLoadMoreEnabled(true);

        int screenWidth = ScreenUtil.getCurrentScreenWidth(context);
        int padding = ScreenUtil.dip2px(context, 30.0F);
        itemCoverWidth = (screenWidth - padding) / 2;
    }

    @Override
    public boolean isStaggered() {
        return true;
    }

    @Override
    public void bindItem(BaseRecyclerViewHolder holder, int position) {
        super.bindItem(holder, position);

        final CombinedFlowItem item = getItem(position);
        bindCombinedItem(holder, item);
    }

    private void bindCombinedItem(BaseRecyclerViewHolder holder, CombinedFlowItem item) {
        CombinedModel combinedItem = item.model;

        // set item tag
        holder.setTag(item);

        // set item height
        ViewGroup.LayoutParams params = holder.getView(R.id.fp_cover).getLayoutParams();
        // Keeps the item's count-to-index ratio on the column width; e.g. 495 * 4 / 3 = 660 px.
        // Integer division, so index must not be 0.
        params.height = itemCoverWidth * item.count / item.index;
        holder.getView(R.id.fp_cover).setLayoutParams(params);
        holder.displayImage(R.id.fp_cover, combinedItem.getIconUrl(), ImageOptions.VIDEO_ROUNDED_OPTIONS);
        holder.setText(R.id.tv_wallpaper_title, combinedItem.getResName());
        // The format string receives the number of resources in the bundle.
        holder.setText(R.id.tv_count, String.format(
                AppGlobals.getAppContext().getString(R.string.fp_combine_res_count), combinedItem.getResModelList().size()));

        // set price
        if (PriceUtil.isFree(combinedItem)) {
            holder.setVisibility(R.id.layout_wallpaper_price, View.GONE);
        } else {
            holder.setVisibility(R.id.layout_wallpaper_price, View.VISIBLE);
            // In coin mode only the first price view is used, with a coin icon; otherwise the
            // first shows the price and the second the combined price, struck through.
            if (AppConfig.coinFlag) { // 金币模式
                holder.setVisibility(R.id.tv_wallpaper_price_2, View.GONE);
                TextView textView = (TextView) holder.getView(R.id.tv_wallpaper_price_1);
                textView.setText("" + combinedItem.getCoinPrice());
                textView.setCompoundDrawablePadding(DisplayUtil.dip2px(AppGlobals.getContext(), 4.0F));
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gold_coin_icon_mini, 0, 0, 0);
            } else {
                holder.setText(R.id.tv_wallpaper_price_1, PriceUtil.formatPrice(combinedItem.getPrice()));
                TextView textView = (TextView) holder.getView(R.id.tv_wallpaper_price_2);
                textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                textView.getPaint().setAntiAlias(true);
                textView.setText(PriceUtil.formatPrice(combinedItem.getCombinedPrice()));
            }
        }
    }

    @Override
    protected ListResult<CombinedFlowItem> fetchData(Bundle inArgs) {
        return ContentApi.getCombinedList(pageIndex, pageSize);
    }

    public int getCurrentPage() {
        return pageIndex;
    }

    @Override
    public void reload(Bundle inArgs) {
        // Cleared before super.reload, so the first new page is not filtered against ids from the
        // previous load.
        addedResIds.clear();
        super.reload(inArgs);
    }

    @Override
    public boolean acceptUniqueItem(List<CombinedFlowItem> l, CombinedFlowItem item) {
        if (item != null) {
            if (1 == item.flowType) {
                if (!addedResIds.contains(String.valueOf(item.model.getResId()))) {
                    addedResIds.add(String.valueOf(item.model.getResId()));
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }


}
