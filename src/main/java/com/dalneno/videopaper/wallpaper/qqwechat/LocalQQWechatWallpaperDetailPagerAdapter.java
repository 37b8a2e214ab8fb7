/*
 * Supplies pager pages from a list of WallpaperItem, each inflated from one shared layout that
 * shows either an ad area or an image preview. The constructor fixes a single page extent and its
 * axis from screen metrics and creates the ad loader. instantiateItem then applies that extent to
 * whichever area a page shows. Ad pages take ads from the one NativeAdLoader as they are built.
 * When the loader reports ready ads, notifyDataSetChanged makes getItemPosition drop every page
 * whose ad area is visible so it is built again, while image pages stay.
 */
package com.dalneno.videopaper.wallpaper.qqwechat;

import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.presenter.NativeAdLoader;
import com.dalneno.videopaper.widget.ScaleImageView;
import com.dalneno.videopaper.widget.gifimageview.ScaleFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.app.AppGlobals;
import nordaria.common.DisplayUtil;
import nordaria.image.ImageOptions;
import nordaria.log.ErrorLogger;
import nordaria.model.NativeAdBean;

import java.util.List;

/**
 * Pager adapter for the wallpaper detail screen. Items whose nordaRiaStub is a NativeAdBean become
 * ad pages and all other items become image preview pages. Each page's size along one axis comes
 * from computeItemSize.
 */
public class LocalQQWechatWallpaperDetailPagerAdapter extends PagerAdapter {

    /**
     * Kept by reference, so getItems hands back this same list, and the activity walks it to
     * destroy the ads held by its ad pages.
     */
    private List<WallpaperItem> items;
    private OnPreviewClickListener itemClickListener;
    //1=竖图, 0=横图
    private int direction = 1;
    //竖图时为高, 横图时为宽
    private int itemSize = 0;
    /**
     * True only until the first loadAds call here, which receives it; every later request passes
     * false.
     */
    private boolean needAdRequest = true;
    private NativeAdLoader adPresenter;

    public interface OnPreviewClickListener {
        void onPreviewClicked();
    }

    public LocalQQWechatWallpaperDetailPagerAdapter(List<WallpaperItem> items) {
        this.items = items;
        computeItemSize();
        initAdPresenter();
    }

