/*
 * Feeds a two-column staggered grid of wallpaper, section and advert cards, with a full-width
 * banner header at position 0, so every data lookup is shifted by one. Pages come through the base
 * adapter's fetchData and onDataLoaded cycle; page 1 also starts slot advert loading and a
 * background banner fetch. Advert cards without a cached advert are dropped before the base
 * appends a page, and then native ad placeholders are spliced into the whole list for users
 * without VIP access. Placeholders get real ads lazily from a NativeAdLoader while binding, and a
 * VipInfo event on the RxBus strips them again once VIP access is granted; destroy releases the
 * ads and the bus subscription.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dian91.ad.AdvertSDKManager;
import com.dalneno.corelib.ad.AdvertManager;
import com.dalneno.corelib.bean.WallpaperQQWechatBean;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.IndexedDataSource;
import com.dalneno.corelib.webview.WebAdvertHelper;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.presenter.NativeAdLoader;
import com.dalneno.videopaper.activity.vip.VipInfo;
import com.dalneno.videopaper.banner.BannerItem;
import com.dalneno.videopaper.banner.BannerView;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.wallpaper.WallpaperHeaderView;
import com.nd.hilauncherdev.framework.view.commonsliding.SlidingData;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;

import nordaria.api4.ContentApi;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.bus.RxBus;
import nordaria.callback.ResultCallback;
import nordaria.common.CollectionUtils;
import nordaria.common.DisplayUtil;
import nordaria.common.TaskExecutor;
import nordaria.core2.ListResult;
import nordaria.flow.MixedFlowItem;
import nordaria.image.ImageOptions;
import nordaria.model.NativeAdBean;
import nordaria.subscription.Subscription;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WallpaperQQWechatAdapter extends EnhanceRecyclerAdapter<MixedFlowItem> implements IndexedDataSource<MixedFlowItem> {
    /**
     * Maps view type 1 (returned only for position 0) to the header layout and type 2 to the
     * staggered card layout; any other type yields layout id 0.
     */
    private static final BaseRecyclerAdapter.ItemViewTypeProvider viewTypeLayouts =
            new BaseRecyclerAdapter.ItemViewTypeProvider() {
                @Override
                public int getItemFlag(int viewType) {
                    // Every view type gets the same flag, 0.
                    return 0;
                }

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
            };
    private Context context;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the adapter; fetchData uses it to hand banner results back from the worker thread.
     */
    private Handler mainHandler = new Handler();
    private NativeAdLoader presenter;
    /**
     * Set by reload and consumed by the next loadAds call in bindWallpaperItem, which passes it
     * once and then clears it.
     */
    private boolean needsAdReload;
    /**
     * Banner data for the header; stays null until the first page-1 banner fetch posts its result,
     * and is then cleared and refilled in place on each later page-1 fetch.
     */
    private ArrayList<SlidingData> adverts;
    private BannerView bannerView;
    private int itemWidth;
    /**
     * Titles already accepted by addIfNotSeen.
     */
    private Set<String> addedIds = new HashSet<>();
    /**
     * Wallpaper beans of flowType 1 collected by fetchData across pages, de-duplicated by title;
     * getWallpaperBeans hands out this same list, not a copy.
     */
    private ArrayList<WallpaperQQWechatBean> wallpapers = new ArrayList<>();
    private Subscription subscription;
    /**
     * Titles already collected into wallpapers by fetchData; cleared with addedIds by
     * clearSeenIds.
     */
    private Set<String> loadedIds = new HashSet<>();

    public WallpaperQQWechatAdapter(Context context) {
        super(context, viewTypeLayouts);
        this.context = context;
        setIndexedDataSource(this);
        setLoadMoreEnabled(true);
        // Card width for two columns after 30dp of total horizontal spacing; with a 1080px screen
        // at density 3 that is (1080 - 90) / 2 = 495px, and bindWallpaperItem scales every card
        // height from it.
        itemWidth = (ScreenUtil.getCurrentScreenWidth(context) - ScreenUtil.dip2px(context, 30)) / 2;

        // Any VipInfo posted on the bus triggers removeAdsForVip, which itself checks whether VIP
        // access is now granted.
        subscription =
                RxBus.getInstance()
                        .toObservable(VipInfo.class)
                        .subscribe(
                                new ResultCallback<VipInfo>() {
                                    @Override
                                    public void onResult(VipInfo result) {
                                        removeAdsForVip();
                                    }
                                });

        initPresenter();
    }

    public ArrayList<WallpaperQQWechatBean> getWallpaperBeans() {
        return wallpapers;
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public BaseRecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder holder = super.createHolder(parent, viewType);

        // Only the header holder is reconfigured: it spans both grid columns and gets a newly
        // built BannerView, which replaces the bannerView field each time a header holder is
        // created.
        if (1 == viewType) {
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
            LinearLayout bannerLayout = (LinearLayout) holder.getView(R.id.banner_layout);
            int bannerLayoutWidth =
                    ScreenUtil.getCurrentScreenWidth(context) - ScreenUtil.dip2px(context, 20);
            // Banner is the screen width minus 20dp and half as tall, e.g. 1020px wide gives 510px
            // high.
            int bannerLayoutHeight = bannerLayoutWidth * 1 / 2;
            bannerView = new BannerView(context, bannerLayoutWidth, bannerLayoutHeight);
            bannerView.setClickEvent(31000005);
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(
                            bannerLayoutWidth, bannerLayoutWidth * 1 / 2);
            bannerLayout.addView(bannerView, lp);
        }
        return holder;
    }

    @Override
    public void bindHolder(BaseRecyclerViewHolder holder, int position) {
        super.bindHolder(holder, position);
        // For the header this still asks the base for the item before position 0; the header
        // branch never uses it.
        MixedFlowItem item = getItem(position);

        switch (holder.getViewType()) {
            case 1:
                bindHeaderHolder(holder);
                break;
            case 2:
                // Passes the data index rather than the adapter position, since the header takes
                // position 0.
                bindWallpaperItem(holder, position - 1, item);
                break;
            default:
                break;
        }
    }

    private void bindHeaderHolder(BaseRecyclerViewHolder holder) {
        holder.setVisibility(R.id.entrance_layout, View.VISIBLE);
        if (null != bannerView) {
            // Pushes whatever banner list fetchData last posted, possibly null before the first
            // fetch completes.
            bannerView.setBannerData(adverts);
            bannerView.refresh();
        }
        ((WallpaperHeaderView) holder.getView(R.id.header_view)).setWallpaperType(3);
    }

    /**
     * Wraps each SDK advert in a BannerItem carrying its id, title, link, picture and the original
     * info; returns null, not an empty list, when the input is null or empty.
     */
    private ArrayList<SlidingData> convertAdverts(Context context, List<AdvertSDKManager.AdvertInfo> adverts) {
        ArrayList<SlidingData> advertsLisview = null;

        if (null != adverts && adverts.size() > 0) {
            advertsLisview = new ArrayList<>();

            for (int i = 0; i < adverts.size(); i++) {
                AdvertSDKManager.AdvertInfo advertsInfo = adverts.get(i);
                BannerItem listviewInfo = new BannerItem();
                listviewInfo.id = advertsInfo.id;
                listviewInfo.title = advertsInfo.title;
                listviewInfo.linkUrl = advertsInfo.linkUrl;
                listviewInfo.picUrl = advertsInfo.picUrl;
                listviewInfo.advertInfo = advertsInfo;
                advertsLisview.add(listviewInfo);
            }
        }
        return advertsLisview;
    }

    private void bindWallpaperItem(BaseRecyclerViewHolder holder, int position, MixedFlowItem item) {
        holder.bindData(item);

        // Holders are recycled, so every optional view is reset to its default before the branches
        // below show what the item needs.
        holder.setVisibility(R.id.ad_layout, View.GONE);
        holder.setVisibility(R.id.item_layout, View.VISIBLE);

        holder.setVisibility(R.id.tv_tag, View.GONE);
        holder.setVisibility(R.id.tv_ad_flag, View.GONE);

        holder.setVisibility(R.id.iv_wallpaper_text_mask, View.GONE);

        holder.setVisibility(R.id.ad_container, View.GONE);

        ViewGroup.LayoutParams layoutParams = holder.getView(R.id.iv_wallpaper_thumb).getLayoutParams();
        // Height keeps the item's count:index ratio against itemWidth, so index must be non-zero;
        // a placeholder with index 9 and count 16 at itemWidth 495 gets 495 * 16 / 9 = 880px.
        layoutParams.height = itemWidth * item.count / item.index;
        holder.getView(R.id.iv_wallpaper_thumb).setLayoutParams(layoutParams);

        // Checked before flowType because ad placeholders also carry flowType 2; without this
        // order they would fall into the advertInfo branch, which they never fill.
        if (null != item.collection) {
            holder.setVisibility(R.id.ad_layout, View.VISIBLE);
            holder.setVisibility(R.id.item_layout, View.GONE);
            ViewGroup.LayoutParams adlayoutParams = holder.getView(R.id.ad_layout).getLayoutParams();
            adlayoutParams.height = itemWidth * item.count / item.index;
            holder.getView(R.id.ad_layout).setLayoutParams(adlayoutParams);

            if (item.collection instanceof NativeAdBean && null != presenter) {
                NativeAdBean nativeAd = (NativeAdBean) item.collection;
                // Refills the loader's pool when one or no ads remain, passing the pending reload
                // flag once.
                if (presenter.adCount() <= 1) {
                    presenter.loadAds(needsAdReload, 5, 2);
                    needsAdReload = false;
                }
                // An ad is taken from the pool only once per placeholder and kept on the bean, so
                // rebinding or scrolling back shows the same ad; if the pool is empty the card
                // stays blank until onAdsReady triggers a full rebind.
                if (nativeAd.adItem == null && presenter.adCount() > 0) {
                    nativeAd.adItem = presenter.pollAd();
                }

                if (nativeAd.adItem != null) {
                    ViewGroup container = (ViewGroup) holder.getView(R.id.ad_layout);
                    presenter.bindAd(nativeAd.adItem, container);
                }
            }
        } else if (2 == item.flowType || 4 == item.flowType) {
            // flowType 2 cards here are the ones filterAdvertItems kept and filled with a cached
            // advert.
            holder.displayImage(R.id.iv_wallpaper_thumb, item.advertInfo.picUrl, ImageOptions.VIDEO_ROUNDED_OPTIONS);
            holder.setVisibility(R.id.tv_wallpaper_title, View.GONE);
            holder.setVisibility(R.id.tv_wallpaper_price, View.GONE);
        } else if (1 == item.flowType || 5 == item.flowType) {
            // The bean's author field is what gets loaded as the thumbnail image.
            holder.displayImage(R.id.iv_wallpaper_thumb, item.qqWechatBean.author, ImageOptions.VIDEO_ROUNDED_OPTIONS);
            holder.setVisibility(R.id.iv_wallpaper_text_mask, View.VISIBLE);
            holder.displayImage(R.id.iv_wallpaper_text_mask, "drawable://2131232686", ImageOptions.VIDEO_ROUNDED_OPTIONS);
            holder.setVisibility(R.id.tv_wallpaper_title, View.VISIBLE);
            holder.setText(R.id.tv_wallpaper_title, item.qqWechatBean.subtitle);
            // Price text appears only for paid wallpapers; with coinFlag set, a small coin icon is
            // drawn 4dp before it.
            if (item.qqWechatBean.free) {
                holder.setVisibility(R.id.tv_wallpaper_price, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_wallpaper_price, View.VISIBLE);
                holder.setText(R.id.tv_wallpaper_price, item.qqWechatBean.getDisplayPrice());

                if (AppConfig.coinFlag) {
                    TextView tvPrice = (TextView) holder.getView(R.id.tv_wallpaper_price);
                    tvPrice.setCompoundDrawablePadding(DisplayUtil.dip2px(AppGlobals.getContext(), 4));
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gold_coin_icon_mini, 0, 0, 0);
                }
            }
        } else if (3 == item.flowType) {
            holder.setVisibility(R.id.iv_wallpaper_text_mask, View.VISIBLE);
            holder.displayImage(R.id.iv_wallpaper_text_mask, "drawable://2131232686", ImageOptions.VIDEO_ROUNDED_OPTIONS);
            holder.displayImage(R.id.iv_wallpaper_thumb, item.section.coverUrl, ImageOptions.VIDEO_ROUNDED_OPTIONS);
            holder.setVisibility(R.id.tv_wallpaper_title, View.VISIBLE);
            holder.setText(R.id.tv_wallpaper_title, item.section.title);
            holder.setVisibility(R.id.tv_wallpaper_price, View.GONE);
            // The tag is shown with a leading # only when non-empty; otherwise it stays hidden
            // from the reset above.
            if (!TextUtils.isEmpty(item.section.tag)) {
                holder.setVisibility(R.id.tv_tag, View.VISIBLE);
                holder.setText(R.id.tv_tag, "#" + item.section.tag);
            }
        }
    }

    /**
     * One fixed slot shared by loadAdverts, preloadAdverts in fetchData and getAdvert in
     * filterAdvertItems.
     */
    private int getAdSlotId() {
        return 316;
    }

    @Override
    protected ListResult<MixedFlowItem> fetchData(Bundle args) {
        // Advert and banner work runs only for the first page, so loading more pages does not
        // refetch them.
        if (1 == pageIndex) {
            AdvertManager.getInstance(context).loadAdverts(getAdSlotId());
            AdvertManager.getInstance(context).preloadAdverts(getAdSlotId());

            // Banner adverts are loaded off the main thread, then the header is refreshed
            TaskExecutor.execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            List<AdvertSDKManager.AdvertInfo> advertinfos =
                                    WebAdvertHelper.getBannerAdverts(context, "");
                            final ArrayList<SlidingData> list =
                                    convertAdverts(context, advertinfos);
                            mainHandler.post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs on the handler's thread; the shared adverts
                                            // list is cleared even when the fetch returned
                                            // nothing, and only the header at position 0 is
                                            // rebound.
                                            if (adverts == null) {
                                                adverts = new ArrayList<>();
                                            }
                                            adverts.clear();
                                            if (list != null && list.size() > 0) {
                                                adverts.addAll(list);
                                            }
                                            notifyItemChanged(0);
                                        }
                                    });
                        }
                    });
        }

        // pageIndex and pageSize come from the base adapter; the page is returned as fetched,
        // while only its flowType 1 beans are copied into wallpapers.
        ListResult<MixedFlowItem> fetchedWallpapers = ContentApi.fetchInfoFlowList(pageIndex, pageSize);
        if (wallpapers == null) {
            wallpapers = new ArrayList<>();
        }
        // A first-page fetch restarts the collected wallpapers; later pages append.
        if (1 == pageIndex) {
            wallpapers.clear();
        }

        if (fetchedWallpapers != null && fetchedWallpapers.items != null && !fetchedWallpapers.items.isEmpty()) {
            for (int i = 0; i < fetchedWallpapers.items.size(); i++) {
                if (null != fetchedWallpapers.items.get(i)
                        && 1 == fetchedWallpapers.items.get(i).flowType) {
                    if (fetchedWallpapers.items.get(i).qqWechatBean == null) {
                        continue;
                    }
                    // Beans are de-duplicated by title: a title already in loadedIds is skipped,
                    // so two wallpapers with the same title keep only the first.
                    if (loadedIds.contains(fetchedWallpapers.items.get(i).qqWechatBean.title)) {
                        continue;
                    }
                    loadedIds.add(fetchedWallpapers.items.get(i).qqWechatBean.title);
                    wallpapers.add(fetchedWallpapers.items.get(i).qqWechatBean);
                }
            }
        }
        return fetchedWallpapers;
    }

    /**
     * Rebuilds the page's item list, dropping each flowType 2 item for which the slot has no
     * cached advert with a picture and attaching the advert to each one kept; skipped entirely
     * when the page info is invalid or the page has no items.
     */
    private void filterAdvertItems(ListResult<MixedFlowItem> fetchedList) {
        if (fetchedList != null
                && fetchedList.getPageInfo().isValid()
                && CollectionUtils.isNotEmpty(fetchedList.items)) {
            List<MixedFlowItem> targetList = new ArrayList<>();
            for (MixedFlowItem item : fetchedList.items) {
                if (2 == item.flowType) {
                    // Advert items are kept only when a cached advert with an image is available
                    AdvertSDKManager.AdvertInfo trustAdvert =
                            AdvertManager.getInstance(context).getAdvert(getAdSlotId());
                    if (null == trustAdvert || TextUtils.isEmpty(trustAdvert.picUrl)) {
                        continue;
                    }
                    item.advertInfo = trustAdvert;
                }
                targetList.add(item);
            }

            fetchedList.items = new ArrayList<>(targetList);
        }
    }

    @Override
    protected int onDataLoaded(ListResult result, boolean appedToList) {
        // Filtering must happen before the base appends the page so dropped advert items never
        // reach the list; placeholders are inserted afterwards across the whole merged list.
        filterAdvertItems(result);
        int append = super.onDataLoaded(result, appedToList);
        insertAdPlaceholders();
        return append;
    }

    public MixedFlowItem getItem(int position) {
        // Position 0 is the header
        return (MixedFlowItem) super.getItemAt(position - 1);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, which is not part of the data list.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    @Override
    public MixedFlowItem getItemAt(int index) {
        // Routes the indexed data source through the header offset of getItem, so this index is an
        // adapter position.
        return getItem(index);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    private void clearSeenIds() {
        addedIds.clear();
        loadedIds.clear();
    }

    @Override
    public void reload(Bundle args) {
        // Seen titles are forgotten before the base reloads, and the next native ad load is
        // flagged as a reload.
        clearSeenIds();
        super.reload(args);
        needsAdReload = true;
    }

    /**
     * Returns false for null and for a flowType 1 item whose bean title was already recorded,
     * recording new titles as a side effect; every other non-null item returns true.
     */
    public boolean addIfNotSeen(List<MixedFlowItem> target, MixedFlowItem objToCheck) {
        boolean result = true;
        if (objToCheck != null) {
            if (1 == objToCheck.flowType) {
                if (!addedIds.contains(objToCheck.qqWechatBean.title)) {
                    addedIds.add(objToCheck.qqWechatBean.title);
                } else {
                    result = false;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    public void destroy() {
        if (null != presenter) {
            presenter.destroyAds();
        }

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void initPresenter() {
        presenter = new NativeAdLoader(context, "");
        // When the loader reports new ads, every row is rebound so empty placeholders can poll
        // one.
        presenter.setAdListener(
                new NativeAdLoader.AdLoadListener() {
                    @Override
                    public void onAdsReady() {
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * Rebuilds the whole data list, not just the new page, then replaces it and rebinds
     * everything.
     */
    private void insertAdPlaceholders() {
        if (!AppPreferences.getInstance().hasVipAccess() && null != presenter) {
            List<MixedFlowItem> targetList = new ArrayList<>();
            List<MixedFlowItem> sourceList = getDataList();
            int index = 0;
            for (MixedFlowItem item : sourceList) {
                index++;
                targetList.add(item);

                // Every fourth slot gets a native ad placeholder, unless the next item already is one
                if ((targetList.size() + 1) % 4 == 0
                        && sourceList.size() >= (index + 1)
                        && sourceList.get(index).collection == null) {
                    MixedFlowItem adItem = new MixedFlowItem();
                    // Placeholders are 16:9 cards whose NativeAdBean starts empty and is filled
                    // while binding.
                    adItem.flowType = 2;
                    adItem.index = 9;
                    adItem.count = 16;
                    adItem.collection = new NativeAdBean();
                    targetList.add(adItem);
                }
            }

            clearSeenIds();
            setDataList(targetList);
            notifyDataSetChanged();
        }
    }

    private void removeAdsForVip() {
        // The bus event alone is not enough; ads are removed only if VIP access is now recorded.
        if (!AppPreferences.getInstance().hasVipAccess()) {
            return;
        }

        List<MixedFlowItem> sourceList = getDataList();
        List<MixedFlowItem> targetList = new ArrayList<>();
        for (MixedFlowItem item : sourceList) {
            // Every native ad placeholder is dropped, and its attached ad, if one was ever polled,
            // is destroyed first.
            if (null != item.collection && item.collection instanceof NativeAdBean) {
                NativeAdBean nativeAd = (NativeAdBean) item.collection;
                if (nativeAd.adItem != null) {
                    nativeAd.adItem.destroy();
                }
                continue;
            }
            targetList.add(item);
        }

        clearSeenIds();
        setDataList(targetList);
        notifyDataSetChanged();
    }
}
