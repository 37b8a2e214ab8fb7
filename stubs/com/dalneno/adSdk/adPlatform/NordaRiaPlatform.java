package com.dalneno.adSdk.adPlatform;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adListener.BannerAdListener;
import com.dalneno.adSdk.adListener.SplashAdListener;
import com.dalneno.adSdk.request.RequestResult.NordaRiaItem;
import com.dalneno.adSdk.request.RequestResult.NordaRiaItem.NordaRiaSubItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import nordaria.adloader.AdItemBase;
import nordaria.adloader.FeedAdParams;
import nordaria.nativead.DalnenoNativeAd;

/**
 * NordaRia's own ads: the config carries the creatives, which the app draws itself (an image for
 * splash and banner, {@link DalnenoNativeAd} items for feeds).
 */
public class NordaRiaPlatform extends AdItemBase {

    private final boolean checkPermissions;

    public NordaRiaPlatform(boolean checkPermissions) {
        this.checkPermissions = checkPermissions;
    }

    @Override
    public boolean isThisTypeAd(Object config) {
        return config instanceof NordaRiaItem && !((NordaRiaItem) config).subItems.isEmpty();
    }

    @Override
    public ArrayList<String> getAdFillUrls(Object config) {
        return ((NordaRiaItem) config).filtrackUrls;
    }

    @Override
    public ArrayList<String> getAdShowUrls(Object config) {
        return ((NordaRiaItem) config).imptrackUrls;
    }

    /** Download ads save the app to storage, so with checking on, storage must be granted. */
    @Override
    public boolean checkPermission(Context context) {
        return !checkPermissions || context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void loadFeedAds(Context context, FeedAdParams params, Object config, OnNativeAdLoadListener listener) {
        final NordaRiaItem item = (NordaRiaItem) config;
        reportOnRequest(context, item.reqtrackUrls, params.getRequestType());
        ArrayList<NativeAdItem> ads = new ArrayList<NativeAdItem>();
        NativeAdItem.ReportListener reports = new NativeAdItem.ReportListener() {
            @Override
            public void nativeAdOnClicked(Context context, int adIndex, float[] xy) {
                reportOnClick(context, item.ctrackUrls, adIndex, new Point((int) xy[0], (int) xy[1]));
            }

            @Override
            public void nativeAdReportOnShow(Context context, int adIndex) {
                reportOnShow(context, item.imptrackUrls, adIndex);
            }
        };
        for (int i = 0; i < item.subItems.size() && i < params.getRequestType(); i++) {
            DalnenoNativeAd ad = new DalnenoNativeAd(item.subItems.get(i), i);
            ad.setReportListener(reports);
            ads.add(ad);
        }
        reportOnRequestOk(context, item.filtrackUrls, ads.size());
        listener.onAdLoad(ads);
    }

    @Override
    public void showSplashAd(Context context, Object config, ViewGroup container, ViewGroup splashContainer,
                             TextView skipView, final SplashAdListener listener, long timeoutMillis) {
        final NordaRiaItem item = (NordaRiaItem) config;
        ImageView image = showImage(context, item, container, new ClickTarget() {
            @Override
            public boolean onClick(String link, Object ad) {
                listener.onAdClick();
                return listener.onNordaRiaClickCallBack(link, ad);
            }
        });
        if (image == null) {
            listener.onAdFailed("NordaRia splash has no image");
            return;
        }
        reportOnRequestOk(context, item.filtrackUrls);
        listener.onAdPresent();
    }

    @Override
    public void showBannerAd(Context context, Object config, ViewGroup container, final BannerAdListener listener, Rect padding) {
        final NordaRiaItem item = (NordaRiaItem) config;
        ImageView image = showImage(context, item, container, new ClickTarget() {
            @Override
            public boolean onClick(String link, Object ad) {
                listener.onAdClick();
                return listener.onNordaRiaClickCallBack(link, ad);
            }
        });
        if (image == null) {
            listener.onAdFailed("NordaRia banner has no image");
            return;
        }
        if (padding != null) {
            container.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
        reportOnRequestOk(context, item.filtrackUrls);
        listener.onAdPresent();
    }

    private interface ClickTarget {
        /** True when the host handled the click itself. */
        boolean onClick(String link, Object ad);
    }

    /**
     * Puts the first creative's first image into the container; a click is offered to the host
     * first and otherwise opens the ad's link. Null when the creative has no image.
     */
    private ImageView showImage(final Context context, final NordaRiaItem item, ViewGroup container, final ClickTarget target) {
        final NordaRiaSubItem sub = item.subItems.get(0);
        if (sub.screenshots.isEmpty() || TextUtils.isEmpty(sub.screenshots.get(0).src) || container == null) {
            return null;
        }
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.removeAllViews();
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(sub.screenshots.get(0).src, image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportOnClick(context, item.ctrackUrls, new Point(0, 0));
                if (!target.onClick(sub.linkUrl, sub) && !TextUtils.isEmpty(sub.linkUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sub.linkUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
        return image;
    }
}