    /**
     * Starts from the height left after the action bar, the status bar and 61dp. It then switches
     * to a width limit when a page of the ratio in video_item_ratio would be too wide. Example:
     * height 1920, bars 168 and 72, and 61dp at density 3 being 183 give 1497; with ratio 0.6 that
     * is 898, above 1080 * 0.8 - 12 = 852, so direction becomes 0 and itemSize 852.
     */
    private void computeItemSize() {
        try {
            TypedValue actionBarHeight = new TypedValue();
            final int[] ATTRS = new int[]{android.R.attr.actionBarSize};
            TypedArray ta = AppGlobals.getContext().obtainStyledAttributes(actionBarHeight.resourceId, ATTRS);
            // Falls back to -1 when the attribute has no value, which then adds one pixel to
            // itemSize instead of subtracting.
            int actionBarSize = ta.getDimensionPixelSize(0, -1);
            ta.recycle();
            itemSize = DisplayUtil.getScreenHeight(AppGlobals.getContext()) - actionBarSize - DisplayUtil.getStatusBarHeight(AppGlobals.getContext()) -
                    DisplayUtil.dipToPx(AppGlobals.getContext(), 61);
            direction = 1;

            TypedValue WHRatio = new TypedValue();
            AppGlobals.getContext().getResources().getValue(R.dimen.video_item_ratio, WHRatio, true);
            float ratio = WHRatio.getFloat();

            if ((int) (ratio * itemSize) > DisplayUtil.getScreenWidth(AppGlobals.getContext()) * 0.8 - DisplayUtil.dipToPx(AppGlobals.getContext(), 4)) {
                direction = 0;
                itemSize = (int) (DisplayUtil.getScreenWidth(AppGlobals.getContext()) * 0.8 - DisplayUtil.dipToPx(AppGlobals.getContext(), 4));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public List<WallpaperItem> getItems() {
        return items;
    }

    /**
     * Returns null for a null list or a position at or past the end; a negative position is not
     * checked and goes straight to List.get.
     */
    public WallpaperItem getItem(int position) {
        if (items != null && position < items.size()) {
            return items.get(position);
        }

        return null;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent so that container.addView below attaches it; the returned view
        // is also the key object that isViewFromObject and getItemPosition receive.
        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.activity_wallpaper_static_detail_multi_item, null);
        WallpaperItem item = items.get(position);

        if (item.nordaRiaStub instanceof NativeAdBean) {
            itemView.findViewById(R.id.layout_preview).setVisibility(View.GONE);
            ScaleFrameLayout adLayout = (ScaleFrameLayout) itemView.findViewById(R.id.ad_layout);
            ViewGroup.LayoutParams adLayoutParams = adLayout.getLayoutParams();

            if (1 == direction) {
                adLayoutParams.height = itemSize;
            } else {
                adLayoutParams.width = itemSize;
            }
            adLayout.setLayoutParams(adLayoutParams);
            adLayout.setVisibility(View.VISIBLE);

            NativeAdBean adHolder = (NativeAdBean) item.nordaRiaStub;
            // Requests more ads whenever the loader holds at most one, so pages built later still
            // find an ad to take.
            if (adPresenter.adCount() <= 1) {
                adPresenter.loadAds(needAdRequest, 3, 1);
                needAdRequest = false;
            }
            // Polls only for a holder that has no ad yet, so a page rebuilt after
            // notifyDataSetChanged keeps its ad instead of taking another.
            if (adHolder.adItem == null && adPresenter.adCount() > 0) {
                adHolder.adItem = adPresenter.pollAd();
            }

            // With no ad available yet, the ad layout stays empty. When ads arrive, onAdsReady
            // calls notifyDataSetChanged, and getItemPosition has the ad pages built again.
            if (adHolder.adItem != null) {
                adPresenter.bindAd(adHolder.adItem, adLayout);
            }
        } else {
            itemView.findViewById(R.id.layout_preview).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.ad_layout).setVisibility(View.GONE);
            ScaleImageView ivPreview = (ScaleImageView) itemView.findViewById(R.id.iv_preview);
            ivPreview.setDirection(direction);
            ViewGroup.LayoutParams layoutParams = ivPreview.getLayoutParams();
            if (1 == direction) {
                //竖图
                layoutParams.height = itemSize;
            } else {
                //横图
                layoutParams.width = itemSize;
            }

            ivPreview.setLayoutParams(layoutParams);

            TextView priceText = (TextView) itemView.findViewById(R.id.tv_price);
            View vipPriceHint = itemView.findViewById(R.id.vip_price_hint);

            //初始时设置价格不可见
            priceText.setVisibility(View.INVISIBLE);
            vipPriceHint.setVisibility(View.INVISIBLE);
            // Reads itemClickListener at tap time, so a listener set after pages exist still
            // applies.
            ivPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onPreviewClicked();
                    }
                }
            });

            ImageLoader.getInstance().displayImage(item.videoThumb, ivPreview, ImageOptions.VIDEO_RECTANGLE_ROUND_ICON_OPTIONS);
        }

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and re-instantiate the page; image pages
        // report POSITION_UNCHANGED and keep their loaded thumbnails.
        View adLayout = ((View) object).findViewById(R.id.ad_layout);
        return adLayout != null && adLayout.getVisibility() == View.VISIBLE ? POSITION_NONE : POSITION_UNCHANGED;
    }

    public void setItemClickListener(OnPreviewClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void initAdPresenter() {
        // The ready callback of this loader is the only trigger for notifyDataSetChanged in this
        // adapter.
        adPresenter = new NativeAdLoader(AppGlobals.getContext(), "101496");
        adPresenter.setAdListener(new NativeAdLoader.AdLoadListener() {
            @Override
            public void onAdsReady() {
                notifyDataSetChanged();
            }
        });
    }

    public void destroyAds() {
        if (adPresenter != null) {
            adPresenter.destroyAds();
        }
    }
}
