/*
 * Shows circle covers one full-size page at a time, with native ad pages mixed in. The bean list
 * is deduplicated by title in the constructor and again in addBeans, and the page count equals the
 * list size. instantiateItem builds an ad page when the bean's tagInfo is a NativeAdBean.
 * Otherwise it builds a preview page with price, VIP hint, a commodity entry fetched in the
 * background and a DIY button, sized by calculateItemSize at construction. When the NativeAdLoader
 * reports ads ready, notifyDataSetChanged runs, and because getItemPosition returns POSITION_NONE
 * only for ad pages, only those pages are rebuilt. release destroys the loaded ads.
 */
package com.dalneno.videopaper.wallpaper.circlecover;

import android.content.Context;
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
import com.dalneno.corelib.bean.WallpaperWXCircleCoverBean;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.presenter.NativeAdLoader;
import com.dalneno.videopaper.activity.vip.VipChargeActivity;
import com.dalneno.videopaper.widget.ScaleImageView;
import com.dalneno.videopaper.widget.gifimageview.ScaleFrameLayout;

import nordaria.api4.ContentApi;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.common.DisplayUtil;
import nordaria.common.TaskExecutor;
import nordaria.core2.ListResult;
import nordaria.env.AppEnv;
import nordaria.image.ImageOptions;
import nordaria.log.ErrorLogger;
import nordaria.model.NativeAdBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WXCircleCoverDetailPagerAdapter extends PagerAdapter {

    public interface PreviewClickListener {
        void onPreviewClick();
    }

    public interface CommodityClickListener {
        void onCommodityClick();
    }

    /**
     * Receives the bean of the page whose DIY button was tapped.
     */
    public interface DiyClickListener {
        void onDiyClick(WallpaperWXCircleCoverBean bean);
    }

    private List<WallpaperWXCircleCoverBean> beans = new ArrayList<>();
    /**
     * Titles of the beans in the list, checked before each add so a title appears once.
     */
    private Set<String> beanIds = new HashSet<>();
    /**
     * The page the ViewPager last made primary, recorded in setPrimaryItem.
     */
    private View currentView;
    private PreviewClickListener previewListener;
    private CommodityClickListener commodityListener;
    private DiyClickListener diyListener;
    private NativeAdLoader adPresenter;
    /**
     * Holds the DIY view of the most recently instantiated preview page, which need not be the
     * visible page.
     */
    private View diyLayout;
    // 1-纵向  0-横向
    private int direction = 1;
    /**
     * Preview extent in pixels: the height when direction is 1 and the width when it is 0. It
     * stays 0 if calculateItemSize fails before assigning it.
     */
    private int itemSize = 0;
    /**
     * True only for the first loadAds call; every later call passes false.
     */
    private boolean firstAdLoad = true;


    public WXCircleCoverDetailPagerAdapter(List<WallpaperWXCircleCoverBean> beans) {
        if (beanIds != null && !beanIds.isEmpty()) {
            beanIds.clear();
        }
        if (beans != null) {
            for (WallpaperWXCircleCoverBean bean : beans) {
                // The first bean with a given title wins and later ones are skipped. Beans must be
                // non-null because title is read.
                if (!beanIds.contains(bean.title)) {
                    this.beans.add(bean);
                    this.beanIds.add(bean.title);
                }
            }
        }
        // The size is fixed before any page is built; the ad loader is created right after.
        calculateItemSize();
        initAdPresenter();
    }

    /***
     * 计算显示长度
     */
    private void calculateItemSize() {
        // Vertical layout uses the screen height minus the action bar, the status bar and 61dp. If
        // the width that height needs at the item ratio exceeds 80% of the screen width minus 4dp,
        // the layout switches to horizontal and sizes by width. For example, at density 3 on a
        // 1080×1920 screen with a 168 px action bar and a 72 px status bar, itemSize is
        // 1920−168−72−183 = 1497. With rate 0.5625, w is 842, which is below the limit of 864−12 =
        // 852, so the layout stays vertical.
        try {
            TypedValue typedValue = new TypedValue();
            int[] textSizeAttr = new int[]{android.R.attr.actionBarSize};
            int indexOfAttrTextSize = 0;
            TypedArray typedArray = AppGlobals.getContext().obtainStyledAttributes(typedValue.resourceId, textSizeAttr);
            // If the attribute cannot be read, actionbarSize is -1.
            int actionbarSize = typedArray.getDimensionPixelSize(indexOfAttrTextSize, -1);
            typedArray.recycle();
            itemSize = DisplayUtil.getScreenHeight(AppGlobals.getContext()) - actionbarSize - DisplayUtil.getStatusBarHeight(AppGlobals.getContext()) - DisplayUtil.dip2px(AppGlobals.getContext(), 61);
            direction = 1;
            //横焦点图宽度
            TypedValue ratioType = new TypedValue();
            AppGlobals.getContext().getResources().getValue(R.dimen.video_item_ratio, ratioType, true);
            float rate = ratioType.getFloat();
            int w = (int) (rate * itemSize);
            if (w > DisplayUtil.getScreenWidth(AppGlobals.getContext()) * 0.8 - DisplayUtil.dip2px(AppGlobals.getContext(), 4)) {
                direction = 0;
                itemSize = (int) (DisplayUtil.getScreenWidth(AppGlobals.getContext()) * 0.8 - DisplayUtil.dip2px(AppGlobals.getContext(), 4));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Appends only unseen titles. It does not call notifyDataSetChanged, so the caller must do so
     * for the pager to show the new pages.
     */
    public void addBeans(List<WallpaperWXCircleCoverBean> beans) {
        if (beans != null) {
            for (WallpaperWXCircleCoverBean bean : beans) {
                if (!beanIds.contains(bean.title)) {
                    this.beans.add(bean);
                    beanIds.add(bean.title);
                }
            }
        }
    }

    public List<WallpaperWXCircleCoverBean> getBeans() {
        return beans;
    }

    public WallpaperWXCircleCoverBean getBean(int position) {
        // Returns null for a position at or past the end; a negative position throws.
        return beans != null && position < beans.size() ? beans.get(position) : null;
    }

    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Context context = container.getContext();
        final View view = LayoutInflater.from(context).inflate(R.layout.activity_wallpaper_static_detail_multi_item, null);
        final WallpaperWXCircleCoverBean bean = beans.get(position);
        // Ad pages hide the preview and size the ad container along the same axis as previews.
        if (bean.tagInfo instanceof NativeAdBean) {
            view.findViewById(R.id.layout_preview).setVisibility(View.GONE);
            ScaleFrameLayout adLayout = (ScaleFrameLayout) view.findViewById(R.id.ad_layout);
            ViewGroup.LayoutParams layoutParams = adLayout.getLayoutParams();
            if (1 == direction) {
                layoutParams.height = itemSize;
            } else {
                layoutParams.width = itemSize;
            }
            adLayout.setLayoutParams(layoutParams);
            adLayout.setVisibility(View.VISIBLE);
            NativeAdBean nativeAdBean = (NativeAdBean) bean.tagInfo;
            // When at most one ad is buffered, the loader is asked for more before one is taken
            // for this page.
            if (adPresenter.adCount() <= 1) {
                adPresenter.loadAds(firstAdLoad, 5, 1);
                firstAdLoad = false;
            }
            // Once polled, an ad stays on its bean and is reused when the page is rebuilt. If none
            // is ready, the page stays empty until onAdsReady's notifyDataSetChanged rebuilds
            // it, since getItemPosition marks ad pages as changed.
            if (nativeAdBean.adItem == null && adPresenter.adCount() > 0) {
                nativeAdBean.adItem = adPresenter.pollAd();
            }
            if (nativeAdBean.adItem != null) {
                adPresenter.bindAd(nativeAdBean.adItem, adLayout);
            }
        } else {
            view.findViewById(R.id.layout_preview).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ad_layout).setVisibility(View.GONE);
            final ScaleImageView previewView = (ScaleImageView) view.findViewById(R.id.iv_preview);
            previewView.setDirection(direction);
            ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
            if (1 == direction) {
                layoutParams.height = itemSize;
            } else {
                layoutParams.width = itemSize;
            }
            previewView.setLayoutParams(layoutParams);

            TextView priceTextView = (TextView) view.findViewById(R.id.tv_price);
            final View vipPriceHint = view.findViewById(R.id.vip_price_hint);
            final View vipFreeHint = view.findViewById(R.id.vip_free_hint);
            priceTextView.setText(bean.getDisplayPrice());
            // Coin styling applies only in coin mode to covers that are not free; it drops the
            // background and adds a coin icon and a shadow.
            if (AppConfig.coinFlag && !bean.free) {
                priceTextView.setBackground(null);
                priceTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                priceTextView.setShadowLayer(1.0f, 1.0f, 1.0f, Color.parseColor("#99000000"));
                priceTextView.setCompoundDrawablePadding(DisplayUtil.dip2px(AppGlobals.getContext(), 4));
                priceTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gold_coin_icon_mini, 0, 0, 0);
            }
            // Free covers show neither hint. VIP covers show the VIP-free hint, which opens VIP
            // charge. Other covers show the price hint, which opens the charge screen at tab 1 and
            // logs an event.
            if (!bean.free) {
                if (bean.vip) {
                    vipPriceHint.setVisibility(View.GONE);
                    vipFreeHint.setVisibility(View.VISIBLE);
                    vipFreeHint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VipChargeActivity.startVipCharge(AppGlobals.getContext());
                        }
                    });
                } else {
                    vipFreeHint.setVisibility(View.GONE);
                    vipPriceHint.setVisibility(View.VISIBLE);
                    vipPriceHint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VipChargeActivity.startVipChargeAtTab(AppGlobals.getContext(), 1);
                            Analytics.onEvent(AppGlobals.getContext(), 32960003, R.string.wx_circle_cover_detail_click_vip_hint);
                        }
                    });
                }
            }

            previewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (previewListener != null) {
                        previewListener.onPreviewClick();
                    }
                }
            });
            final View commodityLayout = view.findViewById(R.id.video_detail_commodity_layout);
            // Hidden until commodity data exists; showCommodityTitle makes it visible.
            commodityLayout.setVisibility(View.GONE);
            commodityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commodityListener != null) {
                        commodityListener.onCommodityClick();
                    }
                }
            });
            // A fetch result is stored on the bean, so a rebuilt page shows it without fetching
            // again. An empty result leaves the bean unchanged, so the next build of that page
            // fetches again.
            if (bean.commodityEnters == null || bean.commodityEnters.size() == 0) {
                loadCommodities(bean, commodityLayout, true);
            } else {
                showCommodityTitle(bean, commodityLayout);
            }

            ImageLoader.getInstance().displayImage(bean.thumbUrl, previewView, ImageOptions.VIDEO_RECTANGLE_ROUND_ICON_OPTIONS);
            diyLayout = view.findViewById(R.id.wallpaper_detail_diy_rl);
            diyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (diyListener != null) {
                        diyListener.onDiyClick(bean);
                    }
                }
            });
            // The DIY button appears only when downloadCount is nonzero; INVISIBLE keeps its space
            // in the layout.
            if (bean.downloadCount != 0) {
                diyLayout.setVisibility(View.VISIBLE);
            } else {
                diyLayout.setVisibility(View.INVISIBLE);
            }
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Ad pages are reported as changed so notifyDataSetChanged rebuilds them once ads arrive;
        // preview pages are kept.
        View adLayout = ((View) object).findViewById(R.id.ad_layout);
        return adLayout != null && adLayout.getVisibility() == View.VISIBLE ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views are not reused: each page is inflated anew in instantiateItem and simply removed
        // here.
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentView = (View) object;
    }

    public View getPrimaryView() {
        return currentView;
    }

    public void setPreviewListener(PreviewClickListener listener) {
        this.previewListener = listener;
    }

    public void setCommodityListener(CommodityClickListener listener) {
        this.commodityListener = listener;
    }

    /**
     * With loadFromApi the request runs on TaskExecutor, using the bean's title parsed by
     * Long.parseLong as the id, so a title that is not a decimal long throws there. The title is
     * then shown on the main thread. Without loadFromApi the title is shown immediately.
     */
    private void loadCommodities(final WallpaperWXCircleCoverBean bean, final View view, final boolean loadFromApi) {
        if (loadFromApi) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ListResult<CommodityEnterBean> commodityBeans = ContentApi.getCommodityEnters(
                            AppEnv.verCode,
                            Long.parseLong(bean.title)
                    );
                    if (commodityBeans == null || commodityBeans.items.size() <= 0) {
                        return;
                    }
                    bean.commodityEnters = commodityBeans.items;
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showCommodityTitle(bean, view);
                        }
                    });
                }
            });
        } else {
            showCommodityTitle(bean, view);
        }
    }

    private void showCommodityTitle(final WallpaperWXCircleCoverBean bean, View commodityLayout) {
        // Shows only the first entry's title and requires a non-empty commodityEnters list;
        // instantiateItem and the fetch callback check this before calling.
        CommodityEnterBean entryBean = bean.commodityEnters.get(0);
        commodityLayout.setVisibility(View.VISIBLE);
        TextView commodityTetle = (TextView) commodityLayout.findViewById(R.id.video_detail_commodity_title);
        commodityTetle.setText(entryBean.title);
    }

    public void setDiyListener(DiyClickListener diyListener) {
        this.diyListener = diyListener;
    }


    private void initAdPresenter() {
        adPresenter = new NativeAdLoader(AppGlobals.getContext(), "AD_POSITION_ID");
        adPresenter.setAdListener(new NativeAdLoader.AdLoadListener() {

            @Override
            public void onAdsReady() {
                // Rebuilds the ad pages (see getItemPosition) so that pages still waiting for an
                // ad can poll one.
                notifyDataSetChanged();
            }

        });
    }

    /**
     * Destroys the loader's ads; listeners and beans are left as they are.
     */
    public void release() {
        if (adPresenter != null) {
            adPresenter.destroyAds();
        }
    }


}
