/*
 * Builds ViewPager pages for a list of wallpapers. Each page is inflated from one layout and shows
 * either an image preview loaded from the item's local videoUrl or a native ad slot. The
 * constructor's sizing pass picks whether pages are bounded by height or by width, and by how many
 * pixels, and instantiateItem applies that size to both page kinds. Ads come from one
 * NativeAdLoader that instantiateItem tops up; its ready callback calls notifyDataSetChanged, and
 * getItemPosition then rebuilds only ad pages. Call release to destroy loaded ads.
 */
package com.dalneno.videopaper.wallpaper.staticpaper;

import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
 * Pages for local static wallpapers. Items whose nordaRiaStub is a NativeAdBean become ad pages
 * instead of previews.
 */
public class LocalStaticWallpaperDetailPagerAdapter extends PagerAdapter {

    /**
     * Held by reference. getCount and getWallpaper accept null, but instantiateItem expects it
     * non-null.
     */
    private List<WallpaperItem> wallpapers;
    /**
     * 0 水平 1 垂直
     */
    private int direction = 1;

    /**
     * 图片的显示框架大小
     */
    private int itemSize = 0;

    /**
     * May stay null, in which case preview clicks are ignored.
     */
    private ItemClickListener itemClickListener;

    /**
     * True only for the first loadAds call, then cleared for good.
     */
    private boolean showFirstAd = true;
    /**
     * One loader shared by every ad page, created in the constructor.
     */
    private NativeAdLoader presenter;

    /**
     * Sizing and the loader both use the app-wide context, not the pager's container.
     */
    public LocalStaticWallpaperDetailPagerAdapter(List<WallpaperItem> list) {
        wallpapers = list;
        initItemSize();
        initPresenter();
    }

    /**
     * For example, with a 1920 px screen height, a 168 px action bar, a 72 px status bar and 61dp
     * as 183 px, height is 1497. A ratio of 0.5625 gives a width of 842, under 1080*0.8-12 = 852,
     * so the page stays vertical with itemSize 1497. A ratio of 0.6 gives 898, so it switches to
     * horizontal with itemSize 852.
     */
    private void initItemSize() {
        try {
            TypedValue tv = new TypedValue();

            int[] attributes = new int[]{android.R.attr.actionBarSize};
            TypedArray array = AppGlobals.getContext().obtainStyledAttributes(tv.resourceId, attributes);
            int aHeight = array.getDimensionPixelSize(0, -1);
            // Recycled right after the read; the array must not be used afterwards.
            array.recycle();

            // Height left for a page after the action bar, the status bar and a 61dp margin.
            int height = DisplayUtil.getScreenHeight(AppGlobals.getContext()) -
                    aHeight -
                    DisplayUtil.getStatusBarHeight(AppGlobals.getContext()) -
                    DisplayUtil.dip2px(AppGlobals.getContext(), 61f);

            direction = 1;
            itemSize = height;
            TypedValue typedValue = new TypedValue();
            // Reads video_item_ratio as a float, resolving references; it is the width-to-height
            // ratio of a page.
            AppGlobals.getContext().getResources().getValue(R.dimen.video_item_ratio, typedValue, true);

            int width = (int) (typedValue.getFloat() * itemSize);
            int screenWidth = DisplayUtil.getScreenWidth(AppGlobals.getContext());

            // If the page would be wider than 80% of the screen minus 4dp, width becomes the bound
            // instead.
            if (width > screenWidth * 0.8 - DisplayUtil.dip2px(AppGlobals.getContext(), 4f)) {
                direction = 0;
                itemSize = (int) (DisplayUtil.getScreenWidth(AppGlobals.getContext()) * 0.8 -
                        DisplayUtil.dip2px(AppGlobals.getContext(), 4f));
            }
        } catch (Exception e) {
            // On failure the values set so far stay: itemSize is 0 and direction 1 if it fails
            // before itemSize is assigned.
            ErrorLogger.logException(e);
        }
    }

