/*
 * Feeds a two-column staggered grid of circle cover items behind one full-width banner header at
 * adapter position 0, with each data index equal to the adapter position minus one. requestData
 * fetches each page from ContentApi. On page 1 it also fetches banner adverts on a TaskExecutor
 * thread and posts them to the main thread to refresh the header. While paging it gathers the
 * cover beans of flowType 1 items into covers, skipping titles already seen, and getCovers exposes
 * that list. No ads are inserted into the grid.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dian91.ad.AdvertSDKManager;
import com.dalneno.corelib.bean.WallpaperWXCircleCoverBean;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.IndexedDataSource;
import com.dalneno.corelib.webview.WebAdvertHelper;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.banner.AdBannerItem;
import com.dalneno.videopaper.banner.BannerView;
import com.dalneno.videopaper.wallpaper.WallpaperHeaderView;
import com.nd.hilauncherdev.framework.view.commonsliding.SlidingItem;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;

import nordaria.api4.ContentApi;
import nordaria.common.DisplayUtil;
import nordaria.common.TaskExecutor;
import nordaria.core2.ListResult;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.image.ImageOptions;
import nordaria.flow.CircleCoverFlowItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WallpaperWXCircleCoverAdapter extends EnhanceRecyclerAdapter<CircleCoverFlowItem> implements IndexedDataSource<CircleCoverFlowItem> {

    /**
     * Answers by adapter position through getItem, which shifts by one for the header and calls
     * super.getDataItem, so this override is not re-entered.
     */
    @Override
    public CircleCoverFlowItem getDataItem(int i) {
        return getItem(i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int qType) {
        return onCreateHolder(parent, qType);
    }

    /**
     * Maps type 1 to the header layout and type 2 to the static grid cell; any other type yields
     * 0.
     */
    private static BaseRecyclerAdapter.ItemViewTypeProvider layoutProvider = new BaseRecyclerAdapter.ItemViewTypeProvider() {

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getLayoutId(int qType) {
            int layoutId = 0;
            switch (qType) {
                case 1: {
                    layoutId = R.layout.wallpaper_header_item;
                    break;
                }
                case 2: {
                    layoutId = R.layout.wallaper_static_staggered_item;
                    break;
                }

            }
            return layoutId;
        }

    };

    private Context context;

    /**
     * Titles already accepted by shouldAddItem; cleared only in refresh.
     */
    private Set<String> shownIds = new HashSet<String>();

    /**
     * One column's width: screen width less 30dp, halved, e.g. (1080 - 90) / 2 = 495px at density
     * 3.
     */
    private int columnWidth;

    private BannerView banner;

    private ArrayList<SlidingItem> bannerData;

    /**
     * Cover beans gathered from loaded pages in arrival order. It is emptied when page 1 is
     * requested and stays the same list object, so a reference from getCovers sees later pages.
     */
    private ArrayList<WallpaperWXCircleCoverBean> covers = new ArrayList<WallpaperWXCircleCoverBean>();

    /**
     * Titles already added to covers; cleared in refresh.
     */
    private Set<String> loadedIds = new HashSet<String>();

    public WallpaperWXCircleCoverAdapter(Context context) {
        super(context, layoutProvider);
        this.context = context;
        setIndexedDataSource(this);
        setNeedClearDataStorage(true);
        columnWidth = (ScreenUtil.getCurrentScreenWidth(context) - ScreenUtil
                .dip2px(context, 30)) / 2;
    }

    /**
     * Returns the live list, which requestData keeps changing as pages load.
     */
    public ArrayList<WallpaperWXCircleCoverBean> getCovers() {
        return covers;
    }

    @Override
    public boolean isStaggered() {
        return true;
    }

    @Override
    public BaseRecyclerViewHolder onCreateHolder(ViewGroup parent, int qType) {
        BaseRecyclerViewHolder holder = super.onCreateHolder(parent, qType);
        // Header only: spans both columns and holds a banner the screen width less 20dp wide and
        // half that high.
        if (1 == qType) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);

            LinearLayout bannerLayout = (LinearLayout) holder.getView(R.id.banner_layout);
            int sw = ScreenUtil.getCurrentScreenWidth(mContext) - ScreenUtil.dip2px(mContext, 20);
            int bannerHeight = sw * 1 / 2;
            banner = new BannerView(context, sw, bannerHeight);
            banner.setClickEvent(32960002, R.string.wx_circle_cover_flow_click_banner);
            LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(sw, sw * 1 / 2);
            bannerLayout.addView(banner, bannerParams);
        }

        return holder;
    }

    @Override
    public void onBindHolder(BaseRecyclerViewHolder holder, int pos) {
        super.onBindHolder(holder, pos);
        // Also called for the header, with data index -1; the value is used only for type 2.
        CircleCoverFlowItem item = getItem(pos);
        switch (holder.getType()) {
            case 1: {
                bindHeader(holder);
                break;
            }
            case 2: {
                bindCoverItem(holder, item);
                break;
            }
        }
    }

    /**
     * Pushes the current bannerData into the banner on each bind, so the notifyItemChanged(0) from
     * requestData shows fetched adverts.
     */
    private void bindHeader(BaseRecyclerViewHolder holder) {
        holder.setVisibility(R.id.entrance_layout, View.VISIBLE);
        if (banner != null) {
            banner.setBannerData(bannerData);
            banner.refresh();
        }

        WallpaperHeaderView headerView = (WallpaperHeaderView) holder.getView(R.id.header_view);
        headerView.setWallpaperType(4);
    }

    /**
     * Returns null rather than an empty list when there are no adverts.
     */
    private ArrayList<SlidingItem> toBannerItems(Context context, List<AdvertSDKManager.AdvertInfo> advertInfos) {
        ArrayList<SlidingItem> items = null;
        if (advertInfos != null && advertInfos.size() > 0) {
            items = new ArrayList<SlidingItem>();
            for (int i = 0; i < advertInfos.size(); i++) {
                AdvertSDKManager.AdvertInfo item = advertInfos.get(i);
                AdBannerItem adBannerItem = new AdBannerItem();
                adBannerItem.index = item.id;
                adBannerItem.title = item.title;
                adBannerItem.iconUrl = item.iconUrl;
                adBannerItem.targetUrl = item.linkUrl;
                adBannerItem.advert = item;
                items.add(adBannerItem);
            }
        }
        return items;
    }

    /**
     * Shared views are reset for recycling, and only flowType 1 fills them; any other type leaves
     * an empty cell at the computed height. The image comes from circleCoverBean.author and the
     * title from subtitle. The height is the column width times count over index, e.g. 495 * 16 /
     * 9 = 880px.
     */
    private void bindCoverItem(BaseRecyclerViewHolder holder, CircleCoverFlowItem item) {
        holder.bindData(item);

        holder.setVisibility(R.id.tv_tag, View.GONE);
        holder.setVisibility(R.id.tv_ad_flag, View.GONE);
        holder.setVisibility(R.id.iv_wallpaper_text_mask, View.GONE);
        holder.setVisibility(R.id.ad_container, View.GONE);
        ViewGroup.LayoutParams layoutParams = holder.getView(R.id.iv_wallpaper_thumb).getLayoutParams();
        layoutParams.height = columnWidth * item.count / item.index;
        holder.getView(R.id.iv_wallpaper_thumb).setLayoutParams(layoutParams);
        if (1 == item.flowType) {
            holder.displayImage(R.id.iv_wallpaper_thumb, item.circleCoverBean.author, ImageOptions.VIDEO_ROUNDED_OPTIONS);
            holder.setVisibility(R.id.iv_wallpaper_text_mask, View.VISIBLE);
            String maskUrl = "drawable://2131232686";
            holder.displayImage(R.id.iv_wallpaper_text_mask, maskUrl, ImageOptions.VIDEO_ROUNDED_OPTIONS);
            holder.setVisibility(R.id.tv_wallpaper_title, View.VISIBLE);
            holder.setText(R.id.tv_wallpaper_title, item.circleCoverBean.subtitle);
            if (item.circleCoverBean.free) {
                holder.setVisibility(R.id.tv_wallpaper_price, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_wallpaper_price, View.VISIBLE);
                holder.setText(R.id.tv_wallpaper_price, item.circleCoverBean.getDisplayPrice());
                if (AppConfig.coinFlag) {
                    TextView textView = (TextView) holder.getView(R.id.tv_wallpaper_price);
                    textView.setCompoundDrawablePadding(DisplayUtil
                            .dip2px(AppGlobals.getContext(), 4));
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gold_coin_icon_mini, 0, 0, 0);
                }
            }
        }
    }

    @Override
    protected ListResult<CircleCoverFlowItem> requestData(Bundle reqArgs) {
        // Only page 1 refetches the banner; the query runs off the main thread and an empty or
        // null result clears the banner.
        if (1 == pageIndex) {
            TaskExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    List<AdvertSDKManager.AdvertInfo> wxcircleAdverInfos = WebAdvertHelper.queryBannerAdvertinfo(context, "");
                    final ArrayList<SlidingItem> items = toBannerItems(context, wxcircleAdverInfos);
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bannerData == null) {
                                bannerData = new ArrayList<SlidingItem>();
                            }
                            bannerData.clear();
                            if (items != null && items.size() > 0) {
                                bannerData.addAll(items);
                            }
                            notifyItemChanged(0);
                        }
                    });
                }
            });
        }
        ListResult<CircleCoverFlowItem> result = ContentApi.getWxCircleCoverList(pageIndex, pageSize);

        // Guards a field that starts non-null, so the list object is kept.
        if (null == covers) {
            covers = new ArrayList<WallpaperWXCircleCoverBean>();
        }

        // Page 1 starts the collection over.
        if (1 == pageIndex) {
            covers.clear();
        }

        // Null items, other flow types and items without a bean are skipped, and a title already
        // in loadedIds is skipped too. Two items titled X and Y followed by another X add two
        // covers.
        if (null != result && result.items != null && !result.items.isEmpty()) {
            for (int i = 0; i < result.items.size(); i++) {
                if (null != result.items.get(i) && 1 == result.items.get(i).flowType && null != result.items.get(i).circleCoverBean && !loadedIds.contains(result.items.get(i).circleCoverBean.title)) {
                    loadedIds.add(result.items.get(i).circleCoverBean.title);
                    covers.add(result.items.get(i).circleCoverBean);
                }
            }
        }

        return result;
    }

    /**
     * Adapter position to data index: position 1 is data item 0.
     */
    public CircleCoverFlowItem getItem(int index) {
        return (CircleCoverFlowItem) super.getDataItem(index - 1);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header (type 1) and every other row is a cover cell (type 2).
        return position == 0 ? 1 : 2;
    }

    public int getPage() {
        return pageIndex;
    }

    @Override
    public void refresh(Bundle bundle) {
        shownIds.clear();
        loadedIds.clear();
        super.refresh(bundle);
    }

    /**
     * Null items are rejected. flowType 1 items are accepted once per circleCoverBean title, and
     * the title is recorded as a side effect. Every other type is accepted.
     */
    public boolean shouldAddItem(List<CircleCoverFlowItem> itemList, CircleCoverFlowItem item) {
        boolean added = true;
        if (item != null) {
            if (1 == item.flowType) {
                if (!shownIds.contains(item.circleCoverBean.title)) {
                    shownIds.add(item.circleCoverBean.title);
                } else {
                    added = false;
                }
            }
        } else {
            added = false;
        }
        return added;
    }
}
