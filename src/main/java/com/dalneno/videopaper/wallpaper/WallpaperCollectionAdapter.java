/*
 * Shows wallpaper collections as a paged list of cards, each with a cover image, a title and an
 * optional hashtag. requestData stores wallpaperType from the request bundle and uses it to choose
 * the server call. The card click handler reads the same field to choose which list activity opens
 * and which analytics count id is logged. The card's image is loaded from the section's moreUrl
 * and its hashtag text from its iconUrl.
 */
package com.dalneno.videopaper.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperCommonListActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperCommonListActivity;
import com.dalneno.videopaper.wallpaper.video.VideoWallpaperCommonListActivity;

import nordaria.api4.ContentApi;
import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.core2.ListResult;
import nordaria.image.ImageOptions;
import nordaria.flow.FlowSection;

public class WallpaperCollectionAdapter extends EnhanceRecyclerAdapter<FlowSection> {

    /**
     * Every row uses the collection card layout, whatever the view type.
     */
    private static BaseRecyclerAdapter.ItemViewTypeProvider itemLayoutProvider = new BaseRecyclerAdapter.ItemViewTypeProvider() {
        @Override
        public int getViewType(int position) {
            return 0;
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_collection_card;
        }
    };

    /**
     * 壁纸类型
     * 1：静态壁纸
     * 2：视频壁纸
     * 3：层叠壁纸
     */
    private int wallpaperType;

    public WallpaperCollectionAdapter(Context context) {
        super(context, itemLayoutProvider);
        this.setLoadMoreEnabled(true);
    }

    @Override
    public void onBindItemViewHolder(BaseRecyclerViewHolder vh, int position) {
        super.onBindItemViewHolder(vh, position);
        final FlowSection section = getItem(position);

        if (section != null) {
            vh.bind(section);
            vh.loadImage(R.id.iv_collection_thumb, section.moreUrl, ImageOptions.VIDEO_ROUNDED_OPTIONS);
            vh.setText(R.id.tv_collection_title, section.subtitle);
            vh.setTag(R.id.iv_collection_thumb, vh);

            // Both branches set the visibility, so a recycled card never keeps the tag of a
            // section that had one.
            if (!TextUtils.isEmpty(section.iconUrl)) {
                vh.setVisibility(R.id.tv_collection_tag, View.VISIBLE);
                vh.setText(R.id.tv_collection_tag, "#" + section.iconUrl);
            } else {
                vh.setVisibility(R.id.tv_collection_tag, View.GONE);
            }

            vh.setOnClickListener(R.id.iv_collection_thumb, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // Type 2 opens the video list, 3 the QQ/WeChat list, and any other value the
                    // static list. The title, page type 7 and section id extras are the same as
                    // those from HotCollectionAdapter's more link.
                    if (2 == wallpaperType) {
                        intent.setClass(AppGlobals.getContext(), VideoWallpaperCommonListActivity.class);
                    } else if (3 == wallpaperType) {
                        intent.setClass(AppGlobals.getContext(), QQWechatWallpaperCommonListActivity.class);
                    } else {
                        intent.setClass(AppGlobals.getContext(), StaticWallpaperCommonListActivity.class);
                    }

                    intent.putExtra("extra_title", section.subtitle);
                    intent.putExtra("extra_page_type", 7);
                    intent.putExtra("extra_res_id", section.id);
                    ActivityLauncher.launch(AppGlobals.getContext(), intent);

                    int countId = 30000006;
                    if (2 == wallpaperType) {
                        countId = 30000013;
                    } else if (3 == wallpaperType) {
                        countId = 31000010;
                    }

                    // The event name is passed here as the resolved string rather than as a
                    // resource id.
                    Analytics.onEvent(AppGlobals.getContext(), countId, AppGlobals.getContext().getResources().getString(R.string.wallpaper_collection_click));
                }
            });
        }
    }

    @Override
    protected ListResult<FlowSection> requestData(Bundle bundle) {
        // Reset on every request. A missing key gives 0, which picks the static branches both here
        // and in the click handler.
        wallpaperType = bundle.getInt("extra_wallpaper_type");

        ListResult<FlowSection> result = null;
        if (2 == wallpaperType) {
            result = ContentApi.fetchWallpaperTags(pageIndex, pageSize);

        } else if (3 == wallpaperType) {
            result = ContentApi.fetchTagList(pageIndex, pageSize);
        } else {
            result = ContentApi.fetchPicCollections(pageIndex, pageSize);
        }

        return result;
    }
}