    public List<WallpaperItem> getWallpapers() {
        return wallpapers;
    }

    public WallpaperItem getWallpaper(int position) {
        // Returns null when there is no list or the position is at or past the end.
        if (wallpapers == null || position >= wallpapers.size()) return null;
        return wallpapers.get(position);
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
        // Inflated without a parent; container.addView below attaches it.
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.activity_wallpaper_static_detail_multi_item, null);
        WallpaperItem info = wallpapers.get(position);
        if (info.nordaRiaStub instanceof NativeAdBean) {
            v.findViewById(R.id.layout_preview).setVisibility(View.GONE);
            ScaleFrameLayout frameLayout = (ScaleFrameLayout) v.findViewById(R.id.ad_layout);
            ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
            // LinearLayout.VERTICAL is 1 and HORIZONTAL is 0, matching direction, so only the
            // bounded dimension is overridden.
            if (LinearLayout.VERTICAL == direction) {
                params.height = itemSize;
            } else {
                params.width = itemSize;
            }
            frameLayout.setLayoutParams(params);
            frameLayout.setVisibility(View.VISIBLE);

            NativeAdBean nativeAdBean = (NativeAdBean) info.nordaRiaStub;
            // Requests more ads whenever one or none is queued, so building ad pages keeps the
            // queue filled.
            if (presenter.adCount() <= 1) {
                presenter.loadAds(showFirstAd, 3, 1);
                showFirstAd = false;
            }
            // An ad already stored on the bean is kept, so a rebuilt page shows the same ad;
            // otherwise the next queued ad is taken.
            if (nativeAdBean.adItem == null && presenter.adCount() > 0) {
                nativeAdBean.adItem = presenter.pollAd();
            }
            // With no ad yet the slot stays empty until onAdsReady forces this page to be rebuilt.
            if (nativeAdBean.adItem != null) {
                presenter.bindAd(nativeAdBean.adItem, frameLayout);
            }
        } else {
            v.findViewById(R.id.layout_preview).setVisibility(View.VISIBLE);
            v.findViewById(R.id.ad_layout).setVisibility(View.GONE);
            ScaleImageView preview = (ScaleImageView) v.findViewById(R.id.iv_preview);
            preview.setDirection(direction);
            ViewGroup.LayoutParams params = preview.getLayoutParams();
            if (LinearLayout.VERTICAL == direction) {
                params.height = itemSize;
            } else {
                params.width = itemSize;
            }
            preview.setLayoutParams(params);

            TextView tv_price = (TextView) v.findViewById(R.id.tv_price);
            View vip_price_hint = v.findViewById(R.id.vip_price_hint);
            // INVISIBLE rather than GONE, so the price views still take up layout space.
            tv_price.setVisibility(View.INVISIBLE);
            vip_price_hint.setVisibility(View.INVISIBLE);
            // The listener gets no position; callers must track the current page themselves.
            preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick();
                }
            });
            ImageLoader.getInstance().displayImage("file://" + info.videoUrl, preview, ImageOptions.VIDEO_RECTANGLE_ROUND_ICON_OPTIONS);
        }

        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Ad pages return POSITION_NONE, so notifyDataSetChanged destroys and re-instantiates
        // them, letting empty slots take newly loaded ads. Preview pages are left untouched.
        View adLayout = ((View) object).findViewById(R.id.ad_layout);
        return adLayout != null && adLayout.getVisibility() == View.VISIBLE ? POSITION_NONE : POSITION_UNCHANGED;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick();
    }

    private void initPresenter() {
        presenter = new NativeAdLoader(AppGlobals.getContext(), "101496");
        presenter.setAdListener(new NativeAdLoader.AdLoadListener() {
            @Override
            public void onAdsReady() {
                // Together with getItemPosition, this rebuilds only the visible ad pages.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Does nothing if the loader was never created.
     */
    public void release() {
        if (presenter != null) {
            presenter.destroyAds();
        }
    }
}
