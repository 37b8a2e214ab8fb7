/*
 * Adapter for wallpaper window rows of WallpaperQQWechatBean items. createLoader returns the page
 * request for the stored resId, and bindItem fills each row with a thumbnail, a title and a price
 * label that appears only for items that are not free. The context, resId, pageIndex and pageSize
 * fields are inherited from WallpaperWindowBaseAdapter and are read from there.
 */
package com.dalneno.videopaper.personalcenter.wallpaperwindow;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.bean.WallpaperQQWechatBean;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.videopaper.R;

import nordaria.core2.ListResult;
import nordaria.api4.ContentApi;
import nordaria.common.DisplayUtil;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.image.ImageOptions;

public class WallpaperWindowQQWechatAdapter extends WallpaperWindowBaseAdapter<WallpaperQQWechatBean> {

    /**
     * Both fields are set after the base constructor has run, so every later createLoader call
     * asks for pages of the same resId.
     */
    public WallpaperWindowQQWechatAdapter(Context context, long resId) {
        super(context);
        this.context = context;
        this.resId = resId;
    }

    @Override
    protected ListResult<WallpaperQQWechatBean> createLoader(Bundle args) {
        // resId goes out as its decimal text, e.g. 1024 becomes "1024". pageIndex and pageSize are
        // read when the call is made, so the page requested follows the adapter's paging state at
        // that moment.
        return ContentApi.getUserModules(String.valueOf(resId), pageIndex, pageSize);
    }

    @Override
    protected void bindItem(BaseRecyclerViewHolder holder, int position) {
        super.bindItem(holder, position);
        WallpaperQQWechatBean wallpaperQQWechatBean = getItem(position);
        // A null item leaves the thumbnail, title and price views as the base binding left them.
        if (wallpaperQQWechatBean != null) {
            // The bean's author field is what gets passed as the thumbnail image source, loaded
            // with rounded video options.
            holder.setImage(R.id.wallpaper_window_thumb, wallpaperQQWechatBean.author, ImageOptions.VIDEO_ROUNDED_OPTIONS);
            holder.setText(R.id.wallpaper_window_title, wallpaperQQWechatBean.subtitle);
            //价格显示
            if (wallpaperQQWechatBean.free) {
                // GONE hides the price label and also frees its space in the layout.
                holder.setVisibility(R.id.wallpaper_window_price, View.GONE);
            } else {
                holder.setVisibility(R.id.wallpaper_window_price, View.VISIBLE);
                holder.setText(R.id.wallpaper_window_price, wallpaperQQWechatBean.getDisplayPrice());
                // With coinFlag off, no drawable is set here; with it on, the coin icon sits left
                // of the price with a 4 dp gap converted to pixels.
                if (AppConfig.coinFlag) {
                    TextView priceTxv = (TextView) holder.findView(R.id.wallpaper_window_price);
                    priceTxv.setCompoundDrawablePadding(DisplayUtil.dip2px(AppGlobals.getContext(), 4));
                    priceTxv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gold_coin_icon_mini, 0, 0, 0);
                }
            }
        }
    }
}
