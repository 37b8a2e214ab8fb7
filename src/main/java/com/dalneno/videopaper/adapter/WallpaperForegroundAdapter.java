/*
 * Drives the recommended wallpaper feed: a full-width header at position 0 holds a banner carousel
 * and category entrance, followed by staggered cards for wallpapers and native ads. Positions are
 * shifted by one for the header, so getWallpaper(position) reads data index position - 1 and
 * getItemCount adds one. loadData fetches each page from ContentApi.getInfoFlowPage and collects
 * distinct dynamic wallpapers into the wallpapers list; on page 1 it also fetches banner adverts
 * on a background task and posts them to the main thread. After each load, onDataLoaded rebuilds
 * the list with NativeAdBean placeholders for users without VIP access, and a VipInfo bus event
 * removes them again. release destroys loaded ads and ends that bus subscription.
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
import com.dalneno.corelib.bean.WallpaperForegroundBean;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.IndexedDataSource;
import com.dalneno.corelib.webview.WebAdvertHelper;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.presenter.NativeAdLoader;
import com.dalneno.videopaper.activity.vip.VipInfo;
import com.dalneno.videopaper.banner.AdBannerItem;
import com.dalneno.videopaper.banner.BannerView;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.wallpaper.WallpaperHeaderView;
import com.dalneno.videopaper.widget.gifimageview.ScaleGifImageView;
import com.dalneno.videopaper.banner.BannerItem;

import nordaria.api4.ContentApi;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.bus.RxBus;
import nordaria.callback.ResultCallback;
import nordaria.common.DisplayUtil;
import nordaria.common.TaskExecutor;
import nordaria.core2.ListResult;
import nordaria.flow.ForegroundFlowItem;
import nordaria.image.ImageOptions;
import nordaria.model.NativeAdBean;
import nordaria.subscription.Subscription;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 主界面-推荐-适配器
 */
