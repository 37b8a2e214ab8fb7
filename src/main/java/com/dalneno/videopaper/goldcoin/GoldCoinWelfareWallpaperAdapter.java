/*
 * Binds MediaItem entries to rows of a single layout, each showing the item's coinPrice and
 * thumbnail. A tap on the thumbnail becomes an analytics event plus navigation chosen by resType.
 * Static, video and TYPE_QQ_WECHAT items each open their own detail screen; any other type only
 * records the event.
 */
package com.dalneno.videopaper.goldcoin;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperMultiDetailActivity;

import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;
import nordaria.image.ImageOptions;
import nordaria.log.ErrorLogger;
import nordaria.constants.ResourceTypes;

import java.util.ArrayList;
import java.util.List;

public class GoldCoinWelfareWallpaperAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MediaItem> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseRecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public GoldCoinWelfareWallpaperAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<MediaItem> items) {
        // Keeps the caller's list reference as it is and redraws all rows.
        this.items = items;
        notifyDataSetChanged();
    }

    public BaseRecyclerViewHolder createItemViewHolder(ViewGroup parent, final int viewType) {
        return BaseRecyclerViewHolder.create(context, R.layout.gold_coin_welfare_wallpaper_item);
    }

    public void bindItemViewHolder(final BaseRecyclerViewHolder holder, final int position) {
        final MediaItem item = items.get(position);
        holder.setText(R.id.tv_coin_num, "" + item.coinPrice);
        if (!TextUtils.isEmpty(item.thumbUrl)) {
            // Thumbnails load with ImageOptions.VIDEO_ROUNDED_OPTIONS; with an empty thumbUrl the
            // image view is left as it is.
            holder.setImageUrl(R.id.iv_wallpaper_thumb, item.thumbUrl, ImageOptions.VIDEO_ROUNDED_OPTIONS);
        }
        // Only the thumbnail view gets a click listener; taps elsewhere in the row do nothing
        // here.
        holder.setOnClickListener(R.id.iv_wallpaper_thumb, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is sent on every tap, before the type check, so taps on other types
                // and taps made offline are still counted.
                Analytics.onEvent(AppGlobals.getContext(), 52000006,
                        R.string.gold_coin_welfare_center_click_wallpaper);
                if (ResourceTypes.TYPE_STATIC == item.resType) {
                    // Static items need network: when offline, the activity is not started and a
                    // toast is shown instead.
                    if (NetworkUtils.isNetworkAvailable(AppGlobals.getContext())) {
                        Intent intent = new Intent(AppGlobals.getContext(), StaticWallpaperMultiDetailActivity.class);
                        intent.putExtra("resId", item.resId);
                        ActivityLauncher.startActivity(AppGlobals.getContext(), intent);
                    } else {
                        ToastUtil2.show(AppGlobals.getContext(), R.string.personal_center_no_network);
                    }
                } else if (ResourceTypes.TYPE_VIDEO == item.resType) {
                    try {
                        // The video detail launcher receives a new MediaItem that carries only
                        // resId, not the listed item with its price and thumbnail.
                        MediaItem mediaItem = new MediaItem();
                        mediaItem.resId = item.resId;
                        VideoDetailLauncher.openVideoDetail(AppGlobals.getContext(), null,
                                mediaItem, 0, null, "", AnalyticsConstants.SOURCE_COIN_WELFARE, 10, 1);
                    } catch (Exception e) {
                        // Any exception from opening the video detail is logged and swallowed, so
                        // the tap then has no visible effect.
                        ErrorLogger.log(e);
                    }
                }else if (ResourceTypes.TYPE_QQ_WECHAT == item.resType) {
                    // This branch starts its activity without a network check, unlike the static
                    // branch.
                    Intent intent = new Intent();
                    intent.setClass(AppGlobals.getContext(), QQWechatWallpaperMultiDetailActivity.class);
                    intent.putExtra("resId", item.resId);
                    ActivityLauncher.startActivity(AppGlobals.getContext(), intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
