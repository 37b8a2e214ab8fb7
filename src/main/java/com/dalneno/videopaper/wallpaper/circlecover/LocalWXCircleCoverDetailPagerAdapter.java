/*
 * Shows a horizontal list of wallpaper items, one page per item, where each item is either a video
 * thumbnail or a native ad slot. The constructor first sizes pages from the screen metrics and
 * then creates the ad loader. instantiateItem builds each page and pulls ads from the loader on
 * demand. When the loader reports new ads, notifyDataSetChanged runs. getItemPosition then makes
 * the pager rebuild only the pages that show an ad, so empty ad slots get filled.
 */
package com.dalneno.videopaper.wallpaper.circlecover;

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
 * Pager adapter that shows a thumbnail for normal items and an ad layout for items whose
 * nordaRiaStub is a NativeAdBean. itemSize is applied as the height when orientation is 1 and as
 * the width when it is 0.
 */
public class LocalWXCircleCoverDetailPagerAdapter extends PagerAdapter {

    /**
     * Created once in the constructor. instantiateItem asks it for ads, and its ready callback
     * refreshes the pager.
     */
    private NativeAdLoader adPresenter;
    /**
     * Optional. Thumbnail taps check it for null before calling it.
     */
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick();
    }

    private List<WallpaperItem> items;
    /**
     * If computeItemSize throws, orientation and itemSize keep whatever values they held when the
     * error occurred, starting from 1 and 0.
     */
    private int orientation = 1;
    private int itemSize = 0;

    /**
     * Only the first loadAds call gets true; every later refill passes false.
     */
    private boolean firstAdPending = true;

    /**
     * Keeps the given list itself rather than a copy, so getItems returns that same list to
     * callers.
     */
    public LocalWXCircleCoverDetailPagerAdapter(List<WallpaperItem> items) {
        this.items = items;
        computeItemSize();
        initPresenter();
    }

    /**
     * Page size is screen height minus toolbar, status bar and 61dp. For example, 1920 - 168 - 72
     * - 183 = 1497px at density 3. If the video ratio times that height would be wider than 80% of
     * the screen width minus 4dp, the width becomes the limiting side instead, and orientation
     * switches to 0.
     */
    private void computeItemSize() {
        try {
            TypedValue typedValue = new TypedValue();
            int[] textSizeAttr = new int[]{android.R.attr.actionBarSize};
            int indexOfAttrTextSize = 0;
            TypedArray a = AppGlobals.getContext().obtainStyledAttributes(typedValue.resourceId, textSizeAttr);
            // getDimensionPixelSize returns the -1 default when the theme does not resolve the
            // attribute.
            int toolbarHeight = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
            a.recycle();
            itemSize = DisplayUtil.getScreenHeight(AppGlobals.getContext()) - toolbarHeight
                    - DisplayUtil.getStatusBarHeight(AppGlobals.getContext()) - DisplayUtil.dp2px(AppGlobals.getContext(), 61.0F);
            orientation = 1;
            TypedValue outside = new TypedValue();
            AppGlobals.getContext().getResources().getValue(R.dimen.video_item_ratio, outside, true);
            float videoRatio = outside.getFloat();
            // Continuing the example with a 0.5625 ratio and a 1080px screen: 0.5625 × 1497 = 842,
            // which is not above 864 - 12 = 852. So orientation stays 1 with height 1497.
            if ((int) (videoRatio * itemSize) > 0.8 * DisplayUtil.getScreenWidth(AppGlobals.getContext()) - DisplayUtil.dp2px(AppGlobals.getContext(), 4.0F)) {
                orientation = 0;
                itemSize = (int) (0.8 * DisplayUtil.getScreenWidth(AppGlobals.getContext()) - DisplayUtil.dp2px(AppGlobals.getContext(), 4.0F));
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    public List<WallpaperItem> getItems() {
        return items;
    }

    public WallpaperItem getItem(int position) {
        // Returns null when the list is missing or the position is at or past its end.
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
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so a plain identity check is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // Inflated without a parent; it is attached to the pager further down, before being
        // returned.
        View itemView = LayoutInflater.from(collection.getContext()).inflate(R.layout.activity_wallpaper_static_detail_multi_item, null);
        WallpaperItem item = items.get(position);
        if (item.nordaRiaStub instanceof NativeAdBean) {
            itemView.findViewById(R.id.layout_preview).setVisibility(View.GONE);
            ScaleFrameLayout layout = (ScaleFrameLayout) itemView.findViewById(R.id.ad_layout);
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            if (1 == orientation) {
                layoutParams.height = itemSize;
            } else {
                layoutParams.width = itemSize;
            }
            layout.setLayoutParams(layoutParams);
            layout.setVisibility(View.VISIBLE);
            NativeAdBean nordaRiaStub = (NativeAdBean) item.nordaRiaStub;

            // Requests more ads from the loader whenever at most one is buffered.
            if (adPresenter.adCount() <= 1) {
                adPresenter.loadAds(firstAdPending, 3, 1);
                firstAdPending = false;
            }

            // A stub takes one ad from the loader only once and stores it. If the page is rebuilt
            // later, the same ad is bound again.
            if (nordaRiaStub.adItem == null && adPresenter.adCount() > 0) {
                nordaRiaStub.adItem = adPresenter.pollAd();
            }

            // If no ad is available yet, the slot stays empty until onAdsReady triggers a refresh
            // that rebuilds this page.
            if (nordaRiaStub.adItem != null) {
                adPresenter.bindAd(nordaRiaStub.adItem, layout);
            }

        } else {
            itemView.findViewById(R.id.layout_preview).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.ad_layout).setVisibility(View.GONE);
            ScaleImageView img = (ScaleImageView) itemView.findViewById(R.id.iv_preview);
            // Passes the same 1/0 orientation so the image scales along the side that itemSize
            // fixes.
            img.setDirection(orientation);
            ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
            if (1 == orientation) {
                layoutParams.height = itemSize;
            } else {
                layoutParams.width = itemSize;
            }
            img.setLayoutParams(layoutParams);
            TextView tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            View vipHint = itemView.findViewById(R.id.vip_price_hint);

            // Price and VIP hint are always hidden on these pages.
            tvPrice.setVisibility(View.INVISIBLE);
            vipHint.setVisibility(View.INVISIBLE);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick();
                    }
                }
            });
            ImageLoader.getInstance().displayImage(item.videoThumb, img, ImageOptions.VIDEO_RECTANGLE_ROUND_ICON_OPTIONS);
        }
        collection.addView(itemView);
        return itemView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages with a visible ad layout report POSITION_NONE, so the pager destroys them and
        // instantiates them again after notifyDataSetChanged. Thumbnail pages report
        // POSITION_UNCHANGED and stay as they are.
        View adLayout = ((View) object).findViewById(R.id.ad_layout);
        return adLayout != null && adLayout.getVisibility() == View.VISIBLE ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void initPresenter() {
        adPresenter = new NativeAdLoader(AppGlobals.getContext(), "101496");
        // Each ready batch triggers a data refresh, which lets waiting ad stubs pull from the new
        // ads.
        adPresenter.setAdListener(new NativeAdLoader.AdLoadListener() {
            @Override
            public void onAdsReady() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Destroys only the loader's ads; ad items already handed to stubs are destroyed by the
     * activity's destroyAds.
     */
    public void release() {
        if (adPresenter != null) {
            adPresenter.destroyAds();
        }
    }
}
