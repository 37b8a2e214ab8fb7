/*
 * Shows a staggered two-column feed of static wallpapers with a full-width banner header, and
 * mixes in several kinds of ads. loadData fetches one page of the info flow on a worker thread;
 * handleResult then drops advert slots that have no picture, lets the base class merge the page,
 * and inserts native-ad placeholders into the merged list. Adapter position 0 is always the
 * header, so getItem, getItemCount and onBindHolder all shift data indices by one. A VipInfo event
 * on RxBus strips the ad placeholders again. release must be called when the adapter is discarded
 * so splash ads, native ads and the subscription are freed.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dian91.ad.AdvertSDKManager;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.NordaRia;
import com.dalneno.adSdk.adListener.SplashAdListener;
import com.dalneno.adsdk.AdConfigLoader;
import com.dalneno.corelib.ad.AdvertManager;
import com.dalneno.corelib.bean.NordaRiaConfig;
import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.IndexedDataSource;
import com.dalneno.corelib.webview.WebAdvertHelper;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.presenter.NativeAdLoader;
import com.dalneno.videopaper.activity.vip.VipInfo;
import com.dalneno.videopaper.banner.AdBannerItem;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.banner.BannerView;
import com.dalneno.videopaper.wallpaper.WallpaperHeaderView;
import com.nd.hilauncherdev.framework.view.commonsliding.SlidingDataItem;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;

import nordaria.api4.ContentApi;
import nordaria.bus.RxBus;
import nordaria.callback.ResultCallback;
import nordaria.common.CollectionUtils;
import nordaria.common.DisplayUtil;
import nordaria.common.TaskExecutor;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.core2.ListResult;
import nordaria.flow.StaticFlowItem;
import nordaria.image.ImageOptions;
import nordaria.model.NativeAdBean;
import nordaria.subscription.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves as its own IndexedDataSource, so the base class reads items through the getItem override
 * below.
 */
public class WallpaperStaticAdapter extends EnhanceRecyclerAdapter<StaticFlowItem> implements IndexedDataSource<StaticFlowItem> {

    private Context context;
    /**
     * Width in pixels of one grid column; item heights are scaled from it.
     */
    private int columnWidth;
    /**
     * Created only when the header holder is built, so it stays null until the first bind of
     * position 0.
     */
    private BannerView bannerView;
    /**
     * Filled on the main thread after the background banner fetch; it stays null until the first
     * page's fetch posts its result.
     */
    private ArrayList<SlidingDataItem> bannerItems;
    private Subscription vipSubscription;
    /**
     * Created lazily by the first splash-ad slot, reused for later ones and destroyed in release.
     */
    private NordaRia nordaRia;
    /**
     * Bound to the looper of the thread that builds the adapter, so the adapter must be
     * constructed on the main thread for banner updates to reach the UI.
     */
    private Handler handler = new Handler();

    /**
     * Maps view type 1 to the header layout and 2 to the grid cell; any other type yields layout
     * id 0.
     */
    private static final BaseRecyclerAdapter.ItemViewTypeProvider itemLayoutProvider = new BaseRecyclerAdapter.ItemViewTypeProvider() {

        @Override
        public int getLayoutId(int viewType) {
            int layoutId = 0;
            switch (viewType) {
                case 1:
                    layoutId = R.layout.wallpaper_header_item;
                    break;
                case 2:
                    layoutId = R.layout.wallaper_static_staggered_item;
                    break;

                default:
                    break;
            }
            return layoutId;
        }

        @Override
        public int getItemViewType(int index) {
            // Unused for layout selection, because the adapter's own getItemViewType override
            // decides the type.
            return 0;
        }
    };

    /**
     * Deduplicated flowType 1 wallpaper beans from the loaded pages, rebuilt from scratch when
     * page 1 loads.
     */
    private ArrayList<WallpaperStaticBean> wallpapers = new ArrayList<>();
    private NativeAdLoader presenter;
    /**
     * Set by refresh and consumed by the next native-ad load in bindItem, so only the first load
     * after a refresh receives true.
     */
    private boolean pendingPresenterShow;
    /**
     * Looked up by removeWallpaperAd with the configured list position as key, and cleared on
     * refresh and release.
     */
    private HashMap<Integer, StaticFlowItem> adItemsByPosition = new HashMap<>();

