/*
 * Pages through wallpaper detail views. Each page is either a large preview with price, VIP hints,
 * a commodity entry and a DIY button, or an ad slot when the bean's tagInfo is a native ad. Beans
 * are kept in order and deduplicated by title in both the constructor and addBeans, so the list
 * handed over from the grid and pages loaded later never repeat a title. computeImageSize runs
 * once at construction and fixes whether every preview and ad slot is sized by height or by width.
 * A shared ad loader fills ad slots on demand; when ads arrive it calls notifyDataSetChanged, and
 * getItemPosition then rebuilds only the ad pages still lacking an ad.
 */
package com.dalneno.videopaper.wallpaper.qqwechat;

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
import com.dalneno.corelib.bean.WallpaperQQWechatBean;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.presenter.NativeAdLoader;
import com.dalneno.videopaper.activity.vip.VipChargeActivity;
import com.dalneno.videopaper.widget.ScaleImageView;
import com.dalneno.videopaper.widget.gifimageview.ScaleFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.common.DisplayUtil;
import nordaria.common.TaskExecutor;
import nordaria.core2.ListResult;
import nordaria.image.ImageOptions;
import nordaria.api4.ContentApi;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.config.ProductConfig;
import nordaria.model.NativeAdBean;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QQWechatWallpaperDetailPagerAdapter extends PagerAdapter {
    /**
     * beans holds the display order. beanIds mirrors its titles for quick duplicate checks and is
     * never cleared after construction.
     */
    private List<WallpaperQQWechatBean> beans = new ArrayList<>();
    private Set<String> beanIds = new HashSet<>();
    private View primaryItem;
    /**
     * A value of 1 fixes the preview height to imageSize and 0 fixes the width; computeImageSize
     * sets it.
     */
    private int direction = 1; //横向和纵向的显示
    private int imageSize = 0;
    /**
     * True until the first ad request, so only the first loadAds call passes true.
     */
    private boolean firstAdLoad = true;

    private PreviewClickListener previewClickListener;
    private CommodityClickListener commodityClickListener;
    private DiyClickListener diyClickListener;
    private View diyLayout;
    private NativeAdLoader presenter;

    public QQWechatWallpaperDetailPagerAdapter(List<WallpaperQQWechatBean> items) {
        if (null != beanIds && !beanIds.isEmpty()) {
            beanIds.clear();
        }
        if (null != items) {
            for (WallpaperQQWechatBean bean : items) {
                // A null items list leaves the pager empty. A later bean whose title was already
                // seen is dropped, so the first occurrence is kept.
                if (!beanIds.contains(bean.title)) {
                    beans.add(bean);
                    beanIds.add(bean.title);
                }
            }
        }

        // Sizes are computed before any page is built, because instantiateItem reads imageSize and
        // direction.
        computeImageSize();

        initPresenter();
    }

    private void computeImageSize() {
        try {
            TypedValue typedValue = new TypedValue();
            int[] textSizeAttr = new int[]{android.R.attr.actionBarSize};
            int indexOfAttrTextSize = 0;
            TypedArray a = AppGlobals.getContext().obtainStyledAttributes(typedValue.resourceId, textSizeAttr);
            // The action bar height falls back to -1 if the attribute has no value.
            int actionbarHeight = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
            a.recycle();

            //图片尺寸需要动态计算
            imageSize = DisplayUtil.getScreenHeight(AppGlobals.getContext()) - actionbarHeight - DisplayUtil.getStatusBarHeight(AppGlobals.getContext()) - DisplayUtil.dpToPx(AppGlobals.getContext(), 61);

            //判断图片需要横向显示还是纵向显示
            direction = 1;

            TypedValue ratio = new TypedValue();
            AppGlobals.getContext().getResources().getValue(R.dimen.video_item_ratio, ratio, true);

            // Continuing the example: with a ratio of 0.5625, 1497 px gives a width of 842. A 1080
            // px screen allows 864 - 12 = 852, so height sizing stays. With a ratio of 0.6, the
            // width of 898 exceeds 852, which switches to width sizing at 852.
            int imageWidthByRatio = (int) (imageSize * ratio.getFloat());
            int screenWidth2_5 = (int) (DisplayUtil.getScreenWidth(AppGlobals.getContext()) * 0.8 - DisplayUtil.dpToPx(AppGlobals.getContext(), 4));
            if (imageWidthByRatio > screenWidth2_5) {
                direction = 0;
                imageSize = screenWidth2_5;
            }
        } catch (Exception e) {
            // On failure, values already assigned are kept; if the first reads fail, imageSize
            // stays 0 and direction stays 1.
            ErrorLogger.log(e);
        }
    }

    /**
     * Appends in order using the same title check, so later pages skip titles already held. This
     * method does not notify the pager.
     */
    public void addBeans(List<WallpaperQQWechatBean> items) {
        if (null != items) {
            for (WallpaperQQWechatBean bean : items) {
                if (!beanIds.contains(bean.title)) {
                    beans.add(bean);
                    beanIds.add(bean.title);
                }
            }
        }
    }

    public List<WallpaperQQWechatBean> getBeans() {
        // Returns the live list, not a copy.
        return beans;
    }

    public WallpaperQQWechatBean getBean(int position) {
        // A position at or beyond the size returns null.
        if (null != beans && position < beans.size()) {
            return beans.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without a parent and is added to the container just before being
        // returned.
        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.activity_wallpaper_static_detail_multi_item, null);
        final WallpaperQQWechatBean bean = beans.get(position);

        // An ad bean hides the preview and sizes the ad container along the same axis that
        // previews use.
        if (bean.tagInfo instanceof NativeAdBean){
            //显示广告大图
            view.findViewById(R.id.layout_preview).setVisibility(View.GONE);
            ScaleFrameLayout adContainer = (ScaleFrameLayout) view.findViewById(R.id.ad_layout);
            ViewGroup.LayoutParams previewLayoutParams = adContainer.getLayoutParams();
            if (1 == direction) {
                previewLayoutParams.height = imageSize;
            } else {
                previewLayoutParams.width = imageSize;
            }
            adContainer.setLayoutParams(previewLayoutParams);
            adContainer.setVisibility(View.VISIBLE);
            final NativeAdBean adBean = (NativeAdBean) bean.tagInfo;
            // The ad bean is stored on the page view so getItemPosition can find ad pages that
            // still have no ad.
            view.setTag(R.id.ad_layout, adBean);
            // When one ad or none is buffered, more are requested.
            if (presenter.adCount() <= 1){
                presenter.loadAds(firstAdLoad,5,1);
                firstAdLoad = false;
            }
            // A bean takes an ad from the buffer only while it has none, so a rebuilt page keeps
            // the ad it already got.
            if (adBean.adItem == null && presenter.adCount() > 0){
                adBean.adItem = presenter.pollAd();
            }
            // If there is still no ad, the slot stays blank until onAdsReady calls
            // notifyDataSetChanged and this page is rebuilt.
            if (adBean.adItem != null){
                presenter.bindAd(adBean.adItem,adContainer);
            }
        }
        else {
            //隐藏广告大图
            view.findViewById(R.id.layout_preview).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ad_layout).setVisibility(View.GONE);
            ScaleImageView previewImageView = (ScaleImageView) view.findViewById(R.id.iv_preview);
            previewImageView.setDirection(direction);
            ViewGroup.LayoutParams previewLayoutParams = previewImageView.getLayoutParams();
            if (1 == direction) {
                previewLayoutParams.height = imageSize;
            } else {
                previewLayoutParams.width = imageSize;
            }

            previewImageView.setLayoutParams(previewLayoutParams);

            TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
            final View vipPriceHint = view.findViewById(R.id.vip_price_hint);
            final View vipFreeHint = view.findViewById(R.id.vip_free_hint);
            tvPrice.setText(bean.getDisplayPrice());
            // Coin mode restyles the price only for paid beans: no background, wrap height, 14 sp
            // text, a shadow and a coin icon.
            if (AppConfig.coinFlag) {
                if (!bean.free) {
                    tvPrice.setBackground(null);
                    tvPrice.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tvPrice.setShadowLayer(1, 1, 1, Color.parseColor("#99000000"));
                    tvPrice.setCompoundDrawablePadding(DisplayUtil.dpToPx(AppGlobals.getContext(), 4));
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gold_coin_icon_mini, 0, 0, 0);//积分
                }
            }

            // A paid VIP bean shows the VIP free hint, which opens VIP charging. Other paid beans
            // show the price hint, which opens charging at tab 1. Free beans leave both hints as
            // the layout defines them.
            if (!bean.free) {
                if (bean.vip) {
                    vipPriceHint.setVisibility(View.GONE);
                    vipFreeHint.setVisibility(View.VISIBLE);
                    vipFreeHint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VipChargeActivity.startVipCharge(AppGlobals.getContext());
                            Analytics.logEvent(AppGlobals.getContext(), 31000011, AppGlobals.getContext().getResources().getString(R.string.wallpaper_detail_click_vip_free_hint));
                        }
                    });
                } else {
                    vipFreeHint.setVisibility(View.GONE);
                    vipPriceHint.setVisibility(View.VISIBLE);
                    vipPriceHint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VipChargeActivity.startVipChargeAtTab(AppGlobals.getContext(), 1);
                            Analytics.logEvent(AppGlobals.getContext(), 31000011, AppGlobals.getContext().getResources().getString(R.string.wallpaper_detail_click_vip_hint));
                        }
                    });
                }
            }

            previewImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (previewClickListener != null) {
                        previewClickListener.onPreviewClick();
                    }
                }
            });

            final View commodityLayout = view.findViewById(R.id.video_detail_commodity_layout);
            // Stays hidden until a commodity entry is available, either already cached on the bean
            // or fetched.
            commodityLayout.setVisibility(View.GONE);
            commodityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commodityClickListener != null) {
                        commodityClickListener.onCommodityClick();
                    }
                }
            });
            // A bean without cached entries fetches them off the main thread, while one fetched
            // earlier is shown at once.
            if (null == bean.commodityEnters || bean.commodityEnters.size() == 0) {
                loadCommodities(bean, commodityLayout, true);
            } else {
                loadCommodities(bean, commodityLayout, false);
            }

            ImageLoader.getInstance().displayImage(bean.thumbUrl, previewImageView, ImageOptions.VIDEO_RECTANGLE_ROUND_ICON_OPTIONS);

            // Each new page overwrites diyLayout, so it refers to the most recently built page,
            // which is not always the visible one.
            diyLayout = view.findViewById(R.id.wallpaper_detail_diy_rl);
            diyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != diyClickListener) {
                        diyClickListener.onDiyClick(bean);
                    }

                }
            });
            // Making the button INVISIBLE rather than GONE keeps its space, so the layout does not
            // shift.
            if (bean.downloadCount != 0) {
                diyLayout.setVisibility(View.VISIBLE);
            } else {
                //隐藏占位，默认是占位的
                diyLayout.setVisibility(View.INVISIBLE);
            }
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Only a page tagged with an ad bean that still has no ad returns POSITION_NONE, so
        // notifyDataSetChanged rebuilds that page and leaves the others in place.
        Object tag = ((View) object).getTag(R.id.ad_layout);
        if (tag instanceof NativeAdBean && ((NativeAdBean) tag).adItem == null) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Records the current primary page for getPrimaryItem.
        primaryItem = (View) object;
    }

    public View getPrimaryItem() {
        return primaryItem;
    }

    public void setPreviewClickListener(PreviewClickListener previewClickListener) {
        this.previewClickListener = previewClickListener;
    }

    public void setCommodityClickListener(CommodityClickListener commodityClickListener) {
        this.commodityClickListener = commodityClickListener;
    }

    private void loadCommodities(final WallpaperQQWechatBean bean, final View view, boolean fromNet) {
        if (fromNet) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a worker thread and parses the bean's title as a long id. Results
                    // are stored on the bean so a rebuilt page skips the fetch. Showing them is
                    // posted to the main thread because it touches views. A null or empty result
                    // leaves the layout hidden.
                    ListResult<CommodityEnterBean> result = ContentApi.loadCommodityEnters(ProductConfig.productType, Long.parseLong(bean.title));
                    if (result != null && result.items.size() > 0) {
                        bean.commodityEnters = result.items;
                        AppGlobals.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showCommodity(bean, view);
                            }
                        });
                    }
                }
            });
        } else {
            showCommodity(bean, view);
        }
    }

    private void showCommodity(WallpaperQQWechatBean bean, View commodityLayout) {
        // Only the first entry's title is shown; both callers reach this only when the bean has at
        // least one entry.
        CommodityEnterBean enterBean = bean.commodityEnters.get(0);
        commodityLayout.setVisibility(View.VISIBLE);
        ((TextView) commodityLayout.findViewById(R.id.video_detail_commodity_title)).setText(enterBean.title);
    }

    public void setDiyClickListener(DiyClickListener diyClickListener) {
        this.diyClickListener = diyClickListener;
    }

    private void initPresenter(){
        // One loader is created per adapter. Its onAdsReady refreshes the pager so empty ad pages
        // are rebuilt.
        presenter = new NativeAdLoader(AppGlobals.getContext(),"101496");
        presenter.setAdListener(new NativeAdLoader.AdLoadListener() {
            @Override
            public void onAdsReady() {
                notifyDataSetChanged();
            }
        });
    }

    public void releasePresenter(){
        // Does nothing if the loader was never created.
        if (presenter!=null){
            presenter.destroyAds();
        }
    }

    /**
     * Tap callbacks for the preview, the commodity entry and the DIY button. If a listener is not
     * set, that tap does nothing.
     */
    public interface PreviewClickListener {
        void onPreviewClick();
    }

    public interface CommodityClickListener {
        void onCommodityClick();
    }

    public interface DiyClickListener {
        void onDiyClick(WallpaperQQWechatBean bean);
    }
}
