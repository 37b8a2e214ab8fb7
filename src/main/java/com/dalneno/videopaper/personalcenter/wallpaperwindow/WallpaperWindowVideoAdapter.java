/*
 * Adapter for wallpaper window rows of MediaItem entries. createLoader returns the page request
 * for the stored resId, and bindItem shows each item's thumbUrl, title and, for paid items, a
 * price label. The context, resId, pageIndex and pageSize fields are inherited from
 * WallpaperWindowBaseAdapter.
 */
package com.dalneno.videopaper.personalcenter.wallpaperwindow;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.videopaper.R;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;

import nordaria.core2.ListResult;
import nordaria.api4.ContentApi;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.image.ImageOptions;

public class WallpaperWindowVideoAdapter extends WallpaperWindowBaseAdapter<MediaItem> {

    /**
     * resId is kept so every createLoader call asks for the same id's resources.
     */
    public WallpaperWindowVideoAdapter(Context context, long resId) {
        super(context);
        this.context = context;
        this.resId = resId;
    }

    @Override
    protected ListResult<MediaItem> createLoader(Bundle args) {
        // resId goes out as decimal text. The page and size come from the adapter fields at call
        // time.
        return ContentApi.getUserResources(String.valueOf(resId), pageIndex, pageSize);
    }

    @Override
    protected void bindItem(BaseRecyclerViewHolder holder, int position) {
        super.bindItem(holder, position);
        MediaItem mediaItem = getItem(position);
        // A null item leaves the row's views as the base binding left them.
        if (mediaItem != null) {
            // Unlike the other window adapters, this one uses the item's own thumbUrl and title
            // fields.
            holder.setImage(R.id.wallpaper_window_thumb, mediaItem.thumbUrl, ImageOptions.VIDEO_ROUNDED_OPTIONS);
            holder.setText(R.id.wallpaper_window_title, mediaItem.title);
            // GONE removes the label's space for free items. Paid items show getDisplayPrice.
            if (mediaItem.free) {
                holder.setVisibility(R.id.wallpaper_window_price, View.GONE);
            } else {
                holder.setVisibility(R.id.wallpaper_window_price, View.VISIBLE);
                holder.setText(R.id.wallpaper_window_price, mediaItem.getDisplayPrice());
                // The coin icon is added only with coinFlag on. The 4 dp gap is converted to
                // pixels through ScreenUtil.
                if (AppConfig.coinFlag) {
                    TextView priceTxv = (TextView) holder.findView(R.id.wallpaper_window_price);
                    priceTxv.setCompoundDrawablePadding(ScreenUtil.dip2px(AppGlobals.getContext(), 4));
                    priceTxv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gold_coin_icon_mini, 0, 0, 0);
                }
            }
        }
    }
}
