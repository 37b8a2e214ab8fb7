/*
 * Builds one grid list from two server queries. On the first page, a guess-you-like query for the
 * given resource comes first, followed by a paged general-resources query; each resource is shown
 * as a card with a cover, name, price and type hashtag. requestData records where the
 * guess-you-like items end (recommendStart) and how many virtual rows follow them
 * (extraItemCount). getItemViewType, getItemCount and onBindItemViewHolder read that state to
 * insert a title row and an optional separator row, and to map adapter positions back to data
 * indexes. GeneralRecommendListActivity reads the same two values through the getters so those
 * rows take the full grid width. Tapping a cover logs an analytics event and opens a static, video
 * or QQ/WeChat detail screen chosen by resource type.
 */
package com.dalneno.videopaper.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.foregroundpaper.mainbundle.model.GeneralResource;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperMultiDetailActivity;

import nordaria.api4.ContentApi;
import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.constants.ResourceTypes;
import nordaria.core2.ListResult;
import nordaria.image.ImageOptions;
import nordaria.util.PriceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 静态壁纸、视频壁纸、层叠壁纸热门推荐适配器
 */

public class GeneralRecommendAdapter extends EnhanceRecyclerAdapter<GeneralResource> {

    /**
     * Maps view types to layouts: 2 is the title row, 3 the separator, and any other type is the
     * resource card, including the 1 that getItemViewType returns for cards. getViewType here does
     * not pick the type, because getItemViewType is overridden.
     */
    private static BaseRecyclerAdapter.ItemViewTypeProvider itemLayoutProvider = new BaseRecyclerAdapter.ItemViewTypeProvider() {
        @Override
        public int getViewType(int position) {
            return 0;
        }

        @Override
        public int getLayoutId(int viewType) {
            if (viewType == 2) {
                return R.layout.view_recommend_title;
            } else if (viewType == 3) {
                return R.layout.view_separator;
            }
            return R.layout.fp_view_general_item;
        }
    };

    /**
     * Index in the merged list where the first-page guess-you-like items end and the title row
     * sits. It is -1 unless the latest first page loaded had guess-you-like results.
     */
    private int recommendStart = -1;

    /**
     * Number of virtual rows inserted at recommendStart: 0 means none, 1 means a title only, and 2
     * means a title then a separator. It is set only by requestData on first pages.
     */
    private int extraItemCount = 0;

    public GeneralRecommendAdapter(Context context) {
        super(context, itemLayoutProvider);
        this.setLoadMoreEnabled(true);
    }

