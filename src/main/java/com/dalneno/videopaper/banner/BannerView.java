/*
 * Keeps its own filtered copy of the given items and shows each as a centre-cropped image page in
 * a ViewPager. Paging is driven by a Runnable on a main-looper Handler that reposts itself while
 * auto play is on. startAutoPlay, startScroll and refresh restart that timer; stopAutoPlay and
 * detaching from the window cancel it. The adapter and the click handler both use the static
 * helpers pictureOf and advertOf to pick an item's picture and advert.
 */
package com.dalneno.videopaper.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalneno.corelib.analytics.Analytics;
import com.dian91.ad.AdvertSDKManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.image.ImageOptions;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner at the top of the wallpaper lists: pictures that page by themselves every few
 * seconds. A tap hands the banner's advert to the advert SDK (or opens its link) and logs the
 * click event set with setClickEvent, labelled with the 1-based position unless a label is set.
 */
public class BannerView extends FrameLayout {

    private static final long AUTO_PLAY_DELAY = 4000L;

    private final ViewPager viewPager;
    private final List<BannerItem> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BannerAdapter adapter = new BannerAdapter();
    /**
     * -1 means unset: without an event id no click is logged, and without a label the position is
     * logged instead.
     */
    private int clickEventId = -1;
    private int clickEventLabel = -1;
    private boolean autoPlay = false;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // The flag is checked at run time, so a task that is already running does nothing
            // after stopAutoPlay. With fewer than two items there is nothing to page to, and the
            // task stops reposting until auto play is started again.
            if (autoPlay && items.size() > 1) {
                // Wraps to the first page: with 3 items, page 2 goes to (2 + 1) % 3 = 0, with an
                // animated scroll.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % items.size(), true);
                handler.postDelayed(this, AUTO_PLAY_DELAY);
            }
        }
    };

    public BannerView(Context context, int width, int height) {
        super(context);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(width, height));
        viewPager.setAdapter(adapter);
    }

    public void setClickEvent(int clickEventId) {
        this.clickEventId = clickEventId;
    }

    public void setClickEvent(int clickEventId, int clickEventLabel) {
        this.clickEventId = clickEventId;
        this.clickEventLabel = clickEventLabel;
    }

    /**
     * Only banner items are shown; a null list empties the banner.
     */
    public void setBannerData(List<?> data) {
        items.clear();
        if (data != null) {
            for (Object o : data) {
                if (o instanceof BannerItem) {
                    items.add((BannerItem) o);
                }
            }
        }
        // Because getItemPosition returns POSITION_NONE, this call rebuilds every page rather than
        // keeping pages that show pictures of the old items. Setting data does not start auto
        // play.
        adapter.notifyDataSetChanged();
        setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
        startAutoPlay();
    }

    public void startScroll() {
        startAutoPlay();
    }

    public void startAutoPlay() {
        autoPlay = true;
        // Removing the pending task first keeps a single one queued, so repeated calls don't make
        // the pages turn faster.
        handler.removeCallbacks(autoPlayTask);
        handler.postDelayed(autoPlayTask, AUTO_PLAY_DELAY);
    }

    public void stopAutoPlay() {
        autoPlay = false;
        handler.removeCallbacks(autoPlayTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    static String pictureOf(BannerItem item) {
        AdvertSDKManager.AdvertInfo advert = advertOf(item);
        // Tried in this order, and the first non-empty one wins: advert picUrl, advert imageUrl,
        // the item's picUrl, then an AdBannerItem's iconUrl. For example, an advert with an empty
        // picUrl and a set imageUrl shows the imageUrl. If all are empty the result is null.
        String[] candidates = {
                advert != null ? advert.picUrl : null,
                advert != null ? advert.imageUrl : null,
                item.picUrl,
                item instanceof AdBannerItem ? ((AdBannerItem) item).iconUrl : null,
        };
        for (String c : candidates) {
            if (!TextUtils.isEmpty(c)) {
                return c;
            }
        }
        return null;
    }

    static AdvertSDKManager.AdvertInfo advertOf(BannerItem item) {
        // An AdBannerItem's own advert field takes precedence, and the inherited advertInfo is
        // used only when that field is null.
        if (item instanceof AdBannerItem && ((AdBannerItem) item).advert != null) {
            return ((AdBannerItem) item).advert;
        }
        return item.advertInfo;
    }

    private void onBannerClick(int position) {
        BannerItem item = items.get(position);
        AdvertSDKManager.AdvertInfo advert = advertOf(item);
        // Any failure, such as no app able to open the link, is only logged. The analytics call
        // that follows in the same block is then skipped as well.
        try {
            if (advert != null) {
                AdvertSDKManager.handleAdvert(getContext(), handler, advert);
            } else if (!TextUtils.isEmpty(item.linkUrl)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.linkUrl));
                // getContext() need not be an Activity, and starting an activity from any other
                // context requires this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
            if (clickEventId != -1) {
                if (clickEventLabel != -1) {
                    Analytics.logEvent(getContext(), clickEventId, clickEventLabel);
                } else {
                    // The label is 1-based, so a tap on the first page logs "1".
                    Analytics.logEvent(getContext(), clickEventId, String.valueOf(position + 1));
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(pictureOf(items.get(position)), imageView,
                    ImageOptions.VIDEO_ROUNDED_OPTIONS);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the page is built. Every data change rebuilds
                    // all pages, which keeps it matching the items list.
                    onBannerClick(position);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