    public WallpaperStaticAdapter(Context context) {
        super(context, itemLayoutProvider);
        this.context = context;

        setIndexedDataSource(this);
        setLoadMoreEnabled(true);
        // Two columns share the screen minus 30dp of spacing; for example 1080px wide at density 3
        // gives (1080 - 90) / 2 = 495px.
        columnWidth = (ScreenUtil.getCurrentScreenWidth(context)
                - ScreenUtil.dip2px(context, 30)) / 2;
        // A VIP change removes the configured list ad and then every native placeholder; both
        // steps do nothing unless hasVipAccess is already true.
        vipSubscription = RxBus.getInstance().toObservable(VipInfo.class).subscribe(new ResultCallback<VipInfo>() {
            @Override
            public void onResult(VipInfo vipInfo) {
                removeWallpaperAd();
                clearAdItems();
            }
        });
        initPresenter();
    }

    /**
     * Titles already accepted by addUniqueWallpaper; cleared together with loadedWallpaperIds in
     * resetLoadedIds.
     */
    private Set<String> addedWallpaperIds = new HashSet<>();
    /**
     * Returns the live list itself, which the next page-1 load clears and refills.
     */
    public ArrayList<WallpaperStaticBean> getWallpapers() {
        return wallpapers;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder baseViewHolder = (BaseRecyclerViewHolder) super.onCreateViewHolder(parent, viewType);
        // The header must span both staggered columns, and its banner is 20dp narrower than the
        // screen at a 2:1 ratio; for example 1020px wide gives 510px high.
        if (1 == viewType) {
            StaggeredGridLayoutManager.LayoutParams headerLayoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) baseViewHolder.itemView.getLayoutParams();
            headerLayoutParams.setFullSpan(true);
            baseViewHolder.itemView.setLayoutParams(headerLayoutParams);
            LinearLayout bannerContainer =
                    (LinearLayout) baseViewHolder.getView(R.id.banner_layout);
            int bannerWidth = ScreenUtil.getCurrentScreenWidth(context)
                    - ScreenUtil.dip2px(context, 20);
            int bannerHeight = (bannerWidth * 1) / 2;
            bannerView = new BannerView(context, bannerWidth, bannerHeight);
            bannerView.setClickEvent(30000001);
            LinearLayout.LayoutParams bannerLayoutParams =
                    new LinearLayout.LayoutParams(bannerWidth, (bannerWidth * 1) / 2);
            bannerContainer.addView(bannerView, bannerLayoutParams);
        }

