/*
 * Fetches native feed ads for one placement id through NordaRia, queues the returned
 * NativeAdItems, and inflates them into a caller's ViewGroup. A caller first sets an
 * AdLoadListener and then calls loadAds or requestAds. When onAdsReady arrives on the main thread,
 * the caller takes items with pollAd and renders them with bindAd. destroyAds releases the SDK
 * object and every item still queued. loadingFlag, guarded by synchronized(this), lets only one
 * request run at a time. The showAds and imageLayoutType values from the latest call decide how
 * later binds look.
 */
package com.dalneno.videopaper.activity.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.NordaRia;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.adsdk.dialog.OpenVipHideAdDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.app.AppGlobals;
import nordaria.reflect.AppReflectBridge;
import nordaria.image.ImageOptions;

import java.util.ArrayList;
import java.util.List;

import video.plugin.felink.com.lib_videodetail.R;

/**
 * 信息流广告加载类
 */
public class NativeAdLoader {

    private Context context;
    /**
     * A single NordaRia is created lazily and reused for every request until destroyAds.
     */
    private NordaRia feedAd;
    /**
     * Rebuilt on every request that gets past the guards, carrying that call's firstLoad flag and
     * count.
     */
    private AdSetting adSetting;
    private String placementId;

    private AdLoadListener adListener;

    public static final int IMAGE_LAYOUT_TYPE_LARGE = 1;
    public static final int IMAGE_LAYOUT_TYPE_MIDDLE = 2;
    public static final int IMAGE_LAYOUT_TYPE_SMALL = 3;

    /**
     * The small type has no branch in bindImageAd, so with this default only the image is filled
     * in.
     */
    private int imageLayoutType = IMAGE_LAYOUT_TYPE_SMALL;
    /**
     * Set true under the lock before a request starts, and reset in both the success and failure
     * callbacks. If neither callback ever fires, later requests are refused.
     */
    private Boolean loadingFlag = false;

    /**
     * Acts as a FIFO queue. onAdLoad appends on the main thread and pollAd removes from the front.
     * Items accumulate across requests until they are polled or destroyAds clears them.
     */
    private List<NativeAdItem> adItems;

    /**
     * Read at bind time to show or hide both the no-ads hint and the close button.
     */
    private boolean showAds;

    public NativeAdLoader(Context context, String tag) {
        adItems = new ArrayList<>();
        this.context = context;
        placementId = tag;
    }

    /**
     * 加载广告
     *
     * @param firstLoad 第一次加载
     * @param count 数量
     */
    public void loadAds(boolean firstLoad, int count, int imageLayoutType) {
        // Always passes showAds as true.
        requestAds(firstLoad, true, count, imageLayoutType);
    }

    /**
     * 广告加载接口
     */
    public void requestAds(boolean firstLoad, boolean showAds, int count, int imageLayoutType) {
        // Count must be 1 to 5. For example, a count of 0 or 6 returns here without a request and
        // without notifying the listener.
        if (context == null || TextUtils.isEmpty(placementId) ||
                count < 1 || count > 5) {
            return;
        }

        // These are assigned before the loading check. A call rejected because a request is in
        // flight still changes how later ads are bound.
        this.imageLayoutType = imageLayoutType;
        this.showAds = showAds;

        // Check-and-set under one lock, so two concurrent calls cannot both start a request.
        synchronized (this) {
            if (loadingFlag) return;
            loadingFlag = true;
        }

        adSetting = new AdSetting.Builder(placementId).setContext(context)
                .setFeedAdIsFirstLoad(firstLoad)
                .setFeedAdRequestAdCount(count)
                .setNordaRiaCheckPermissions(false)
                .build();

        if (feedAd == null) {
            feedAd = new NordaRia();
        }

        feedAd.loadNativeAd(adSetting, new OnNativeAdLoadListener() {
            @Override
            public void onAdLoad(final List<? extends NativeAdItem> ads) {
                synchronized (NativeAdLoader.this) {
                    loadingFlag = false;
                }

                // The listener is notified only after the items are added, so onAdsReady can call
                // pollAd at once.
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adItems.addAll(ads);
                        if (adListener != null) {
                            adListener.onAdsReady();
                        }
                    }
                });
            }