    @Override
    public int getItemViewType(int position) {
        // Cards are type 1. The title takes position recommendStart, and when there are two extras
        // the separator takes the next position. With recommendStart at -1 no position matches, so
        // every row is a card.
        int viewType = 1;
        if (extraItemCount > 0 && position == recommendStart) {
            viewType = 2;
        } else if (extraItemCount > 1 && position == recommendStart + 1) {
            viewType = 3;
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        // Virtual rows are counted on top of the data items. For example, 4 guess-you-like items,
        // 10 collection items and 2 extras give 16 rows.
        return super.getItemCount() + extraItemCount;
    }

    @Override
    public void onBindItemViewHolder(final BaseRecyclerViewHolder vh, int position) {
        super.onBindItemViewHolder(vh, position);

        // Title and separator rows carry no resource, so nothing past the base binding applies to
        // them.
        if (vh.getViewType() == 2 || vh.getViewType() == 3) {
            return;
        }

        int requestPosition = position;
        // Rows after recommendStart sit behind the virtual rows and are shifted back by
        // extraItemCount. For example, with recommendStart 4 and 2 extras, position 6 reads data
        // index 4 (the first collection item), while positions 0 to 3 read guess-you-like items
        // unchanged. When recommendStart is -1 every row counts as other, with a shift of 0. The
        // same flag picks which click event is logged.
        final boolean isOther = position > recommendStart;
        if (isOther) {
            requestPosition = requestPosition - extraItemCount;
        }

        final GeneralResource resource = getItem(requestPosition);
        if (resource != null) {
            vh.bind(resource);
            vh.loadImage(R.id.fp_cover, resource.getIconUrl(), ImageOptions.VIDEO_ROUNDED_OPTIONS);
            vh.setTag(R.id.fp_cover, vh);

            vh.setText(R.id.tv_title, resource.getResName());

            // Free resources hide the whole price block.
            if (PriceUtil.isFree(resource)) {
                vh.setVisibility(R.id.ll_price, View.GONE);
            } else {
                vh.setVisibility(R.id.ll_price, View.VISIBLE);
                // Only the regular price shows when the promotion price is zero or below, or when
                // it equals a positive regular price. Otherwise the promotion price goes in
                // tv_price and the regular price is shown struck through in tv_price_2. For
                // example, price 600 with promotion 300 shows the formatted 300 beside a
                // crossed-out 600.
                if (resource.getPromotionPrice() <= 0 || (resource.getPrice() > 0 && resource.getPrice() == resource.getPromotionPrice())) {
                    vh.setText(R.id.tv_price, PriceUtil.formatPrice(resource.getPrice()));
                    vh.setVisibility(R.id.tv_price_2, View.GONE);

                } else {
                    final TextView tv = (TextView) vh.findView(R.id.tv_price_2);
                    tv.setVisibility(View.VISIBLE);
                    // setFlags replaces every paint flag, which drops anti-aliasing, so the next
                    // line turns it back on.
                    tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tv.getPaint().setAntiAlias(true);// 抗锯齿
                    tv.setText(PriceUtil.formatPrice(resource.getPrice()));
                    vh.setText(R.id.tv_price, PriceUtil.formatPrice(resource.getPromotionPrice()));
                }
            }

            // The hashtag label uses the same three resource-type checks as the click handler
            // below.
            if (ResourceTypes.isWallpaperType(resource.getResType())) {
                vh.setText(R.id.tv_type, "#" + AppGlobals.getContext().getString(R.string.wallpaper_tab_static));

            } else if (ResourceTypes.isVideoType(resource.getResType())) {
                vh.setText(R.id.tv_type, "#" + AppGlobals.getContext().getString(R.string.wallpaper_tab_video));

            } else if (ResourceTypes.isWXThemeType(resource.getResType())) {
                vh.setText(R.id.tv_type, "#" + AppGlobals.getContext().getString(R.string.wallpaper_tab_qqwechat));
            }

            vh.setOnClickListener(R.id.fp_cover, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.onEvent(AppGlobals.getAppContext(), 32620103,
                            isOther ? R.string.general_recommend_list_click_other_item : R.string.general_recommend_list_click_main_item);

                    // Each type opens its own detail screen. A resource matching none of the three
                    // checks gets only the analytics event.
                    if (ResourceTypes.isWallpaperType(resource.getResType())) {
                        openStaticDetail(String.valueOf(resource.getResId()));

                    } else if (ResourceTypes.isVideoType(resource.getResType())) {
                        openVideoDetail(resource.getResId());

                    } else if (ResourceTypes.isWXThemeType(resource.getResType())) {
                        openQQWechatDetail(String.valueOf(resource.getResId()));
                    }
                }
            });
        }
    }

    /**
     * Static and QQ/WeChat details take the id as a String extra named resId, while the video
     * launcher takes a long array and a start index.
     */
    private void openStaticDetail(String resourceId) {
        Intent intent = new Intent(AppGlobals.getContext(), StaticWallpaperMultiDetailActivity.class);
        intent.putExtra("resId", resourceId);
        ActivityLauncher.launch(AppGlobals.getContext(), intent);
    }

    private void openVideoDetail(long resourceId) {
        // A one-element id array opened at index 0, so only this resource is passed to the video
        // detail.
        VideoDetailLauncher.launch(AppGlobals.getContext(), new long[]{resourceId}, 0);
    }

    private void openQQWechatDetail(String resourceId) {
        Intent intent = new Intent(AppGlobals.getContext(), QQWechatWallpaperMultiDetailActivity.class);
        intent.putExtra("resId", resourceId);
        ActivityLauncher.launch(AppGlobals.getContext(), intent);
    }

    @Override
    protected ListResult<GeneralResource> requestData(Bundle param) {
        // Both values come from the bundle that GeneralRecommendListActivity builds from its
        // intent extras.
        int resourceType = param.getInt(GeneralRecommendListActivity.EXTRA_RES_TYPE);
        long resourceId = param.getLong(GeneralRecommendListActivity.EXTRA_RES_ID);
        ListResult<GeneralResource> guessYouLikeResult = null;
        // The guess-you-like query runs only for page 1; later pages fetch only collection items.
        if (this.pageIndex == 1) {
            String categoryParam = param.getString(GeneralRecommendListActivity.EXTRA_CATEGORY_PARAM);
            guessYouLikeResult = ContentApi.queryGeneralResources(AppGlobals.getAppContext(), resourceType, String.valueOf(resourceId), 2, categoryParam, this.pageIndex, this.pageSize);
        }
        String collectionParam = param.getString(GeneralRecommendListActivity.EXTRA_COLLECTION_PARAM);
        ListResult<GeneralResource> result = ContentApi.getGeneralResources(AppGlobals.getAppContext(), 3, collectionParam, this.pageIndex, this.pageSize);

        ArrayList<GeneralResource> resources = new ArrayList<>();
        if (guessYouLikeResult != null) {
            resources.addAll(guessYouLikeResult.items);
            // recommendStart becomes the index of the first collection item in the merged list,
            // which is also where the title row is inserted.
            recommendStart = resources.size();
        }
        resources.addAll(result.items);

        // extraItemCount is set on every first page and is 0 without guess-you-like results; later
        // pages keep it.
        if (this.pageIndex == 1 && guessYouLikeResult != null) {
            // No collection items means no title or separator, even though recommendStart was set
            // above.
            if (result.items.size() == 0) {
                extraItemCount = 0;
            } else if ((guessYouLikeResult.items.size() & 0x01) == 0) { // 判断偶数
                extraItemCount = 2;
            } else {
                extraItemCount = 1;
            }
        } else if (this.pageIndex == 1) {
            // A first page without guess-you-like results clears the state left by an earlier
            // refresh.
            recommendStart = -1;
            extraItemCount = 0;
        }

        // The merged list is returned inside the collection query's ListResult, so everything else
        // that object carries comes from the collection query.
        result.items = resources;

        return result;
    }

    public int getRecommendStart() {
        return recommendStart;
    }

    public int getExtraItemCount() {
        return extraItemCount;
    }
}
