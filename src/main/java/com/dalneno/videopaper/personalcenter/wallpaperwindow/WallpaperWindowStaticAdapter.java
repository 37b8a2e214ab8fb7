/*
 * Adapter for wallpaper window rows of WallpaperStaticBean items, with the same structure as the
 * other window adapters. createLoader returns the page request for the stored resId using the
 * adapter's context and paging fields. bindItem fills each row with a thumbnail, a title and an
 * optional price label. The context, resId, pageIndex and pageSize fields are inherited from
 * WallpaperWindowBaseAdapter.
 */
package com.dalneno.videopaper.personalcenter.wallpaperwindow;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.videopaper.R;

import nordaria.core2.ListResult;
import nordaria.api4.ContentApi;
import nordaria.common.DisplayUtil;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.image.ImageOptions;

public class WallpaperWindowStaticAdapter extends WallpaperWindowBaseAdapter<WallpaperStaticBean> {

    /**
     * context is needed by createLoader below, and resId picks which pages it requests.
     */
    public WallpaperWindowStaticAdapter(Context context, long resId) {
        super(context);
        this.context = context;
        this.resId = resId;
    }

    @Override
    protected ListResult<WallpaperStaticBean> createLoader(Bundle args) {
        // Unlike the other loaders this call also takes the context; resId (as text), pageIndex and pageSize
        // come from the adapter fields.
        return ContentApi.getWallpaperListByRes(context, String.valueOf(resId), pageIndex, pageSize);
    }

    @Override
    protected void bindItem(BaseRecyclerViewHolder holder, int position) {
        super.bindItem(holder, position);
        WallpaperStaticBean wallpaperStaticBean = getItem(position);
        // If getItem returns null for a position, the views are not changed.
        if (wallpaperStaticBean != null) {
            // The bean's author field is passed as the thumbnail image source, with rounded video
            // options.
            holder.setImage(R.id.wallpaper_window_thumb, wallpaperStaticBean.author, ImageOptions.VIDEO_ROUNDED_OPTIONS);
            holder.setText(R.id.wallpaper_window_title, wallpaperStaticBean.subtitle);
            // Free items hide the price label with GONE, so it takes no layout space. Paid items
            // show the text from getDisplayPrice.
            if (wallpaperStaticBean.free) {
                holder.setVisibility(R.id.wallpaper_window_price, View.GONE);
            } else {
                holder.setVisibility(R.id.wallpaper_window_price, View.VISIBLE);
                holder.setText(R.id.wallpaper_window_price, wallpaperStaticBean.getDisplayPrice());
                // The coin icon is set only when coinFlag is on. The 4 dp gap is converted to
                // pixels with the application context.
                if (AppConfig.coinFlag) {
                    TextView priceTxv = (TextView) holder.findView(R.id.wallpaper_window_price);
                    priceTxv.setCompoundDrawablePadding(DisplayUtil.dip2px(AppGlobals.getContext(), 4));
                    priceTxv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gold_coin_icon_mini, 0, 0, 0);
                }
            }
        }
    }
}