public class WallpaperForegroundAdapter extends EnhanceRecyclerAdapter<ForegroundFlowItem>
                implements IndexedDataSource<ForegroundFlowItem> {

    /**
     * Shared by all instances. View type 1 maps to the header layout and 2 to the staggered card
     * layout; any other type yields layout id 0.
     */
    private static BaseRecyclerAdapter.ItemViewTypeProvider layoutProvider = new BaseRecyclerAdapter.ItemViewTypeProvider() {
        @Override
        public int getItemStyle(int viewType) {
            return 0;
        }

        @Override
        public int getLayoutId(int viewType) {
            int layoutResourceId = 0;
            switch (viewType) {
                case 1:
                    layoutResourceId = R.layout.wallpaper_header_item;
                    break;
                case 2:
                    layoutResourceId = R.layout.wallaper_video_staggered_item;
                    break;
                default:
                    break;
            }
            return layoutResourceId;
        }
    };

    private ArrayList<BannerItem> banners;
    private Context context;
    /**
     * Half the screen width minus 30dp. For example, a 1080px screen at 3x density gives (1080 -
     * 90) / 2 = 495px, and every card height is scaled from this.
     */
    private int cardWidth;
    /**
     * Created only when a header holder is created; bindHeader skips the banner while this is
     * still null.
     */
    private BannerView bannerView;

    // 广告
    private boolean adPending;
    /**
     * Titles accepted by tryAddUnique. clearIds resets them together with loadedIds.
     */
    private Set<String> uniqueIds = new HashSet<>();
    private NativeAdLoader presenter;
    private Subscription subscription;

    private ArrayList<WallpaperForegroundBean> wallpapers = new ArrayList<>();
    /**
     * Titles already collected into wallpapers, used to keep that list free of repeats across
     * pages.
     */
    private Set<String> loadedIds = new HashSet<>();

    public WallpaperForegroundAdapter(Context context) {
        super(context, layoutProvider);
        this.context = context;
        setIndexedDataSource(this);
        setLoadMoreEnabled(true);

        cardWidth = (DisplayUtil.getScreenWidth(context) - DisplayUtil
                        .dipToPx(context, 30f)) / 2;

        // Every VipInfo event calls removeAds, which acts only once the preferences report VIP
        // access.
        subscription = RxBus.getInstance().toObservable(VipInfo.class).subscribe(new ResultCallback<VipInfo>() {

            @Override
            public void onResult(VipInfo vipInfo) {
                removeAds();
            }
        });

        initPresenter();
    }

    /**
     * 获取全部 wallpaper 数据
     *
     * @return 数据
     */
    public ArrayList<WallpaperForegroundBean> getWallpapers() {
        return wallpapers;
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public ForegroundFlowItem getDataItem(int position) {
        return getWallpaper(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return onCreateHolder(parent, type);
    }

    @Override
    public BaseRecyclerViewHolder onCreateHolder(ViewGroup parent, int type) {
        BaseRecyclerViewHolder holder = super.onCreateHolder(parent, type);
        // The header spans all staggered columns. Its banner is screen width minus 20dp wide and
        // half as tall, e.g. 1020 by 510 px on a 1080px screen at 3x density.
        if (1 == type) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);

            LinearLayout bannerLayout = (LinearLayout) holder.getView(R.id.banner_layout);
            int w = DisplayUtil.getScreenWidth(mContext)
                            - DisplayUtil.dipToPx(mContext, 20f);
            int h = w * 1 / 2;
            bannerView = new BannerView(context, w, h);
            bannerView.setClickEvent(32970001,
                            R.string.foreground_flow_click_banner);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w * 1 / 2);
            bannerLayout.addView(bannerView, params);
        }
        return holder;
    }

    @Override
    public void onBindHolder(BaseRecyclerViewHolder holder, int position) {
        super.onBindHolder(holder, position);
        ForegroundFlowItem item = getWallpaper(position);
        // Type 1 is the header; type 2 is a card whose bind receives the data index position - 1.
        switch (holder.getHolderType()) {
            case 1:
                bindHeader(holder);
                break;
            case 2:
                bindAd(holder, (position - 1), item);
                break;
            default:
                break;
        }
    }

    /**
     * 绑定 banner 和 entrance
     *
     * @param holder ViewHolder
     */
    private void bindHeader(BaseRecyclerViewHolder holder) {

        holder.setVisibility(R.id.entrance_layout, View.VISIBLE);

        // Banner data may still be null before the page-1 advert task posts its result. That task
        // then calls notifyItemChanged(0), which rebinds this header with the new list.
        if (bannerView != null) {
            bannerView.setBannerData(banners);
            bannerView.startAutoPlay();
        }
        // 墙纸tab分类
        WallpaperHeaderView wallpaperHeaderView = (WallpaperHeaderView) holder.getView(R.id.header_view);
        wallpaperHeaderView.setWallpaperType(5);

    }

    /**
     * 1. 构造 banner
     *
     * @param context ctx
     * @return 轮播图数据
     */
    private ArrayList<BannerItem> buildBanners(Context context, List<AdvertSDKManager.AdvertInfo> adverts) {
        // Returns null, not an empty list, when there are no adverts. The main-thread callback in
        // loadData treats null and empty alike.
        ArrayList<BannerItem> banners = null;
        if (adverts != null && adverts.size() > 0) {
            banners = new ArrayList<>();
            for (int i = 0; i < adverts.size(); i++) {
                AdvertSDKManager.AdvertInfo info = adverts.get(i);
                AdBannerItem item = new AdBannerItem();
                item.index = info.id;
                item.title = info.title;
                item.iconUrl = info.imageUrl;
                item.targetUrl = info.linkUrl;
                item.advert = info;
                banners.add(item);
            }
        }
        return banners;
    }

    /**
     * 这里显示一个图 并且将 foregroundFlowItem item 显示在item上
     *
     * @param holder BaseRecyclerViewHolder
     * @param position position
     * @param foregroundFlowItem adapter-集合
     */
    private void bindAd(BaseRecyclerViewHolder holder, int position, ForegroundFlowItem foregroundFlowItem) {
        holder.setItemData(foregroundFlowItem);
        // Every bind first hides the ad layout and the optional overlays and shows the item
        // layout. This keeps recycled holders from carrying state from an earlier ad or wallpaper.
        holder.setVisibility(R.id.ad_layout, View.GONE);
        holder.setVisibility(R.id.item_layout, View.VISIBLE);
        // 默认隐藏以下图层
        holder.setVisibility(R.id.tv_tag, View.GONE);
        holder.setVisibility(R.id.tv_ad_flag, View.GONE);
        holder.setVisibility(R.id.iv_wallpaper_text_mask, View.GONE);
        holder.setVisibility(R.id.ad_container, View.GONE);
        if (foregroundFlowItem.collection != null){
            holder.setVisibility(R.id.ad_layout, View.VISIBLE);
            holder.setVisibility(R.id.item_layout, View.GONE);
            ViewGroup.LayoutParams params = holder.getView(R.id.ad_layout).getLayoutParams();
            // Height is cardWidth * count / index in integer math. Ad placeholders use count 16
            // and index 9, so a 495px card gives a 495 * 16 / 9 = 880px slot. An index of 0 throws
            // ArithmeticException.
            params.height = (cardWidth * (foregroundFlowItem.count)) / foregroundFlowItem.index;
            holder.getView(R.id.ad_layout).setLayoutParams(params);
            if (foregroundFlowItem.collection instanceof NativeAdBean && presenter != null){
                NativeAdBean ad = (NativeAdBean) foregroundFlowItem.collection;
                // When at most one loaded ad remains, another batch is requested. adPending is
                // passed as true only on the first request after a refresh and is then cleared.
                if (presenter.adCount() <= 1) {
                    presenter.loadAds(adPending, 5, 2);
                    adPending = false;
                }
                // A placeholder keeps the first ad polled for it, so rebinding the same slot shows
                // the same ad instead of taking another from the loader.
                if (ad.adItem == null && presenter.adCount() > 0) {
                    ad.adItem = presenter.pollAd();
                }

                if (ad.adItem != null) {
                    ViewGroup layout = (ViewGroup) holder.getView(R.id.ad_layout);
                    presenter.bindAd(ad.adItem, layout);
                }
            }
        }else {
            ViewGroup.LayoutParams params = holder.getView(R.id.iv_wallpaper_thumb).getLayoutParams();
            params.height = (cardWidth * (foregroundFlowItem.count)) / foregroundFlowItem.index;
            holder.getView(R.id.iv_wallpaper_thumb).setLayoutParams(params);

            ScaleGifImageView scaleGifImageView = (ScaleGifImageView) holder.getView(R.id.iv_wallpaper_thumb);
            scaleGifImageView.setCornerRadius(DisplayUtil.dipToPx(AppGlobals.getContext(), 6.0F));
            // 设置了动态壁纸
            if (1 == foregroundFlowItem.flowType) {
                if ((position % 4 == 0) || (position % 4 == 3)) {
                    scaleGifImageView.setData(foregroundFlowItem.foregroundBean.extraInfo, foregroundFlowItem.foregroundBean.author, null);
                    scaleGifImageView.showImage();
                    scaleGifImageView.playGif();
                } else {
                    scaleGifImageView.setData(null, foregroundFlowItem.foregroundBean.author, null);
                    scaleGifImageView.showImage();
                }

                // 设置本地扁平底部图片遮罩
                holder.setVisibility(R.id.iv_wallpaper_text_mask, View.VISIBLE);
                holder.setImage(R.id.iv_wallpaper_text_mask, "drawable://2131232686", ImageOptions.VIDEO_ROUNDED_OPTIONS);

                // 标题
                holder.setVisibility(R.id.tv_wallpaper_title, View.VISIBLE);
                holder.setText(R.id.tv_wallpaper_title, foregroundFlowItem.foregroundBean.subtitle);

                // 金币
                if (foregroundFlowItem.foregroundBean.free) {
                    // 免费
                    holder.setVisibility(R.id.tv_wallpaper_price, View.GONE);
                } else {
                    // Paid wallpapers show the display price, with a small gold coin icon padded
                    // by 4dp when AppConfig.coinFlag is set.
                    holder.setVisibility(R.id.tv_wallpaper_price, View.VISIBLE);
                    holder.setText(R.id.tv_wallpaper_price, foregroundFlowItem.foregroundBean.getDisplayPrice());
                    if (AppConfig.coinFlag) {
                        // 设置金币图标
                        TextView priceView = (TextView) holder.getView(R.id.tv_wallpaper_price);
                        priceView.setCompoundDrawablePadding(DisplayUtil.dipToPx(AppGlobals.getContext(), 4.0F));
                        priceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gold_coin_icon_mini, 0, 0, 0);
                    }
                }
            }
        }

    }

    @Override
    protected ListResult<ForegroundFlowItem> loadData(Bundle bundle) {
        // Only the first page also refreshes the banner adverts, on a TaskExecutor thread, because
        // the network call must not run on the main thread.
        if (1 == pageIndex) {
            // 第一页时加载 banner
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // 1. 请求后台数据
                    List<AdvertSDKManager.AdvertInfo> adverts = WebAdvertHelper.getBannerAdverts(context, "");
                    // 2. 构造 banneritem 然后显示
                    final ArrayList<BannerItem> banners = buildBanners(context, adverts);
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread. It replaces the banner list's contents in
                            // place, creating the list on first use, and rebinds the header at
                            // adapter position 0.
                            if (WallpaperForegroundAdapter.this.banners == null){
                                WallpaperForegroundAdapter.this.banners = new ArrayList<BannerItem>();
                            }
                            WallpaperForegroundAdapter.this.banners.clear();
                            if (banners != null && banners.size() > 0){
                                WallpaperForegroundAdapter.this.banners.addAll(banners);
                            }
                            notifyItemChanged(0);
                        }
                    });

                }
            });
        }

        ListResult<ForegroundFlowItem> result = ContentApi.getInfoFlowPage(pageIndex, pageSize);
        if (wallpapers == null) {
            wallpapers = new ArrayList<>();
        }

        // Page 1 starts the wallpaper collection over. loadedIds is cleared separately by clearIds
        // on refresh and after each ad rebuild.
        if(1 == pageIndex){
            wallpapers.clear();
        }

        if (result != null) {
            if (result.items != null) {
                if (!result.items.isEmpty()) {
                    for (int i = 0; i < result.items.size(); i++) {
                        // Only non-null flowType 1 items with a foregroundBean are collected, and
                        // each title is added once until loadedIds is cleared.
                        if (result.items.get(i) != null && 1 == result.items.get(i).flowType) {
                            if (result.items.get(i).foregroundBean != null){
                                if (!loadedIds.contains(result.items.get(i).foregroundBean.title)) {
                                    loadedIds.add(result.items.get(i).foregroundBean.title);
                                    wallpapers.add(result.items.get(i).foregroundBean);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The result is returned unchanged; the deduplication above affects only the wallpapers
        // list.
        return result;
    }

    @Override
    protected int onDataLoaded(ListResult result, boolean refresh) {
        // The base class stores the page first, so loadWithAds works on the updated data list.
        int resultCode = super.onDataLoaded(result, refresh);
        loadWithAds();
        return resultCode;
    }

    public ForegroundFlowItem getWallpaper(int position) {
        // Adapter position p maps to data index p - 1. Position 0 is the header, maps to -1, and
        // its bind does not use the item.
        return super.getDataItem(position - 1);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (position == 0) {
            viewType = 1;
        } else {
            viewType = 2;
        }
        return viewType;
    }

    public int getPageType() {
        return pageIndex;
    }

    /**
     * 重置id
     */
    private void clearIds() {
        uniqueIds.clear();
        loadedIds.clear();
    }

    @Override
    public void refresh(Bundle args) {
        // The ids are cleared before the base refresh so the reloaded pages are deduplicated from
        // scratch. Setting adPending lets the next ad request carry that flag once.
        clearIds();
        super.refresh(args);
        adPending = true;
    }

    public boolean tryAddUnique(List<ForegroundFlowItem> collection,
                    ForegroundFlowItem item) {
        // Returns false for a null item or for a flowType 1 item whose title was already accepted.
        // Items of other flow types are always accepted.
        boolean ret = true;
        if (item != null) {
            if (1 == item.flowType) {
                if (!uniqueIds.contains(item.foregroundBean.title)) {
                    uniqueIds.add(item.foregroundBean.title);
                } else {
                    ret = false;
                }
            }
        } else {
            ret = false;
        }
        return ret;
    }

    public void release() {
        if (presenter != null) {
            presenter.destroyAds();
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void initPresenter() {
        presenter = new NativeAdLoader(context, "");
        presenter.setAdListener(new NativeAdLoader.AdLoadListener() {
            @Override
            public void onAdsReady() {
                // Rebinding after ads arrive lets visible placeholders poll and show the newly
                // loaded ads.
                notifyDataSetChanged();
            }
        });
    }

    private void loadWithAds() {
        // Runs only for users without VIP access and rebuilds the whole data list on every load.
        if (!AppPreferences.getInstance().hasVipAccess() && presenter != null) {
            List<ForegroundFlowItem> list = new ArrayList<>();
            int index = 0;
            for(ForegroundFlowItem foregroundFlowItem : getDataList()){
                index ++;
                list.add(foregroundFlowItem);
                // An ad slot is tested before each following source item. The rebuilt size plus
                // one must be a multiple of 4, and the next source item must have no collection.
                // After items 0, 1 and 2 the size 3 gives 4, so an ad is inserted before item 3,
                // and again at list positions 7, 11 and so on. An existing placeholder next in
                // line blocks a new one, so a rerun keeps earlier ads in place rather than
                // doubling them. No ad is appended after the last item.
                if((list.size() + 1) % 4 == 0 && getDataList().size() >= (index + 1)){
                    if(getDataList().get(index).collection == null){
                        // 添加一个 ad
                        ForegroundFlowItem adItem = new ForegroundFlowItem();
                        adItem.flowType = 2;
                        adItem.index = 9;
                        adItem.count = 16;
                        adItem.collection = new NativeAdBean();
                        list.add(adItem);
                    }
                }
            }
            clearIds();
            setDataList(list);
            notifyDataSetChanged();
        }
    }

    private void removeAds() {
        // Runs only once the user has VIP access. It destroys every ad already attached to a
        // placeholder and keeps all non-ad entries in their order.
        if (AppPreferences.getInstance().hasVipAccess()) {
            List<ForegroundFlowItem> list = new ArrayList<>();
            for (ForegroundFlowItem foregroundFlowItem : getDataList()) {
                if (foregroundFlowItem.collection instanceof NativeAdBean){
                    // 之前是个广告 排除掉
                    NativeAdBean ad = (NativeAdBean) foregroundFlowItem.collection;
                    if (ad.adItem != null){
                        ad.adItem.destroy();
                    }
                }else {
                    list.add(foregroundFlowItem);
                }
            }
            clearIds();
            setDataList(list);
            notifyDataSetChanged();
        }
    }


}