            @Override
            public void onAdLoadFail(String msg) {
                // A failure only clears the flag. The listener is not told, and the queue is left
                // unchanged.
                synchronized (NativeAdLoader.this) {
                    loadingFlag = false;
                }
            }
        });
    }

    /**
     * 获取排在最前面的广告, 同时删除
     */
    public NativeAdItem pollAd() {
        // Returns null when the queue is empty, so callers must handle a null item.
        return (adItems.size() > 0) ? adItems.remove(0) : null;
    }

    /**
     * 广告条数
     */
    public int adCount() {
        return adItems.size();
    }

    /**
     * 将adItem绑定到viewGroup
     *
     * @param item NativeAdItem
     */
    public void bindAd(NativeAdItem item, ViewGroup vg) {
        // A null item or container does nothing. Ad types other than the two handled leave the
        // container untouched.
        if (item == null || vg == null) return;

        // 1: 图片广告, 3: 视频广告
        switch (item.getAdType()) {
            case 1:
                bindImageAd(item, vg);
                break;
            case 3:
                bindVideoAd(item, vg);
                break;
            default:
                break;
        }
    }

    /**
     * 将视频广告绑定到父viewGroup
     */
    private void bindVideoAd(NativeAdItem item, ViewGroup vg) {
        // Inflated without a parent, then the container is cleared and this view added, replacing
        // any earlier ad.
        View view = View.inflate(context, R.layout.native_ad_video_item, null);
        showNoAdsHint(view.findViewById(R.id.ad_vip_no_ads_hint));
        showCloseButton(view.findViewById(R.id.btn_close));

        ViewGroup adLayout = (ViewGroup) view.findViewById(R.id.ad_layout);
        ViewGroup adContainer = (ViewGroup) view.findViewById(R.id.ad_container);

        item.bindAdToView(adLayout, null);
        item.bindVideoView(adContainer, false);
        item.recordImpression(adLayout, null);

        vg.removeAllViews();
        vg.addView(view);
    }

    /**
     * 将图片广告绑定到父viewGroup
     */
    private void bindImageAd(NativeAdItem item, ViewGroup vg) {
        String imageUrl = item.getImageUrl();
        // An empty image URL returns before the container is cleared, so whatever it showed before
        // stays.
        if (TextUtils.isEmpty(imageUrl)) return;


        vg.removeAllViews();

        // 广告布局
        View view = LayoutInflater.from(context).inflate(R.layout.native_ad_image_item, vg);
        // Inflating with vg as the root attaches the layout and returns vg itself. The lookups
        // therefore search the container, and the casts to ViewGroup below hold.
        ImageView image = (ImageView) view.findViewById(R.id.ad_image);

        ImageLoader.getInstance().displayImage(imageUrl, image, ImageOptions.VIDEO_ROUNDED_OPTIONS);
        // The middle type reuses fillSmallAdInfo. The small type adds no text at all.
        if (imageLayoutType == IMAGE_LAYOUT_TYPE_LARGE) {
            // 大图广告
            fillLargeAdInfo(item, view);
        } else if (imageLayoutType == IMAGE_LAYOUT_TYPE_MIDDLE) {
            // 中图广告
            fillSmallAdInfo(item, view);
        }

        // Only the image is registered as clickable, while the whole view is passed for impression
        // tracking.
        showNoAdsHint(view.findViewById(R.id.ad_vip_no_ads_hint));
        showCloseButton(view.findViewById(R.id.btn_close));
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(image);
        item.bindAdToView((ViewGroup) view, clickableViews);
        item.recordImpression((ViewGroup) view, image);
    }

    /**
     * 广告tag指定为大图广告, 填充其他信息
     */
    private void fillLargeAdInfo(NativeAdItem item, View view) {
        // Icon, title and description are each made visible only when non-empty. Otherwise they
        // keep the layout's own visibility.
        view.findViewById(R.id.info_layout).setVisibility(View.VISIBLE);

        // icon
        if (!TextUtils.isEmpty(item.getIconUrl())) {
            ImageView icon = (ImageView) view.findViewById(R.id.ad_icon);
            ImageLoader.getInstance().displayImage(item.getIconUrl(), icon, ImageOptions.VIDEO_RECTANGLE_ROUND_ICON_OPTIONS);
            icon.setVisibility(View.VISIBLE);
        }

        // title
        if (!TextUtils.isEmpty(item.getTitle())) {
            TextView titleView = (TextView) view.findViewById(R.id.ad_title);
            titleView.setText(item.getTitle());
            titleView.setVisibility(View.VISIBLE);
        }

        // desc
        if (!TextUtils.isEmpty(item.getDescription())) {
            TextView descView = (TextView) view.findViewById(R.id.ad_desc);
            descView.setText(item.getDescription());
            descView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 广告tag为中图广告，填充其他信息
     */
    private void fillSmallAdInfo(NativeAdItem item, View view) {
        // The title is placed in the description TextView. There is no separate title view in this
        // layout variant.
        view.findViewById(R.id.info_layout).setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(item.getTitle())) {
            TextView descView = (TextView) view.findViewById(R.id.ad_desc);
            descView.setText(item.getTitle());
            descView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示广告隐藏提示
     */
    private void showNoAdsHint(View view) {
        // A new click listener is installed on each bind, replacing the previous one.
        view.setVisibility(showAds ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppReflectBridge.startVipChargeActivity(context, 1);
            }
        });
    }

    /**
     * 显示广告隐藏按钮
     */
    private void showCloseButton(View view) {
        view.setVisibility(showAds ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown on the foreground activity rather than on the stored
                // context.
                new OpenVipHideAdDialog(AppGlobals.getForegroundActivity()).show();
            }
        });
    }

    /**
     * 广告销毁
     */
    public void destroyAds() {
        // Setting feedAd to null means the next request creates a fresh NordaRia.
        if (feedAd != null) {
            feedAd.onDestroy();
            feedAd = null;
        }

        // Only items still queued are destroyed here. Items already taken with pollAd are the
        // caller's to release.
        for (NativeAdItem adItem : adItems) {
            adItem.destroy();
        }
        adItems.clear();
    }

    /**
     * 设置广告加载监听
     */
    public void setAdListener(AdLoadListener listener) {
        // May be null; the success path checks for null before calling it.
        adListener = listener;
    }

    /**
     * 广告加载监听
     */
    public interface AdLoadListener {
        void onAdsReady();
    }
}
