/*
 * Shows static wallpapers as ViewPager pages, keeping only the first entry for each title. Entries
 * whose tagInfo is a NativeAdBean become native ad pages. Every other entry becomes a preview page
 * with a price, a VIP hint, a commodity entry and a DIY button. The constructor works out one item
 * size and orientation from the screen metrics, and both page kinds use it to size their content.
 * Ad pages take buffered ads from a NativeAdLoader whose ready callback triggers
 * notifyDataSetChanged. Clicks go to three optional listeners set by the host, and
 * destroyPresenter releases the loader.
 */
package com.dalneno.videopaper.wallpaper.staticpaper;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.CommodityEnterBean;
import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.presenter.NativeAdLoader;
import com.dalneno.videopaper.activity.vip.VipChargeActivity;
import com.dalneno.videopaper.widget.ScaleImageView;
import com.dalneno.videopaper.widget.gifimageview.ScaleFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.api4.ContentApi;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.common.DisplayUtil;
import nordaria.common.TaskExecutor;
import nordaria.constants.ApiConstants;
import nordaria.core2.ListResult;
import nordaria.image.ImageOptions;
import nordaria.log.ErrorLogger;
import nordaria.model.NativeAdBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StaticWallpaperDetailPagerAdapter extends PagerAdapter {

    /**
     * Backs the pages in insertion order and only grows. wallpaperIds holds every title already
     * added, so a repeated title is skipped in both the constructor and addWallpapers.
     */
    private List<WallpaperStaticBean> wallpapers = new ArrayList<>();
    private Set<String> wallpaperIds = new HashSet<>();
    /**
     * The object most recently passed to setPrimaryItem, which is the page's root view; it is null
     * until the pager reports a primary item.
     */
    private View primaryView;
    private ItemClickListener itemClickListener;
    private CommodityClickListener commodityClickListener;
    private DiyClickListener diyClickListener;
    //屏幕方向 1，垂直 0，水平
    private int direction = 1;
    /**
     * Size in pixels: a height when direction is 1, a width otherwise. It stays 0 if
     * calculateItemSize throws before assigning it.
     */
    private int itemSize = 0;
    /**
     * Reassigned by each preview page as it is built, so it refers to the most recently inflated
     * page, not the visible one.
     */
    private View diyView;
    private NativeAdLoader adPresenter;
    //是否是第一次请求广告
    private boolean adFirstRequest = true;

    public StaticWallpaperDetailPagerAdapter(List<WallpaperStaticBean> wallpapers) {
        if (wallpaperIds != null && !wallpaperIds.isEmpty()) {
            wallpaperIds.clear();
        }
        if (wallpapers != null) {
            for (WallpaperStaticBean wallpaperStaticBean : wallpapers) {
                if (!wallpaperIds.contains(wallpaperStaticBean.title)) {
                    this.wallpapers.add(wallpaperStaticBean);
                    wallpaperIds.add(wallpaperStaticBean.title);
                }
            }
        }

        // Must run before any page is instantiated, because instantiateItem sizes its content from
        // itemSize and direction.
        calculateItemSize();

        //初始化natvie广告
        initPresenter();
    }

    /**
     * Takes the screen height left after the action bar, the status bar and 61dp, then scales it
     * by video_item_ratio to get the matching width. If that width exceeds 80% of the screen width
     * minus 4dp, the layout switches to width-bound. Example: a height of 1920 at density 3, with
     * an action bar of 168 and a status bar of 72, gives 1920-168-72-183 = 1497. With a ratio of
     * 0.5625 the width is 842, which is under 1080*0.8-12 = 852, so the layout stays vertical.
     */
    private void calculateItemSize() {
        try {
            TypedValue tv = new TypedValue();
            int[] textSizeAttr = new int[]{android.R.attr.actionBarSize};
            TypedArray a = AppGlobals.getContext().obtainStyledAttributes(tv.resourceId, textSizeAttr);
            // Falls back to -1 if the theme lacks actionBarSize, which makes itemSize one pixel
            // larger instead of failing.
            int actionBarSize = a.getDimensionPixelSize(0, -1);
            a.recycle();
            itemSize = DisplayUtil.getScreenHeight(AppGlobals.getContext()) - actionBarSize
                    - DisplayUtil.getStatusBarHeight(AppGlobals.getContext())
                    - DisplayUtil.dipToPx(AppGlobals.getContext(), 61);

            direction = 1;

            TypedValue value = new TypedValue();
            AppGlobals.getContext().getResources().getValue(R.dimen.video_item_ratio, value, true);
            float videoItemRatio = value.getFloat();
            if ((int) (videoItemRatio * itemSize) > DisplayUtil.getScreenWidth(AppGlobals.getContext()) * 0.8 - DisplayUtil.dipToPx(AppGlobals.getContext(), 4)) {
                direction = 0;
                itemSize = (int) (DisplayUtil.getScreenWidth(AppGlobals.getContext()) * 0.8 - DisplayUtil.dipToPx(AppGlobals.getContext(), 4));
            }
        } catch (Exception e) {
            // A failure is logged and leaves direction and itemSize at whatever values were set
            // before it.
            ErrorLogger.logException(e);
        }
    }

    /**
     * Appends only titles not yet seen and does not notify the pager, so the caller must call
     * notifyDataSetChanged.
     */
    public void addWallpapers(List<WallpaperStaticBean> wallpapers) {
        if (wallpapers != null) {
            for (WallpaperStaticBean wallpaperStaticBean : wallpapers) {
                if (!wallpaperIds.contains(wallpaperStaticBean.title)) {
                    this.wallpapers.add(wallpaperStaticBean);
                    wallpaperIds.add(wallpaperStaticBean.title);
                }
            }
        }
    }

    public List<WallpaperStaticBean> getWallpapers() {
        return wallpapers;
    }

    public WallpaperStaticBean getWallpaper(int index) {
        // Returns null for an index at or past the end; the index must not be negative.
        return wallpapers == null || index >= wallpapers.size() ? null : wallpapers.get(index);
    }

    @Override
    public int getCount() {
        return wallpapers == null ? 0 : wallpapers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; it is attached to the container just before it is returned.
        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.activity_wallpaper_static_detail_multi_item, null);
        final WallpaperStaticBean wallpaper = wallpapers.get(position);

        if (wallpaper.tagInfo instanceof NativeAdBean) {
            view.findViewById(R.id.layout_preview).setVisibility(View.GONE);
            ScaleFrameLayout adLayout = (ScaleFrameLayout) view.findViewById(R.id.ad_layout);
            ViewGroup.LayoutParams params = adLayout.getLayoutParams();
            if (1 == direction) {
                params.height = itemSize;
            } else {
                params.width = itemSize;
            }
            adLayout.setLayoutParams(params);
            adLayout.setVisibility(View.VISIBLE);
            //请求广告
            NativeAdBean adBean = (NativeAdBean) wallpaper.tagInfo;
            //只有少于等于一个广告才请求广告
            if (adPresenter.adCount() <= 1) {
                // Requests more ads whenever one or none is buffered, so every ad page can top up
                // the buffer.
                adPresenter.loadAds(adFirstRequest, 5, 1);
                adFirstRequest = false;
            }
            // An ad, once assigned, is stored on the bean, so a rebuilt page reuses it instead of
            // consuming another. If none is buffered, the page stays empty until onAdsReady
            // rebuilds it and this poll runs again.
            if (adBean.adItem == null && adPresenter.adCount() > 0) {
                adBean.adItem = adPresenter.pollAd();
            }
            if (adBean.adItem != null) {
                adPresenter.bindAd(adBean.adItem, adLayout);
            }
        } else {
            view.findViewById(R.id.layout_preview).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ad_layout).setVisibility(View.GONE);

            ScaleImageView imageView = (ScaleImageView) view.findViewById(R.id.iv_preview);
            imageView.setDirection(direction);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (1 == direction) {
                params.height = itemSize;
            } else {
                params.width = itemSize;
            }
            imageView.setLayoutParams(params);
            final TextView priceView = (TextView) view.findViewById(R.id.tv_price);
            final View vipPriceHint = view.findViewById(R.id.vip_price_hint);
            final View vipFreeHint = view.findViewById(R.id.vip_free_hint);
            priceView.setText(wallpaper.getDisplayPrice());
            // The coin styling replaces the price badge only for paid wallpapers, and only when
            // coinFlag is on.
            if (AppConfig.coinFlag && !wallpaper.free) {
                priceView.setBackground(null);
                priceView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                priceView.setShadowLayer(1, 1, 1, Color.parseColor("#99000000"));
                priceView.setCompoundDrawablePadding(DisplayUtil.dipToPx(AppGlobals.getContext(), 4));
                priceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gold_coin_icon_mini, 0, 0, 0);
            }

            // Free wallpapers leave both hints at their layout-defined visibility and attach no
            // handlers.
            if (!wallpaper.free) {
                // For VIP wallpapers the free hint opens the VIP charge screen; for other paid
                // wallpapers the price hint opens it at tab 1.
                if (wallpaper.vip) {
                    vipPriceHint.setVisibility(View.GONE);
                    vipFreeHint.setVisibility(View.VISIBLE);
                    vipFreeHint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VipChargeActivity.startVipCharge(AppGlobals.getContext());
                            Analytics.onEvent(AppGlobals.getContext(), 30000007,
                                    AppGlobals.getContext().getResources().getString(R.string.wallpaper_detail_click_vip_free_hint));
                        }
                    });
                } else {
                    vipFreeHint.setVisibility(View.GONE);
                    vipPriceHint.setVisibility(View.VISIBLE);
                    vipPriceHint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VipChargeActivity.startVipChargeAtTab(AppGlobals.getContext(), 1);
                            Analytics.onEvent(AppGlobals.getContext(), 30000007,
                                    AppGlobals.getContext().getResources().getString(R.string.wallpaper_detail_click_vip_hint));
                        }
                    });
                }
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick();
                    }
                }
            });

            final View commodityView = view.findViewById(R.id.video_detail_commodity_layout);
            // Kept hidden until commodity data exists, and shown by showCommodity.
            commodityView.setVisibility(View.GONE);
            commodityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commodityClickListener != null) {
                        commodityClickListener.onCommodityClick();
                    }
                }
            });
            //只有第一次打开才去加载网络
            if (wallpaper.commodityEnters == null || wallpaper.commodityEnters.size() == 0) {
                // No cached entries, so they are fetched in the background; cached entries are
                // shown at once.
                loadCommodities(wallpaper, commodityView, true);
            } else {
                loadCommodities(wallpaper, commodityView, false);
            }
            ImageLoader.getInstance().displayImage(wallpaper.thumbUrl, imageView, ImageOptions.VIDEO_RECTANGLE_ROUND_ICON_OPTIONS);
            diyView = view.findViewById(R.id.wallpaper_detail_diy_rl);
            diyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (diyClickListener != null) {
                        diyClickListener.onDiyClick(wallpaper);
                    }
                }
            });
            // INVISIBLE keeps the button's space in the layout when downloadCount is 0.
            if (wallpaper.downloadCount == 0) {
                diyView.setVisibility(View.INVISIBLE);
            } else {
                diyView.setVisibility(View.VISIBLE);
            }
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Ad pages report POSITION_NONE, so notifyDataSetChanged destroys and recreates them.
        // Preview pages report POSITION_UNCHANGED and keep their views.
        View adLayout = ((View) object).findViewById(R.id.ad_layout);
        return adLayout != null && adLayout.getVisibility() == View.VISIBLE ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        primaryView = (View) object;
    }

    public View getPrimaryView() {
        return primaryView;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCommodityClickListener(CommodityClickListener commodityClickListener) {
        this.commodityClickListener = commodityClickListener;
    }

    /**
     * With isFetch, the entries are fetched on a worker thread and stored on the bean, so later
     * pages for the same wallpaper skip the network. The layout is then shown on the main thread.
     * A null or empty result leaves the layout hidden.
     */
    private void loadCommodities(final WallpaperStaticBean wallpaper, final View commodityLayout, boolean isFetch) {
        if (isFetch) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The wallpaper title is parsed as a long and sent as the resource id, so it
                    // must be a numeric string.
                    ListResult<CommodityEnterBean> enterBeanListResult = ContentApi.getCommodityEnters(ApiConstants.RESOURCE_TYPE, Long.parseLong(wallpaper.title));
                    if (enterBeanListResult != null && enterBeanListResult.items.size() > 0) {
                        wallpaper.commodityEnters = enterBeanListResult.items;
                        AppGlobals.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showCommodity(wallpaper, commodityLayout);
                            }
                        });
                    }
                }
            });
        } else {
            showCommodity(wallpaper, commodityLayout);
        }
    }

    private void showCommodity(WallpaperStaticBean data, View commodityLayout) {
        // Only the first entry is shown; both callers reach this only when commodityEnters is
        // non-empty.
        CommodityEnterBean enterBean = data.commodityEnters.get(0);
        commodityLayout.setVisibility(View.VISIBLE);
        TextView commodityTitle = (TextView) commodityLayout.findViewById(R.id.video_detail_commodity_title);
        commodityTitle.setText(enterBean.title);
    }

    public void setDiyClickListener(DiyClickListener diyClickListener) {
        this.diyClickListener = diyClickListener;
    }

    public interface ItemClickListener {
        void onItemClick();
    }

    public interface CommodityClickListener {
        void onCommodityClick();
    }

    public interface DiyClickListener {
        void onDiyClick(WallpaperStaticBean wallpaper);
    }

    /**
     * 初始化正常广告展示逻辑
     */
    private void initPresenter() {
        adPresenter = new NativeAdLoader(AppGlobals.getContext(), "101496");
        adPresenter.setAdListener(new NativeAdLoader.AdLoadListener() {
            @Override
            public void onAdsReady() {
                // getItemPosition rebuilds the ad pages, so newly arrived ads reach those shown.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 释放资源
     */
    public void destroyPresenter() {
        // Does nothing if the loader was never created; otherwise it releases the loader's ads.
        if (adPresenter != null) {
            adPresenter.destroyAds();
        }
    }


}
