/*
 * Feeds a paged recycler list of media items whose data source and row layout are chosen by a mode
 * number, and mixes ad rows into it. fetchData picks the ContentApi call for the mode.
 * onDataLoaded stores the page and then calls insertAdItems, which adds placeholder ad items
 * between content items. bindItem fills each row, taking native ads from a NativeAdLoader or
 * showing a splash-style ad in the row. Scan counts arrive through the event bus and are added to
 * favor counts on screen, and a VipInfo broadcast strips recommended and ad items; release undoes
 * the subscriptions made in the constructor.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.NordaRia;
import com.dalneno.adSdk.adListener.SplashAdListener;
import com.dalneno.adsdk.AdConfigLoader;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.bean.NordaRiaConfig;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.TabInfo;
import com.dalneno.corelib.rv.AdExtendRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.IndexedDataSource;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.presenter.NativeAdLoader;
import com.dalneno.videopaper.activity.vip.VipInfo;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.model.ItemInfo;
import com.dalneno.videopaper.widget.gifimageview.ScaleGifImageView;

import nordaria.api4.BusinessApi;
import nordaria.api4.ContentApi;
import nordaria.api4.ResourceJsonParser;
import nordaria.app.AppGlobals;
import nordaria.bus.RxBus;
import nordaria.callback.ResultCallback;
import nordaria.common.CollectionUtils;
import nordaria.common.DisplayUtil;
import nordaria.common.EntryNameCodec;
import nordaria.core2.ListResult;
import nordaria.core2.PageInfo;
import nordaria.event.EventBus;
import nordaria.event.EventListener;
import nordaria.image.ImageOptions;
import nordaria.log.ErrorLogger;
import nordaria.model.NativeAdBean;
import nordaria.social.SocialApi;
import nordaria.stats.StatsTracker;
import nordaria.stats.TimeGateKeys;
import nordaria.subscription.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BaseAdAdapter extends AdExtendRecyclerAdapter implements IndexedDataSource<MediaItem>, EventListener {

    int count = 0;
    /**
     * Resource ids already accepted by acceptUniqueItem; an item whose resId is in this set is
     * rejected until clearCaches empties it.
     */
    private Set<String> addedResIds;
    /**
     * Per-resource count of scan events received in dealEvent, added to favorCount whenever a row
     * shows its praise number.
     */
    private HashMap<String, Long> scanCounts = new HashMap<>();
    /**
     * Author list joined from BusinessApi.fetchUidList on page 1 in mode 3; static and volatile,
     * so every instance shares it and getCachedResult can read it from any thread.
     */
    private static volatile String cachedResult = null;
    private Context context;
    private NativeAdLoader presenter;
    /**
     * Set by reload and passed to the next loadAds call in bindItem, which then clears it, so only
     * the first ad request after a reload asks for a refresh.
     */
    private boolean needAdRefresh;
    /**
     * Chooses both the data source in fetchData and the thumbnail style in bindItem; modes 1 and 2
     * also get page restore and exposure tracking.
     */
    private int mode;
    /**
     * Created lazily by showSplashAd, reused for every list ad of this adapter and destroyed in
     * release.
     */
    private NordaRia nordaRia;
    /**
     * First tag found for mode 5 on page 1; while it is null, mode 5 returns no data.
     */
    private TabInfo recommendItem = null;
    /**
     * Request counter for modes 1 and 2, starting at 1; each fetch sends the current value and
     * then advances it, and reload sets it back to 1.
     */
    private int pageIndex = 1;
    /**
     * Position-to-item map read by removeRecommendedItem with the positions from the ad config;
     * cleared by reload and release.
     */
    private HashMap<Integer, MediaItem> positionBeans = new HashMap<>();
    private Subscription subscription;

    /**
     * Routes through getBeanAt, so generic item lookups also report exposure in modes 1 and 2.
     */
    @Override
    public Object getItem(int position) {
        return getBeanAt(position);
    }

    /**
     * Modes 1 and 2 register this as the indexed data source and restore their start page from
     * preferences. Every mode then subscribes to scan-count events and VipInfo broadcasts and
     * builds the ad loader.
     */
    public BaseAdAdapter(Context context, int layoutId, int mode) {
        super(context, layoutId, true);

        addedResIds = new HashSet<>();
        this.context = context;
        this.mode = mode;

        if (mode == 1) {
            setIndexedDataSource(this);
            int lastPage = AppPreferences.getInstance().getRecommendNovelPageIndex();
            CvAnalysis.submitPageStartEvent(AppGlobals.getContext(), 98030007);
            // 3600 * 12 * 1000 is 43,200,000 ms, or 12 hours; outside that window the mark is
            // renewed and the saved page is dropped in favour of 0.
            if (!StatsTracker.isWithinInterval(3600 * 12 * 1000, TimeGateKeys.PAGE_RESET)) {
                //超过12小时，清除缓存
                StatsTracker.markTime(TimeGateKeys.PAGE_RESET);
                lastPage = 0;
            }
            currentPage = lastPage;
            // Clamps a negative stored page to 0, e.g. -1 becomes 0.
            currentPage = currentPage >= 0 ? currentPage : 0;
        } else if (mode == 2) {
            setIndexedDataSource(this);
            // Mode 2 reads its start page from the downloaded-count preference rather than the
            // recommend page index.
            int lastPage = AppPreferences.getInstance().getRecordDownloadedCount();
            CvAnalysis.submitPageStartEvent(AppGlobals.getContext(), 98030005);
            if (!StatsTracker.isWithinInterval(3600 * 12 * 1000, TimeGateKeys.PAGE_RESET)) {
                //超过12小时，清除缓存
                StatsTracker.markTime(TimeGateKeys.PAGE_RESET);
                lastPage = 0;
            }
            currentPage = lastPage;
            currentPage = currentPage >= 0 ? currentPage : 0;
        }
        EventBus.getInstance().register("event_submit_scan_count", this);
        // Both removal methods act only when hasVipAccess is true, so a VipInfo event for a
        // non-VIP user changes nothing.
        subscription = RxBus.getDefault().toObservable(VipInfo.class).subscribe(new ResultCallback<VipInfo>() {
            @Override
            public void onResult(VipInfo data) {
                removeRecommendedItem();
                removeAdItems();
            }
        });

        // Must run after mode is assigned, because initPresenter switches on it.
        initPresenter();
    }

    public static String getCachedResult() {
        return cachedResult;
    }

    @Override
    public void bindItem(BaseRecyclerViewHolder holder, final int position) {
        super.bindItem(holder, position);
        final MediaItem item = getBeanAt(position);
        holder.setTag(item);

        //缩略图
        holder.setImageResource(R.id.iv_video_thumb, R.drawable.ic_loading_placehold);
        // Modes 1, 2 and 13 may get an animated thumbnail through bindThumb; modes 3, 4 and 5 get
        // a static image; any other mode keeps the placeholder.
        if (mode == 1 || mode == 2 || mode == 13) {
            bindThumb(holder, item);
        } else if (mode == 3 || mode == 4 || mode == 5) {
            holder.displayImage(R.id.iv_video_thumb, item.thumbUrl, ImageOptions.IMAGE_UNIT_ITEM_OPTIONS);
        }

        if (item.seriesType == 2) {
            holder.setVisibility(R.id.iv_series_badge, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_series_badge, View.GONE);
        }
        holder.setOnClickListener(R.id.container_praise, holder);
        //置空浮层广告
        holder.setVisibility(R.id.ad_layout, View.GONE);
        holder.setVisibility(R.id.item_layout, View.VISIBLE);
        //新增广告
        if (item.nativeAd != null) {
            if (item.nativeAd instanceof NativeAdBean) {
                if (presenter != null) {
                    final NativeAdBean bean = (NativeAdBean) item.nativeAd;
                    // When at most one ad is buffered, more are requested, so that later ad rows
                    // find one ready.
                    if (presenter.adCount() <= 1) {// 获取广告
                        presenter.loadAds(needAdRefresh, 5, 2);
                        needAdRefresh = false;
                    }
                    // An ad is taken from the loader once per row and kept on the bean, so
                    // rebinding the same row reuses it instead of polling another.
                    if (bean.adItem == null && presenter.adCount() > 0) {
                        bean.adItem = presenter.pollAd();
                    }
                    if (bean.adItem != null) {
                        final ViewGroup container = (ViewGroup) holder.getView(R.id.ad_layout);
                        presenter.bindAd(bean.adItem, container);
                    }
                }
            }
            // Ad rows hide the normal item layout even when no ad could be bound yet; onAdsReady
            // rebinds them later.
            holder.setVisibility(R.id.ad_layout, View.VISIBLE);
            holder.setVisibility(R.id.item_layout, View.GONE);
        } else if (item.listAd != null) {
            final ViewGroup container = (ViewGroup) holder.getView(R.id.ad_layout);
            container.setVisibility(View.VISIBLE);
            // If this ad fails, showSplashAd removes the item from the list.
            showSplashAd(container, item, item.listAd);
        } else if (item.isAdvert()) {
            holder.setVisibility(R.id.ad_layout, View.GONE);
            if (item.isPureAdvert()) {
                holder.setVisibility(R.id.iv_ad_flag, View.VISIBLE);
                holder.setVisibility(R.id.container_praise, View.GONE);
                holder.setVisibility(R.id.iv_user_face_rl, View.GONE);
                holder.setVisibility(R.id.iv_ad_title, View.VISIBLE);

                if (TextUtils.isEmpty(item.desc)) {
                    holder.setText(R.id.iv_ad_title, item.title);
                } else {
                    holder.setText(R.id.iv_ad_title, item.desc);
                }
                holder.setText(R.id.iv_ad_flag, "");
                holder.getView(R.id.iv_ad_flag).setBackgroundResource(R.drawable.item_latest_fregment_ad_flag_bg);

                holder.setVisibility(R.id.tv_video_desc, View.GONE);
                holder.setVisibility(R.id.box_user_face, View.GONE);
                holder.setVisibility(R.id.topic_info_layout, View.GONE);
            } else {
                holder.setVisibility(R.id.iv_ad_flag, View.VISIBLE);
                holder.setVisibility(R.id.iv_ad_title, View.GONE);
                // The shown number is local scan events plus the server favorCount, floored at 0;
                // e.g. 3 scans and favorCount 10 show 13.
                Long count = scanCounts.get(item.resId);
                count = count == null ? 0 : count;
                long total = count + item.favorCount;
                total = total < 0 ? 0 : total;
                holder.setText(R.id.tv_favor_num, EntryNameCodec.formatCount(total));
                holder.setVisibility(R.id.container_praise, View.VISIBLE);
                holder.setVisibility(R.id.iv_user_face_rl, View.VISIBLE);
                holder.displayImage(R.id.iv_user_face, item.userFaceUrl, ImageOptions.VIDEO_ROUND_ICON_OPTIONS);
                holder.setText(R.id.iv_ad_flag, "");
                holder.getView(R.id.iv_ad_flag).setBackgroundResource(R.drawable.item_latest_fregment_ad_flag_bg);

                holder.setVisibility(R.id.tv_video_desc, View.GONE);
                holder.setVisibility(R.id.box_user_face, View.GONE);
                holder.setVisibility(R.id.topic_info_layout, View.GONE);
            }
        } else if (item.weekType == 1 || item.topicType == 1 || item.popType == 1 || item.popType == 2) {
            holder.setVisibility(R.id.ad_layout, View.GONE);
            holder.setVisibility(R.id.container_praise, View.GONE);
            holder.setVisibility(R.id.iv_user_face_rl, View.GONE);
            holder.setVisibility(R.id.iv_ad_title, View.VISIBLE);
            holder.setVisibility(R.id.iv_ad_flag, View.VISIBLE);
            holder.setVisibility(R.id.iv_ad_title, View.GONE);
            holder.setText(R.id.iv_ad_title, "#" + item.title);
            holder.setVisibility(R.id.iv_ad_flag, View.GONE);
            holder.setText(R.id.iv_ad_flag, "");
            holder.getView(R.id.iv_ad_flag).setBackgroundResource(R.drawable.item_latest_fregment_ad_flag_red_bg);

            holder.setVisibility(R.id.tv_video_desc, View.GONE);
            holder.setVisibility(R.id.box_user_face, View.GONE);
            holder.setVisibility(R.id.topic_info_layout, View.VISIBLE);
            holder.setText(R.id.topic_title, "#" + item.title);
            holder.setVisibility(R.id.topic_desc, View.GONE);
            holder.setText(R.id.topic_desc, item.desc);
        } else {
            holder.setVisibility(R.id.ad_layout, View.GONE);
            holder.setVisibility(R.id.iv_ad_flag, View.GONE);
            holder.setVisibility(R.id.tv_favor_num, View.VISIBLE);
            // Same count rule as the advert branch: scan events plus favorCount, never below 0.
            Long count = scanCounts.get(item.resId);
            count = count == null ? 0 : count;
            long total = count + item.favorCount;
            total = total < 0 ? 0 : total;
            holder.setText(R.id.tv_favor_num, EntryNameCodec.formatCount(total));
            holder.setVisibility(R.id.iv_favor, View.VISIBLE);
            holder.setVisibility(R.id.iv_ad_title, View.GONE);
            holder.setVisibility(R.id.container_praise, View.VISIBLE);
            holder.setVisibility(R.id.box_user_face, View.VISIBLE);
            holder.setVisibility(R.id.tv_user_name, View.VISIBLE);
            holder.setText(R.id.tv_user_name, item.userName);
            holder.setVisibility(R.id.tv_video_desc, View.VISIBLE);
            holder.setText(R.id.tv_video_desc, item.desc);
            holder.setVisibility(R.id.iv_user_face_rl, View.VISIBLE);
            holder.displayImage(R.id.iv_user_face, item.userFaceUrl, ImageOptions.VIDEO_ROUND_ICON_OPTIONS);

            holder.setVisibility(R.id.topic_info_layout, View.GONE);
        }
    }

    /**
     * Shows a splash-type ad inside the row's ad container with the countdown hidden. On failure
     * the owning item is removed from the list and the whole list is rebound; any exception during
     * that is logged, not thrown.
     */
    private void showSplashAd(final ViewGroup container, final MediaItem videoPaperBean, NordaRiaConfig.DalnenoListAd adData) {
        SplashAdListener splashAdListener = new SplashAdListener() {
            @Override
            public void onAdPresent() {
                Log.e("BaseAdAdapter", "onAdPresent");
            }

            @Override
            public void onAdDismissed() {
                Log.e("BaseAdAdapter", "onAdDismissed:");
            }

            @Override
            public void onAdFailed(String s) {
                try {
                    Log.e("BaseAdAdapter", "onAdFailed:" + s);
                    getDataList().remove(videoPaperBean);
                    notifyDataSetChanged();
                } catch (Exception e1) {
                    ErrorLogger.log(e1);
                }
            }

            @Override
            public void onAdClick() {
                Log.e("BaseAdAdapter", "");
            }

            @Override
            public boolean onNordaRiaClickCallBack(String url, Object orientiation) {
                return false;
            }
        };
        AdSetting adSetting = new AdSetting.Builder(adData.ad_id)
                .setAdContainer(container).setHideSplashCountdownView(true).setContext(context).build();
        if (nordaRia == null) {
            nordaRia = new NordaRia();
        }
        nordaRia.showSplashAd(adSetting, splashAdListener);
    }

    @Override
    protected ListResult<MediaItem> fetchData(Bundle inArgs) {
        ListResult<MediaItem> data = null;

        if (mode == 1) {
            // Without caller arguments, a Bundle carrying the current pageIndex as real_page_index
            // is built and handed to super.fetchData.
            if (inArgs == null) {
                inArgs = new Bundle();
                inArgs.putInt("real_page_index", pageIndex);
            }
            super.fetchData(inArgs);
            // pageIndex++ sends the current value and advances it for the next call, e.g. 1 now
            // and 2 on the following fetch.
            data = ContentApi.searchWallpapersByTag("", currentPage, pageSize, pageIndex++, 1, 1, 1);
        } else if (mode == 2) {
            if (inArgs == null) {
                inArgs = new Bundle();
                inArgs.putInt("real_page_index", pageIndex);
            }
            super.fetchData(inArgs);
            data = ContentApi.getWallpaperPage(currentPage, pageSize, pageIndex++, 1, 1, 1);
        } else if (mode == 13) {
            data = ContentApi.fetchResourcePage(currentPage, pageSize);
        } else if (mode == 3) {
            // The author list is refreshed only on page 1; later pages reuse cachedResult.
            if (currentPage == 1) {
                cachedResult = ResourceJsonParser.joinValues(BusinessApi.fetchUidList(1, null).items);
            }

            // With no authors, an empty result with hasNext set to 0 is returned instead of
            // calling the API.
            if (TextUtils.isEmpty(cachedResult)) {
                data = new ListResult<>();
                data.getPageInfo().setHasNext(0);
            } else {
                data = ContentApi.loadResourcesByAuthors(cachedResult, currentPage, pageSize);
            }
        } else if (mode == 4) {
            if (inArgs != null) {
                String tagIds = inArgs.getString("extra_tag_ids", null);
                final boolean star = inArgs.getBoolean("extra_tag_stars_list", false);
                if (!TextUtils.isEmpty(tagIds)) {
                    // The star list uses a fixed page size of 20 and parses tagIds with
                    // Integer.parseInt, so it must hold a single numeric id; anything else throws
                    // NumberFormatException.
                    if (star) {
                        PageInfo pageInfo = new PageInfo();
                        pageInfo.pageSize = 20;
                        data = SocialApi.listStarVideos(pageInfo, Integer.parseInt(tagIds));
                    } else {
                        data = ContentApi.loadResourcesByTags(tagIds, currentPage, pageSize);
                    }
                }
            }
        } else if (mode == 5) {
            if (currentPage == 1) {//ps:页码是从1开始的
                // The recommended tag is looked up only here: the first parent category, then that
                // category's first tag.
                recommendItem = null;
                ListResult<ItemInfo> parents = ContentApi.loadParentCategoryList(35, 71);
                if (CollectionUtils.isNotEmpty(parents.items)) {
                    ListResult<TabInfo> tags = ContentApi.loadTags(35, parents.items.get(0).id);
                    if (CollectionUtils.isNotEmpty(tags.items)) {
                        recommendItem = tags.items.get(0);
                    }
                }
            }

            if (recommendItem != null) {
                data = ContentApi.loadResourcesByTags(recommendItem.tagId + "", currentPage, pageSize);
            }
        }

        return data;
    }

    @Override
    public void reload(Bundle inArgs) {
        if (mode == 1 || mode == 2) {
            if (isLoading()) {
                cancelLoading();
            }
            resetData();
            loadData(inArgs, false);

            pageIndex = 1;
            positionBeans.clear();
        } else if (mode == 3 || mode == 4 || mode == 5 || mode == 13) {
            super.reload(inArgs);
            scanCounts.clear();
        }
        needAdRefresh = true;

    }

    /**
     * In modes 1 and 2 every lookup reports an exposure for the position with mode-specific event
     * ids before the item is returned as a MediaItem.
     */
    public MediaItem getBeanAt(int position) {
        if (mode == 1) {
            trackExposure(position, 23080001, 98030007, 98030008);
        } else if (mode == 2) {
            trackExposure(position, 22080004, 98030005, 98030006);
        }

        return (MediaItem) super.getItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Unlike reload, this leaves pageIndex, positionBeans, scan counts and needAdRefresh as they
     * are.
     */
    public void refreshData(Bundle inArgs) {
        cancelLoading();
        resetData();
        loadData(inArgs, false);
    }

    @Override
    protected int onDataLoaded(ListResult result, boolean loadNext) {
        if (result != null && result.getPageInfo().resetCurrentPage()) {
            AppPreferences.getInstance().setLastLoadedPageIndex(currentPage);

            if (!loadNext) {
                clearCaches();
            }
        }

        int size = super.onDataLoaded(result, loadNext);

        insertAdItems();

        return size;
    }

    /**
     * Only for VIP users with a complete ad config: removes the item recorded at the config's
     * recommend position (mode 1) or found position (mode 2).
     */
    private void removeRecommendedItem() {
        if (AppPreferences.getInstance().hasVipAccess()) {
            List<MediaItem> items = getDataList();
            NordaRiaConfig config = AdConfigLoader.getConfig();
            if (config != null && config.recommendList != null && config.foundList != null) {
                if (mode == 1) {
                    if (positionBeans.get(config.recommendList.position) != null) {
                        items.remove(positionBeans.get(config.recommendList.position));
                        notifyDataSetChanged();
                    }

                } else if (mode == 2) {
                    if (positionBeans.get(config.foundList.position) != null) {
                        items.remove(positionBeans.get(config.foundList.position));
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private void clearCaches() {
        scanCounts.clear();
        addedResIds.clear();
    }

    @Override
    public void dealEvent(String eventName, Bundle params) {
        if ("event_submit_scan_count".equals(eventName) && params != null) {
            // add one to scan count map
            String resId = params.getString("resId");
            Long oldCount = scanCounts.get(resId);
            Long count = oldCount == null ? 1 : (oldCount + 1);
            scanCounts.put(resId, count);

        }
    }

    /**
     * Accepts an item the first time its resId is seen and records it; null items and repeats are
     * rejected. The list argument is not consulted.
     */
    public boolean acceptUniqueItem(List<MediaItem> l, MediaItem item) {
        if (item != null && !addedResIds.contains(item.resId)) {
            addedResIds.add(item.resId);
            return true;
        }
        return false;
    }

    @Override
    public int getListType() {
        if (mode == 1) {
            return 305;
        } else if (mode == 2) {
            return 304;
        }
        return 305;
    }

    public int getPageSizeValue() {
        return pageSize;
    }

    public int getBaseValue() {
        return currentPage;
    }

    /**
     * Frees the ad SDK and any loaded ads, then drops the VipInfo subscription and the scan-count
     * listener registered in the constructor.
     */
    public void release() {
        if (nordaRia != null) {
            nordaRia.onDestroy();
        }

        if (presenter != null) {
            presenter.destroyAds();
        }

        if (positionBeans != null) {
            positionBeans.clear();
        }

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        EventBus.getInstance().unregister("event_submit_scan_count", this);
    }

    /**
     * A ScaleGifImageView gets 6dp rounded corners, the gif and still URLs, and starts playing;
     * any other view shows the still thumbnail.
     */
    private void bindThumb(final BaseRecyclerViewHolder holder, final MediaItem item) {
        View v = holder.getView(R.id.iv_video_thumb);
        if (v instanceof ScaleGifImageView) {
            ((ScaleGifImageView) v).setCornerRadius(DisplayUtil.dip2px(AppGlobals.getContext(), 6.0F));
            ((ScaleGifImageView) v).setData(item.gifUrl, item.thumbUrl, null);
            ((ScaleGifImageView) v).startPlay();
        } else {
            holder.displayImage(R.id.iv_video_thumb, item.thumbUrl, ImageOptions.IMAGE_UNIT_ITEM_OPTIONS);
        }
    }

    /**
     * Only modes 1, 2 and 13 get an ad loader; in other modes presenter stays null, which turns
     * off both ad insertion and native ad binding.
     */
    private void initPresenter() {
        String adConfigId = null;
        switch (mode) {
            case 1:
                adConfigId = "";
                break;
            case 13:
                adConfigId = "";
                break;
            case 2:
                adConfigId = "";
                break;
        }

        if (adConfigId != null) {
            presenter = new NativeAdLoader(context, adConfigId);
            // When ads become available the whole list is rebound, so ad rows still waiting can
            // poll one.
            presenter.setAdListener(new NativeAdLoader.AdLoadListener() {
                @Override
                public void onAdsReady() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    /** An ad item takes every getAdInterval()-th place of the list. */
    public int getAdInterval() {
        return 4;
    }

    /**
     * Runs for non-VIP users with an ad loader. Each item is copied, and when the copy's size plus
     * 1 is a multiple of getAdInterval and a next item exists that is not already an ad, a
     * placeholder MediaItem with an empty NativeAdBean is added; its resId is the previous resId
     * written twice. With interval 4 and items A, B, C, D, E: after C the size is 3 and 3 + 1 = 4,
     * so the result is A, B, C, ad, D, E. Run again on that list, it keeps the existing ad and
     * inserts none before it.
     */
    private void insertAdItems() {
        if (!AppPreferences.getInstance().hasVipAccess() && presenter != null) {
            List<MediaItem> newList = new ArrayList<>();
            List<MediaItem> list = getDataList();
            int index = 0;
            for (MediaItem bean : list) {
                index++;
                newList.add(bean);
                if ((newList.size() + 1) % getAdInterval() == 0) {
                    if (list.size() >= index + 1 && list.get(index).nativeAd == null) {
                        MediaItem item = new MediaItem();
                        item.resId = bean.resId + bean.resId;
                        item.nativeAd = new NativeAdBean();
                        newList.add(item);
                    }
                }

            }
            // add ad items every 4-th items
            clearCaches();
            setDataList(newList);
            notifyDataSetChanged();
        }
    }

    /**
     * For VIP users, rebuilds the list without native-ad items, destroying each loaded ad first;
     * list-ad and advert items are kept.
     */
    private void removeAdItems() {
        if (AppPreferences.getInstance().hasVipAccess()) {
            List<MediaItem> newList = new ArrayList<>();
            List<MediaItem> list = getDataList();
            for (MediaItem bean : list) {
                if (bean.nativeAd instanceof NativeAdBean) {
                    NativeAdBean ad = (NativeAdBean) bean.nativeAd;
                    if (ad.adItem != null) {
                        ad.adItem.destroy();
                    }

                } else {
                    newList.add(bean);
                }
            }

            clearCaches();
            setDataList(newList);
            notifyDataSetChanged();
        }
    }
}
