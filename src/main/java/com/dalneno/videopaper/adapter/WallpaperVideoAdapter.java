/*
 * Feeds a two-column staggered grid of live wallpaper items behind one full-width header at
 * adapter position 0, so each data index is the adapter position minus one. Pages come from
 * ContentApi in requestData. handleResult first drops server ad slots that get no advert from
 * AdvertManager, then rebuilds the whole list with a native-ad placeholder in every fourth slot
 * unless the user has VIP access. The first page also loads banner adverts on a TaskExecutor
 * thread and posts them back to refresh the header. A VipInfo event from RxBus strips the
 * placeholders again, and release destroys loaded ads and ends that subscription.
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
import com.nd.hilauncherdev.framework.view.commonsliding.SlidingItem;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;

import nordaria.common.CollectionUtils;
import nordaria.common.TaskExecutor;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.image.ImageOptions;
import nordaria.api4.ContentApi;
import nordaria.core2.ListResult;
import nordaria.flow.LiveFlowItem;
import nordaria.model.NativeAdBean;
import nordaria.subscription.Subscription;
import nordaria.callback.ResultCallback;
import nordaria.bus.RxBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WallpaperVideoAdapter extends EnhanceRecyclerAdapter<LiveFlowItem> implements IndexedDataSource<LiveFlowItem> {

    /**
     * Answers by adapter position through getItem, which shifts by one for the header; getItem
     * calls super.getDataItem, so this override is not re-entered.
     */
    @Override
    public LiveFlowItem getDataItem(int i) {
        return getItem(i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int qType) {
        // Delegates so that holder creation always passes through the onCreateHolder override
        // below, where the header is laid out.
        return onCreateHolder(parent, qType);
    }

    /**
     * Shared by every instance. getLayoutId maps type 1 to the header layout and type 2 to the
     * grid cell, and any other type yields 0. Its getItemViewType returns 0, while the adapter
     * overrides getItemViewType itself.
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
                    layoutId = R.layout.wallaper_video_staggered_item;
                    break;
                }
            }
            return layoutId;
        }

    };

    private Context context;

    /**
     * Ids of liveBean items already accepted by shouldAddItem, used to reject repeats; cleared on
     * refresh and whenever the list is rebuilt.
     */
    private Set<String> shownIds = new HashSet<String>();

    /**
     * Width of one of the two columns: screen width less 30dp, halved. On a 1080px screen at
     * density 3 this is (1080 - 90) / 2 = 495px, and cell heights scale from it.
     */
    private int columnWidth;

    /**
     * Created only when the header holder is created, so it stays null until then and bindHeader
     * checks for that.
     */
    private BannerView banner;

    /**
     * Null until the first page's banner query returns, then refilled in place on the handler's
     * thread.
     */
    private ArrayList<SlidingItem> bannerData;

    /**
     * Bound to the thread that constructs the adapter, so banner results posted through it update
     * bannerData and notify the adapter on that thread.
     */
    private Handler handler = new Handler();

    private Subscription vipSubscription;

    public WallpaperVideoAdapter(Context context) {
        super(context, layoutProvider);
        this.context = context;
        setIndexedDataSource(this);
        setNeedClearDataStorage(true);
        columnWidth = (ScreenUtil.getCurrentScreenWidth(context) - ScreenUtil
                .dip2px(context, 30)) / 2;

        //监听vip状态变更
        vipSubscription = RxBus.getInstance().ofType(VipInfo.class).subscribe(new ResultCallback<VipInfo>() {
            @Override
            public void onResult(VipInfo event) {
                // removeAdItems acts only when preferences already report VIP access, so an event
                // that does not grant VIP leaves the list as it is.
                removeAdItems();
            }
        });

        // Must run before the first bind, because bindWallpaperItem and release use presenter.
        initPresenter();
    }

    @Override
    public boolean isStaggered() {
        return true;
    }

    @Override
    public BaseRecyclerViewHolder onCreateHolder(ViewGroup parent, int qType) {
        BaseRecyclerViewHolder holder = super.onCreateHolder(parent, qType);
        // Header only: it spans both columns and gets a banner that is the screen width less 20dp
        // wide and half that high, e.g. 1020 x 510px on a 1080px screen at density 3.
        if (1 == qType) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);

            LinearLayout bannerLayout = (LinearLayout) holder.getView(R.id.banner_layout);
            int sw = ScreenUtil.getCurrentScreenWidth(mContext) - ScreenUtil.dip2px(mContext, 20);
            int bannerHeight = sw * 1 / 2;
            banner = new BannerView(context, sw, bannerHeight);
            banner.setClickEvent(30000008);
            LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(sw, sw * 1 / 2);
            bannerLayout.addView(banner, bannerParams);
        }

        return holder;
    }


    @Override
    public void onBindHolder(final BaseRecyclerViewHolder holder, int pos) {
        super.onBindHolder(holder, pos);
        // Also called for the header, where it asks for data index -1; the value is used only for
        // type 2.
        LiveFlowItem item = getItem(pos);
        switch (holder.getType()) {
            case 1: {
                bindHeader(holder);
                break;
            }
            case 2: {
                // pos - 1 is the data index, which drives the every-third tag rule below.
                bindWallpaperItem(holder, pos - 1, item);
                break;
            }
        }
    }

    /**
     * Pushes the current bannerData into the banner on every bind, so the notifyItemChanged(0)
     * from requestData shows the fetched adverts.
     */
    private void bindHeader(final BaseRecyclerViewHolder holder) {
        holder.setVisibility(R.id.entrance_layout, View.VISIBLE);
        if (banner != null) {
            banner.setBannerData(bannerData);
            banner.refresh();
        }

        WallpaperHeaderView headerView = (WallpaperHeaderView) holder.getView(R.id.header_view);
        headerView.setWallpaperType(2);
    }

    /**
     * Returns null rather than an empty list when there are no adverts; each advert's id, title,
     * icon and link are copied and the advert itself is kept on the item.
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
     * Every visibility is reset first because recycled holders keep the state of the last item
     * bound to them; each branch then turns on only what its kind of item shows.
     */
    private void bindWallpaperItem(final BaseRecyclerViewHolder holder, int pos, LiveFlowItem item) {
        holder.bindData(item);
        holder.setVisibility(R.id.ad_layout, View.GONE);
        holder.setVisibility(R.id.item_layout, View.VISIBLE);
        holder.setVisibility(R.id.tv_tag, View.GONE);
        holder.setVisibility(R.id.tv_ad_flag, View.GONE);
        holder.setVisibility(R.id.iv_wallpaper_text_mask, View.GONE);

        ViewGroup.LayoutParams layoutParam = holder.getView(R.id.iv_wallpaper_thumb).getLayoutParams();
        // Height is the column width times count over index; a placeholder with index 9 and count
        // 16 on a 495px column gets 495 * 16 / 9 = 880px.
        layoutParam.height = columnWidth * item.count / item.index;
        holder.getView(R.id.iv_wallpaper_thumb).setLayoutParams(layoutParam);

        ScaleGifImageView coverImageView = (ScaleGifImageView) holder.getView(R.id.iv_wallpaper_thumb);
        coverImageView.setCornerRadius(ScreenUtil.dip2px(AppGlobals.getContext(), 6));

        // A non-null collection marks a placeholder from insertAdItems, and the ad layout replaces
        // the normal cell at the same height.
        if (item.collection != null) {
            holder.setVisibility(R.id.ad_layout, View.VISIBLE);
            holder.setVisibility(R.id.item_layout, View.GONE);

            ViewGroup.LayoutParams adLayoutParam = holder.getView(R.id.ad_layout).getLayoutParams();
            adLayoutParam.height = columnWidth * item.count / item.index;
            holder.getView(R.id.ad_layout).setLayoutParams(adLayoutParam);

            if (item.collection instanceof NativeAdBean) {
                if (null != presenter) {
                    NativeAdBean nativeAdBean = (NativeAdBean) item.collection;
                    // Tops up the loader when one or fewer ads remain; firstLoad is true for the
                    // first such call after refresh and false afterwards.
                    if (presenter.adCount() <= 1) {
                        presenter.loadAds(firstLoad, 5, 2);
                        firstLoad = false;
                    }

                    // An ad is polled at most once per placeholder and kept on the bean, so
                    // rebinding the same cell shows the same ad instead of taking another.
                    if (nativeAdBean.adItem == null && presenter.adCount() > 0) {
                        nativeAdBean.adItem = presenter.pollAd();
                    }

                    if (nativeAdBean.adItem != null) {
                        ViewGroup adLayout = (ViewGroup) holder.getView(R.id.ad_layout);
                        presenter.bindAd(nativeAdBean.adItem, adLayout);
                    }
                }
            }
        } else {
            // flowType 1 is a live wallpaper. The tag is passed only when the data index is a
            // multiple of 3, so indexes 0, 3, 6 and so on show it, and inserted placeholders count
            // toward the index.
            if (1 == item.flowType) {
                if (pos % 3 == 0) {
                    coverImageView.setData(item.liveBean.tag, item.liveBean.coverUrl, null);
                } else {
                    coverImageView.setData(null, item.liveBean.coverUrl, null);
                }
                coverImageView.play();
                holder.setVisibility(R.id.iv_wallpaper_text_mask, View.VISIBLE);
                String maskUrl = "drawable://2131232686";
                holder.displayImage(R.id.iv_wallpaper_text_mask, maskUrl, ImageOptions.VIDEO_ROUNDED_OPTIONS);
                holder.setVisibility(R.id.tv_wallpaper_title, View.VISIBLE);
                holder.setText(R.id.tv_wallpaper_title, item.liveBean.name);
                // Free items hide the price; priced items show getPriceText, with a coin icon when
                // AppConfig.coinFlag is set.
                if (item.liveBean.free) {
                    holder.setVisibility(R.id.tv_wallpaper_price, View.GONE);
                } else {
                    holder.setVisibility(R.id.tv_wallpaper_price, View.VISIBLE);
                    holder.setText(R.id.tv_wallpaper_price, item.liveBean.getPriceText());
                    if (AppConfig.coinFlag) {
                        TextView textView = (TextView) holder.getView(R.id.tv_wallpaper_price);
                        textView.setCompoundDrawablePadding(ScreenUtil.dip2px(AppGlobals.getContext(), 4));
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gold_coin_icon_mini, 0, 0, 0);
                    }
                }
            } else if (3 == item.flowType) {
                // flowType 3 shows a section's cover and title, never a price, and a tag prefixed
                // with "#" only when the tag is non-empty.
                coverImageView.setData(null, item.section.coverUrl, null);
                coverImageView.play();
                holder.setVisibility(R.id.iv_wallpaper_text_mask, View.VISIBLE);
                String maskUrl = "drawable://2131232686";
                holder.displayImage(R.id.iv_wallpaper_text_mask, maskUrl, ImageOptions.VIDEO_ROUNDED_OPTIONS);
                holder.setVisibility(R.id.tv_wallpaper_title, View.VISIBLE);
                holder.setText(R.id.tv_wallpaper_title, item.section.title);
                holder.setVisibility(R.id.tv_wallpaper_price, View.GONE);

                if (!TextUtils.isEmpty(item.section.tag)) {
                    holder.setVisibility(R.id.tv_tag, View.VISIBLE);
                    holder.setText(R.id.tv_tag, "#" + item.section.tag);
                }
            } else if (4 == item.flowType || 2 == item.flowType) {
                // flowType 2 and 4 show only advertInfo's picture; type 2 items that reach here
                // had a picUrl checked by injectAds.
                coverImageView.setData(null, item.advertInfo.picUrl, null);
                coverImageView.play();
                holder.setVisibility(R.id.tv_wallpaper_title, View.GONE);
                holder.setVisibility(R.id.tv_wallpaper_price, View.GONE);
            }
        }
    }

    /**
     * The same id is used to prepare, load and take adverts, so all three refer to one slot.
     */
    private int getAdPositionId() {
        return 313;
    }

    @Override
    protected ListResult<LiveFlowItem> requestData(Bundle reqArgs) {

        // Only the first page prepares and loads adverts for injectAds and refetches the banner;
        // later pages only fetch list items.
        if (1 == pageIndex) {
            AdvertManager.getInstance(context).prepare(getAdPositionId());
            AdvertManager.getInstance(context).load(getAdPositionId());

            // The banner query runs on a TaskExecutor thread and its result is handed back through
            // handler; an empty or null result clears the banner.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    List<AdvertSDKManager.AdvertInfo> wxcircleAdverInfos = WebAdvertHelper.queryBannerAdvertinfo(context, "");
                    final ArrayList<SlidingItem> items = toBannerItems(context, wxcircleAdverInfos);
                    handler.post(new Runnable() {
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
        // The page returned here goes on to handleResult, where ads are filled in and placeholders
        // inserted.
        ListResult<LiveFlowItem> listResult = ContentApi.getLiveWallpaperList(context, pageIndex, pageSize);

        return listResult;
    }

    /**
     * Only a successful, non-empty page is filtered. Each flowType 2 item takes the next advert
     * and is kept only if that advert exists and has a picture, while other items pass through in
     * order. A page of three items whose middle one is type 2, with no advert left, comes out with
     * two items.
     */
    private void injectAds(ListResult<LiveFlowItem> listResult) {
        if (null != listResult && listResult.getPageInfo().isSuccess() && CollectionUtils.isNotEmpty(listResult.items)) {
            ArrayList<LiveFlowItem> itemsWithAd = new ArrayList<LiveFlowItem>();
            for (LiveFlowItem item : listResult.items) {
                if (2 == item.flowType) {
                    AdvertSDKManager.AdvertInfo advertInfo = AdvertManager.getInstance(mContext).next(getAdPositionId());
                    if (advertInfo != null && !TextUtils.isEmpty(advertInfo.picUrl)) {
                        item.advertInfo = advertInfo;
                        itemsWithAd.add(item);
                    }
                } else {
                    itemsWithAd.add(item);
                }
            }
            listResult.items = itemsWithAd;
        }
    }

    @Override
    protected int handleResult(ListResult listResult, boolean clear) {
        injectAds(listResult);
        int count = super.handleResult(listResult, clear);
        insertAdItems();
        return count;
    }

    /**
     * Adapter position to data index: position 1 is data item 0.
     */
    public LiveFlowItem getItem(int index) {
        return (LiveFlowItem) super.getDataItem(index - 1);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header at position 0.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header (type 1) and every other row is a grid cell (type 2), matching
        // layoutProvider.
        return position == 0 ? 1 : 2;
    }

    public int getPage() {
        return pageIndex;
    }

    private void clearShownIds() {
        shownIds.clear();
    }

    @Override
    public void refresh(Bundle bundle) {
        clearShownIds();
        super.refresh(bundle);

        firstLoad = true;
    }

    /**
     * Null items are rejected. flowType 1 items are accepted once per liveBean id, and the id is
     * recorded as a side effect, so asking twice about the same item answers false the second
     * time. Every other type is accepted.
     */
    public boolean shouldAddItem(List<LiveFlowItem> itemList, LiveFlowItem item) {
        boolean added = true;
        if (item != null) {
            if (1 == item.flowType) {
                if (!shownIds.contains(item.liveBean.id)) {
                    shownIds.add(item.liveBean.id);
                } else {
                    added = false;
                }
            }
        } else {
            added = false;
        }
        return added;
    }

    /**
     * Destroys the loader's ads and ends the VIP subscription; until this runs the RxBus callback
     * still reaches this adapter.
     */
    public void release() {
        if (null != presenter) {
            presenter.destroyAds();
        }

        //取消vip状态的监听
        if (vipSubscription != null && !vipSubscription.isUnsubscribed()) {
            vipSubscription.unsubscribe();
        }
    }

    /**
     * Whenever the loader reports ads ready, the whole list is redrawn so placeholders bound
     * without an ad can poll one.
     */
    private void initPresenter() {
        presenter = new NativeAdLoader(context, "");
        presenter.setAdListener(new NativeAdLoader.AdLoadListener() {
            @Override
            public void onAdsReady() {
                WallpaperVideoAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Starts false and becomes true only in refresh; bindWallpaperItem clears it after its first
     * loadAds call.
     */
    private boolean firstLoad;

    private NativeAdLoader presenter;

    /**
     * Rebuilds the full data list, not only the new page, when the user lacks VIP access. After an
     * item is copied, if the copy holds 3, 7, 11 and so on items and the next source item is not
     * already a placeholder, a 9:16 placeholder is appended, so ads land at indexes 3, 7, 11. A B
     * C D E becomes A B C ad D E; run again, C is followed by the existing ad, so nothing doubles.
     * No placeholder follows the last item.
     */
    private void insertAdItems() {
        if (!AppPreferences.getInstance().hasVipAccess() && null != presenter) {
            List<LiveFlowItem> newItems = new ArrayList<LiveFlowItem>();
            List<LiveFlowItem> items = getDataList();
            int i = 0;
            for (LiveFlowItem item : items) {
                i++;
                newItems.add(item);
                if ((newItems.size() + 1) % 4 == 0) {
                    if (items.size() >= i + 1 && items.get(i).collection == null) {
                        LiveFlowItem adItem = new LiveFlowItem();
                        adItem.flowType = 2;
                        adItem.index = 9;
                        adItem.count = 16;
                        adItem.collection = new NativeAdBean();
                        newItems.add(adItem);
                    }
                }
            }
            // The accepted ids are cleared before the list is replaced.
            clearShownIds();
            setDataList(newItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Acts only with VIP access: drops every native-ad placeholder and destroys the ad bound to
     * it, keeping all other items, including server flowType 2 items.
     */
    private void removeAdItems() {
        if (AppPreferences.getInstance().hasVipAccess()) {
            List<LiveFlowItem> newItems = new ArrayList<LiveFlowItem>();
            for (LiveFlowItem item : getDataList()) {
                if (item.collection instanceof NativeAdBean) {
                    NativeAdBean adBean = (NativeAdBean) item.collection;
                    if (null != adBean.adItem) {
                        adBean.adItem.destroy();
                    }
                } else {
                    newItems.add(item);
                }
            }
            clearShownIds();
            setDataList(newItems);
            notifyDataSetChanged();
        }
    }
}