        return baseViewHolder;
    }

    @Override
    public void onBindHolder(BaseRecyclerViewHolder holder, int position) {
        // bindItem receives position - 1, the same data index that getItem has already resolved
        // for this holder.
        super.onBindHolder(holder, position);
        StaticFlowItem item = getItem(position);
        switch (holder.getViewType()) {
            case 1:
                bindHeader(holder);
                break;
            case 2:
                bindItem(holder, position - 1, item);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean hasHeaderView() {
        return true;
    }

    private void bindHeader(BaseRecyclerViewHolder holder) {
        // The entrance row is shown on every bind, and the banner is refreshed with whatever
        // bannerItems holds at that moment.
        int visibility = View.VISIBLE;
        holder.setVisibility(R.id.entrance_layout, visibility);
        if (bannerView != null) {
            bannerView.setBannerData(bannerItems);
            bannerView.startScroll();
        }
        WallpaperHeaderView headerView = (WallpaperHeaderView) holder.getView(R.id.header_view);
        headerView.setWallpaperType(1);
    }

    private ArrayList<SlidingDataItem> convertAdverts(Context context,
                                                                          List<AdvertSDKManager.AdvertInfo> advertList) {
        // Returns null rather than an empty list for null or empty input; the caller then only
        // clears the banner.
        if (null == advertList || advertList.size() <= 0) {
            return null;
        }

        ArrayList<SlidingDataItem> advertInfoList = new ArrayList<SlidingDataItem>();
        int advertsSize = advertList.size();
        for (int i = 0; i < advertsSize; i++) {
            AdvertSDKManager.AdvertInfo advertInfo = advertList.get(i);
            AdBannerItem bannerItem = new AdBannerItem();
            bannerItem.index = advertInfo.id;
            bannerItem.title = advertInfo.title;
            bannerItem.iconUrl = advertInfo.picUrl;
            bannerItem.targetUrl = advertInfo.linkUrl;
            bannerItem.advert = advertInfo;
            advertInfoList.add(bannerItem);
        }
        return advertInfoList;
    }

    /**
     * Holders are recycled, so every optional view is reset to its default first, and exactly one
     * of three branches shows content: a native-ad placeholder, a splash list ad, or a regular
     * tile.
     */
    private void bindItem(BaseRecyclerViewHolder holder, int position, final StaticFlowItem item) {
        holder.setItemData(item);
        holder.setVisibility(R.id.ad_layout, View.GONE);
        holder.setVisibility(R.id.item_layout, View.VISIBLE);
        holder.setVisibility(R.id.tv_tag, View.GONE);
        holder.setVisibility(R.id.tv_ad_flag, View.GONE);
        holder.setVisibility(R.id.iv_wallpaper_text_mask, View.GONE);
        holder.setVisibility(R.id.ad_container, View.GONE);
        // Placeholders built by insertAdItems take this branch before any flowType check, even
        // though they carry flowType 2.
        if (null != item.collection) {
            holder.setVisibility(R.id.ad_layout, View.VISIBLE);
            holder.setVisibility(R.id.item_layout, View.GONE);
            ViewGroup.LayoutParams params = holder.getView(R.id.ad_layout).getLayoutParams();
            // Height follows the item's count:index ratio, multiplying before dividing to keep
            // integer precision; a placeholder's 16/9 with a 495px column gives 495 * 16 / 9 =
            // 880px. index must be non-zero here.
            params.height = columnWidth * item.count / item.index;
            holder.getView(R.id.ad_layout).setLayoutParams(params);
            if (item.collection instanceof NativeAdBean && null != presenter) {
                NativeAdBean ad = (NativeAdBean) item.collection;
                // Asks for more ads once one or none are left buffered, so the pool is refilled
                // before it runs out, and clears the post-refresh flag after its first use.
                if (presenter.adCount() <= 1) {
                    presenter.loadAds(pendingPresenterShow, 5, 2);
                    pendingPresenterShow = false;
                }
                // An ad is polled only once per placeholder and kept on the bean, so scrolling
                // back rebinds the same ad instead of taking a new one.
                if (null == ad.adItem && presenter.adCount() > 0) {
                    ad.adItem = presenter.pollAd();
                }
                // If the pool was empty the placeholder stays blank until onAdsReady triggers a
                // full rebind.
                if (null != ad.adItem) {
                    ViewGroup adContainerView = (ViewGroup) holder.getView(R.id.ad_layout);
                    presenter.bindAd(ad.adItem, adContainerView);
                }
            }
        } else if (null != item.listAd) {
            ViewGroup adContainerView = (ViewGroup) holder.getView(R.id.ad_container);
            adContainerView.setVisibility(View.VISIBLE);
            showSplashAd(adContainerView, item, item.listAd);
        } else {
            ViewGroup.LayoutParams params =
                    holder.getView(R.id.iv_wallpaper_thumb).getLayoutParams();
            // Regular tiles use the same count:index scaling as ad placeholders.
            params.height = columnWidth * item.count / item.index;
            holder.getView(R.id.iv_wallpaper_thumb).setLayoutParams(params);
            // flowType 1 is a wallpaper tile whose thumbnail URL is taken from staticBean.author,
            // with a text mask and title on top.
            if (1 == item.flowType) {
                holder.displayImage(R.id.iv_wallpaper_thumb, item.staticBean.author, ImageOptions.VIDEO_ROUNDED_OPTIONS);
                holder.setVisibility(R.id.iv_wallpaper_text_mask, View.VISIBLE);
                holder.displayImage(R.id.iv_wallpaper_text_mask,
                        "drawable://" + R.drawable.image_entrance_mask, ImageOptions.VIDEO_ROUNDED_OPTIONS);
                holder.setVisibility(R.id.tv_wallpaper_title, View.VISIBLE);
                holder.setText(R.id.tv_wallpaper_title, item.staticBean.subtitle);
                if (item.staticBean.free) {
                    holder.setVisibility(R.id.tv_wallpaper_price, View.GONE);
                } else {
                    holder.setVisibility(R.id.tv_wallpaper_price, View.VISIBLE);
                    holder.setText(R.id.tv_wallpaper_price, item.staticBean.getDisplayPrice());
                    // When the coin flag is on, the price gets a small coin icon to its left with
                    // 4dp padding.
                    if (AppConfig.coinFlag) {
                        TextView priceTextView = (TextView) holder.getView(R.id.tv_wallpaper_price);
                        priceTextView.setCompoundDrawablePadding(
                                DisplayUtil.dip2px(AppGlobals.getContext(), (float) 4));
                        priceTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gold_coin_icon_mini, 0, 0, 0);
                    }
                }
            } else if (3 == item.flowType) {
                holder.setVisibility(R.id.iv_wallpaper_text_mask, View.VISIBLE);
                holder.displayImage(R.id.iv_wallpaper_text_mask,
                        "drawable://" + R.drawable.image_entrance_mask, ImageOptions.VIDEO_ROUNDED_OPTIONS);
                holder.displayImage(R.id.iv_wallpaper_thumb, item.section.coverUrl, ImageOptions.VIDEO_ROUNDED_OPTIONS);
                holder.setVisibility(R.id.tv_wallpaper_title, View.VISIBLE);
                holder.setText(R.id.tv_wallpaper_title, item.section.title);
                holder.setVisibility(R.id.tv_wallpaper_price, View.GONE);
                // The tag row is shown only when a tag exists, prefixed with "#".
                if (!TextUtils.isEmpty(item.section.tag)) {
                    holder.setVisibility(R.id.tv_tag, View.VISIBLE);
                    holder.setText(R.id.tv_tag, "#" + item.section.tag);
                }
            } else if (4 == item.flowType || 2 == item.flowType) {
                // Advert tiles show only the advert picture; attachAdInfos has already dropped
                // type 2 items without a picUrl.
                holder.displayImage(R.id.iv_wallpaper_thumb, item.advertInfo.picUrl, ImageOptions.VIDEO_ROUNDED_OPTIONS);
                holder.setVisibility(R.id.tv_wallpaper_title, View.GONE);
                holder.setVisibility(R.id.tv_wallpaper_price, View.GONE);
            }
        }
    }

    /**
     * Renders a splash-style ad inside the grid cell with its countdown hidden; if loading fails,
     * the item is removed so the cell does not stay empty.
     */
    private void showSplashAd(final ViewGroup container, final StaticFlowItem videoPaperBean, NordaRiaConfig.DalnenoListAd ad) {
        SplashAdListener splashAdListener = new SplashAdListener() {
            @Override
            public void onAdPresent() {
                Log.e(WallpaperStaticAdapter.class.getName(), "onAdPresent");
            }

            @Override
            public void onAdDismissed() {
                Log.e(WallpaperStaticAdapter.class.getName(), "onAdDismissed:");

            }

            @Override
            public void onAdFailed(String e) {
                Log.e(WallpaperStaticAdapter.class.getName(), "onAdFailed:" + e);
                // Removes by object identity from the live data list, so it works even when
                // earlier items have shifted.
                getDataList().remove(videoPaperBean);
                notifyDataSetChanged();
            }

            @Override
            public boolean onNordaRiaClickCallBack(String url, Object data) {
                return false;
            }

            @Override
            public void onAdClick() {
                Log.e(WallpaperStaticAdapter.class.getName(), "");
            }
        };
        AdSetting adSetting = new AdSetting.Builder(ad.ad_id)
            .setAdContainer(container)
            .setHideSplashCountdownView(true)
            .setContext(context)
            .build();
        // One NordaRia instance serves every splash slot in the list.
        if (nordaRia == null) {
            nordaRia = new NordaRia();
        }
        nordaRia.showSplashAd(adSetting, splashAdListener);
    }

    @Override
    protected ListResult<StaticFlowItem> loadData(Bundle bundle) {
        // Only the first page starts the slot advert request and the banner fetch, so later pages
        // reuse those adverts.
        if(1 == pageIndex){
            int slotId = getAdSlotId();
            AdvertManager.getInstance(context).requestAdverts(slotId);
            AdvertManager.getInstance(context).prepareAdverts(slotId);

            // The banner fetch runs on a worker thread and hands its result back through the
            // main-thread handler, so bannerItems is only touched on the main thread.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    List<AdvertSDKManager.AdvertInfo> advertList =
                            WebAdvertHelper.getBannerAdverts(context, "");
                    final ArrayList<SlidingDataItem> adverts =
                            convertAdverts(context, advertList);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null == bannerItems) {
                                bannerItems = new ArrayList<SlidingDataItem>();
                            }
                            // Clearing before adding means a failed or empty fetch leaves the
                            // banner empty instead of showing stale entries.
                            bannerItems.clear();
                            if (null != adverts && adverts.size() > 0) {
                                bannerItems.addAll(adverts);
                            }
                            // Position 0 is the header, so only the banner row is rebound.
                            notifyItemChanged(0);
                        }
                    });
                }
            });
        }
        // This call blocks until the page arrives, which is why loadData must not run on the main
        // thread.
        ListResult<StaticFlowItem> result = ContentApi.fetchInfoFlow(context, pageIndex, pageSize);

        if (null == wallpapers) {
            wallpapers = new ArrayList<WallpaperStaticBean>();
        }
        // Page 1 restarts the wallpaper list, while later pages append to it.
        if (1 == pageIndex) {
            wallpapers.clear();
        }
        if (null != result && null != result.items && !result.items.isEmpty()) {
            for (int i = 0; i < result.items.size(); i++) {
                // Keeps only non-null flowType 1 items with a staticBean whose title was not seen
                // before; the title serves as the dedup key.
                if (null != result.items.get(i) &&
                        1 == result.items.get(i).flowType &&
                        null != result.items.get(i).staticBean &&
                        !loadedWallpaperIds.contains(result.items.get(i).staticBean.title)) {
                    loadedWallpaperIds.add(result.items.get(i).staticBean.title);
                    wallpapers.add(result.items.get(i).staticBean);
                }
            }
        }
        return result;
    }
    /**
     * Runs before the base class merges the page, so rejected advert slots never reach the data
     * list; other flow types pass through unchanged.
     */
    private void attachAdInfos(ListResult<StaticFlowItem> result) {
        if (null != result && result.getPageInfo().isSuccess()) {
            if (CollectionUtils.isNotEmpty(result.items)) {
                List<StaticFlowItem> itemList = new ArrayList<StaticFlowItem>();
                for (StaticFlowItem item : result.items) {
                    if (2 == item.flowType) {
                        // advert slots are kept only when an advert with a picture is available
                        AdvertSDKManager.AdvertInfo advertInfo =
                                AdvertManager.getInstance(context).getAdvert(getAdSlotId());
                        if (advertInfo != null && !TextUtils.isEmpty(advertInfo.picUrl)) {
                            item.advertInfo = advertInfo;
                            itemList.add(item);
                        }
                    } else {
                        itemList.add(item);
                    }
                }
                // Replaces the page's item list with the filtered copy in place.
                result.items = new ArrayList<>(itemList);
            }
        }
    }

    /**
     * The same slot is requested in loadData and read in attachAdInfos, so both must use this
     * method.
     */
    private int getAdSlotId() {
        return 312;
    }

    @Override
    protected int handleResult(ListResult result, boolean refresh) {
        // The order matters: filtering first keeps empty advert slots out, and placeholders are
        // inserted last so the spacing counts over the whole merged list.
        attachAdInfos(result);
        int nextPage = super.handleResult(result, refresh);
        // The returned page number comes from the base class and is not affected by the inserted
        // placeholders.
        insertAdItems();
        return nextPage;
    }

    // position 0 is the header, so data items are shifted by one
    @Override
    public StaticFlowItem getItem(int position) {
        return (StaticFlowItem) super.getItem(position - 1);
    }

    /**
     * Only acts for VIP users with a list-ad config; the item stored under the configured position
     * is removed from the data list.
     */
    private void removeWallpaperAd() {
        if (AppPreferences.getInstance().hasVipAccess()) {
            List<StaticFlowItem> items = getDataList();
            NordaRiaConfig adConfig = AdConfigLoader.getConfig();
            if (adConfig != null && adConfig.wallpaperList != null) {
                if (adItemsByPosition.get(adConfig.wallpaperList.position) != null) {
                    items.remove(adItemsByPosition.get(adConfig.wallpaperList.position));
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header at position 0.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header (type 1); every other position is a grid cell (type 2).
        if (0 == position) {
            return 1;
        }
        return 2;
    }

    public int getPage() {
        return pageIndex;
    }

    @Override
    public void refresh(Bundle param) {
        // Dedup sets and stored ad items are cleared before the base refresh so the reloaded page
        // 1 is not filtered against stale titles.
        resetLoadedIds();
        adItemsByPosition.clear();
        super.refresh(param);
        // Makes the next native-ad load after the refresh pass true.
        pendingPresenterShow = true;
    }

    private Set<String> loadedWallpaperIds = new HashSet<>();
    /**
     * Returns false for null input or for a flowType 1 item whose title was already accepted, and
     * records new titles; items of any other type always return true.
     */
    public boolean addUniqueWallpaper(List<StaticFlowItem> target, StaticFlowItem localItem) {
        if (null != localItem) {
            if (1 == localItem.flowType && null != localItem.staticBean) {
                if (addedWallpaperIds.contains(localItem.staticBean.title)) {
                    return false;
                }
                addedWallpaperIds.add(localItem.staticBean.title);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Frees the splash ad, all native ads and the VIP subscription; call it once the adapter is
     * discarded.
     */
    public void release() {
        if (nordaRia != null) {
            nordaRia.onDestroy();
        }
        if (null != presenter) {
            presenter.destroyAds();
        }
        if (adItemsByPosition != null) {
            adItemsByPosition.clear();
        }
        if (vipSubscription != null && !vipSubscription.isUnsubscribed()) {
            vipSubscription.unsubscribe();
        }
    }

    /**
     * The presenter buffers native ads, and a full rebind when ads arrive lets blank placeholders
     * poll one.
     */
    private void initPresenter() {
        presenter = new NativeAdLoader(context, "");
        presenter.setAdListener(new NativeAdLoader.AdLoadListener() {
            @Override
            public void onAdsReady() {
                notifyDataSetChanged();
            }
        });
    }


    // inserts a native ad placeholder before every fourth slot unless the next item already is an ad
    private void insertAdItems() {
        // Skipped entirely for VIP users or when no presenter exists.
        if (!AppPreferences.getInstance().hasVipAccess() && presenter != null) {
            List<StaticFlowItem> newItemList = new ArrayList<>();
            List<StaticFlowItem> itemList = getDataList();
            int index = 0;
            for (StaticFlowItem item : itemList) {
                ++index;
                newItemList.add(item);
                // A placeholder goes in whenever the next slot would be the fourth of a group and
                // a next source item exists without an ad. For A B C D E F G, it lands after C and
                // after F, giving A B C ad D E F ad G; on a rerun the existing ads fail the
                // next-item check, so none are duplicated, and the list never ends with a
                // placeholder.
                if ((newItemList.size() + 1) % 4 == 0 && itemList.size() >= index + 1
                        && itemList.get(index).collection == null) {
                    StaticFlowItem adItem = new StaticFlowItem();
                    adItem.flowType = 2;
                    // index 9 and count 16 give placeholders a 16:9 height ratio in bindItem.
                    adItem.index = 9;
                    adItem.count = 16;
                    adItem.collection = new NativeAdBean();
                    newItemList.add(adItem);
                }
            }
            // Clears both dedup sets after every rebuild, so title dedup only holds within one
            // page load.
            resetLoadedIds();
            setDataList(newItemList);
            notifyDataSetChanged();
        }
    }


    /**
     * Only runs for VIP users; it destroys every loaded native ad and keeps only the items that
     * are not placeholders.
     */
    private void clearAdItems() {
        if (AppPreferences.getInstance().hasVipAccess()) {
            List<StaticFlowItem> newItems = new ArrayList<>();
            List<StaticFlowItem> itemList = getDataList();
            for (StaticFlowItem item : itemList) {
                // The destroyed ad's item is dropped, and items of any other kind are kept in
                // their order.
                if (item.collection instanceof NativeAdBean) {
                    NativeAdBean ad = (NativeAdBean) item.collection;
                    if (ad.adItem != null) {
                        ad.adItem.destroy();
                    }
                } else {
                    newItems.add(item);
                }
            }
            resetLoadedIds();
            setDataList(newItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the title sets used by loadData and by addUniqueWallpaper.
     */
    private void resetLoadedIds() {
        addedWallpaperIds.clear();
        loadedWallpaperIds.clear();
    }

}
