/*
 * Shows a single native ad as a banner for a numbered ad position. The banner starts hidden and is
 * never shown to users with VIP access. loadAd maps the position to a placement id and display
 * flags. loadNativeBannerAd then requests one ad from NordaRia, keeps it in nativeAdItem and calls
 * showBannerView to bind it and make the view visible. Positions with autoReload schedule
 * runnable, which calls loadAd again and so forms a refresh loop. The host should forward onPause
 * and onResume. Detaching from the window releases the SDK, the ad and the VIP subscription, and
 * sets isDestroy so that late load callbacks throw their items away.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.NordaRia;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.adsdk.dialog.OpenVipHideAdDialog;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.vip.VipChargeActivity;
import com.dalneno.videopaper.activity.vip.VipInfo;
import com.dalneno.videopaper.base.AppPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.app.AppGlobals;
import nordaria.callback.ResultCallback;
import nordaria.image.ImageOptions;
import nordaria.bus.RxBus;
import nordaria.subscription.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线块广告BannerView
 */
public class NativeAdBannerView extends LinearLayout {

    /**
     * Delay passed to AppGlobals.runOnMainThreadDelayed between a successful show and the next
     * reload of an auto-reload position.
     */
    private static final int RELOAD_INTERVAL = 4000;

    /**
     * Created lazily on the first load and reused for later loads, so onDetachedFromWindow has one
     * instance to release.
     */
    private NordaRia nordaRia;
    /**
     * Ad currently on screen; it is destroyed when a newer ad replaces it and when the view
     * detaches.
     */
    private NativeAdItem nativeAdItem;
    private TextView titleView;
    private ImageView imageView;
    private boolean autoReload;
    /**
     * Remembered so that runnable and onResume can reload the same position without the caller
     * passing it again.
     */
    private int adPosition;
    private Subscription vipDisposable;
    private View closeBtn;
    /**
     * Set once on detach and checked in the load callback, because a request that is still running
     * can finish after teardown.
     */
    private boolean isDestroy;

    private boolean showTitleView;
    private boolean showCloseBtn;
    private boolean showOpenVipDialog;

    public NativeAdBannerView(Context context) {
        this(context, null);
    }

    public NativeAdBannerView(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        // Stays hidden until showBannerView succeeds, so a failed or empty load never leaves an
        // empty frame on screen.
        setVisibility(GONE);
        View view = inflate(context, R.layout.view_native_ad_banner, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = (TextView) findViewById(R.id.banner_title);
        imageView = (ImageView) findViewById(R.id.banner_image);
        closeBtn = findViewById(R.id.btn_close);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                // Cancels any pending auto-reload; otherwise the next successful load would call
                // setVisibility(VISIBLE) and bring the closed banner back.
                AppGlobals.getHandler().removeCallbacks(runnable);
                if (showOpenVipDialog) {
                    new OpenVipHideAdDialog(context).show();
                }
            }
        });
        findViewById(R.id.banner_vip_no_ads_hint).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VipChargeActivity.startVipChargeAtTab(context, 1);
            }
        });
        //监听vip状态
        vipDisposable = RxBus.getInstance()
                .toObservable(VipInfo.class)
                .subscribe(new ResultCallback<VipInfo>() {
                    @Override
                    public void onResult(VipInfo vipInfo) {
                        // Reacts to any VipInfo event but only ever hides the view; an event that
                        // leaves the user without VIP access does not show it again.
                        if (AppPreferences.getInstance().hasVipAccess()) {
                            setVisibility(GONE);
                        }
                    }
                });
    }

    /**
     * 加载广告
     */
    public void loadAd(int adPosition) {
        // The one-argument form always passes true, so reloads made through runnable or onResume
        // turn showOpenVipDialog back on.
        loadAd(adPosition, true);
    }

    /**
     * 加载广告
     */
    public void loadAd(int adPosition, boolean showOpenVipDialog) {
        // Every flag is reset at each call, so autoReload or showTitleView set for an earlier
        // position cannot carry over to this one.
        this.adPosition = adPosition;
        showTitleView = false;
        showCloseBtn = true;
        this.showOpenVipDialog = showOpenVipDialog;
        autoReload = false;

        String placementId = null;
        // Positions 1 to 19 each set a placement id. Positions 6 to 10 also turn on autoReload,
        // and 19 shows the title. Any other value leaves placementId null and is handled below.
        switch (adPosition) {
            case 1:
                placementId = "";
                break;
            case 2:
                placementId = "";
                break;
            case 3:
                placementId = "";
                break;
            case 4:
                placementId = "";
                break;
            case 5:
                placementId = "";
                break;
            case 6:
                placementId = "";
                autoReload = true;
                break;
            case 7:
                placementId = "";
                autoReload = true;
                break;
            case 8:
                placementId = "";
                autoReload = true;
                break;
            case 9:
                placementId = "";
                autoReload = true;
                break;
            case 10:
                placementId = "";
                autoReload = true;
                break;
            case 11:
                placementId = "";
                break;
            case 12:
                placementId = "";
                break;
            case 13:
                placementId = "";
                break;
            case 14:
                placementId = "";
                break;
            case 15:
                placementId = "";
                break;
            case 16:
                placementId = "";
                break;
            case 17:
                placementId = "";
                break;
            case 18:
                placementId = "";
                break;
            case 19:
                placementId = "";
                showTitleView = true;
                break;
            default:
                break;
        }

        // Unknown positions stop here before any SDK work is done.
        if (placementId == null) {
            return;
        }

        //Vip用户不显示广告
        if (AppPreferences.getInstance().hasVipAccess()) {
            return;
        }

        loadNativeBannerAd(placementId);
    }

    private void loadNativeBannerAd(String placementId) {
        // Asks for exactly one ad; only the first item of the result is ever used.
        AdSetting setting = new AdSetting.Builder(placementId)
                .setContext(getContext())
                .setFeedAdRequestAdCount(1)
                .build();

        if (nordaRia == null) {
            nordaRia = new NordaRia();
        }
        nordaRia.loadNativeAd(setting, new OnNativeAdLoadListener() {
            @Override
            public void onAdLoad(List<? extends NativeAdItem> adItems) {
                // An empty result keeps the ad currently shown and does not schedule another
                // reload.
                if (adItems == null || adItems.size() == 0) {
                    return;
                }

                //页面销毁或vip用户，销毁广告
                if (isDestroy || AppPreferences.getInstance().hasVipAccess()) {
                    for (NativeAdItem adItem : adItems) {
                        adItem.destroy();
                    }
                    return;
                }

                // The previous ad is destroyed before the reference is replaced; without this step
                // it could no longer be released.
                if (nativeAdItem != null) {
                    nativeAdItem.destroy();
                }
                nativeAdItem = adItems.get(0);
                showBannerView();
            }

            @Override
            public void onAdLoadFail(String error) {

            }
        });
    }

    /**
     * Binds nativeAdItem into banner_container, records an impression and shows the banner, as
     * long as the checks below pass.
     */
    private void showBannerView() {
        ViewGroup container = (ViewGroup) findViewById(R.id.banner_container);
        String coverUrl = nativeAdItem.getImageUrl();

        // Binding happens only when the container has exactly one child and the ad has a cover
        // URL. Otherwise nothing is shown and no reload is scheduled, which ends an auto-reload
        // loop.
        if (container.getChildCount() == 1 && !TextUtils.isEmpty(coverUrl)) {
            titleView.setText(nativeAdItem.getTitle());
            ImageLoader.getInstance().displayImage(coverUrl, imageView, ImageOptions.VIDEO_ROUNDED_OPTIONS);

            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(imageView);
            // Only the image is registered as clickable; the title and close button are excluded.
            nativeAdItem.bindAdToView(container, clickableViews);

            nativeAdItem.recordImpression(container, imageView);
            titleView.setVisibility(showTitleView ? VISIBLE : GONE);
            closeBtn.setVisibility(showCloseBtn ? VISIBLE : GONE);
            setVisibility(VISIBLE);

            // Each successful show schedules the next load. For example, position 7 reloads every
            // RELOAD_INTERVAL for as long as loads return an ad with a cover image.
            if (autoReload) {
                AppGlobals.runOnMainThreadDelayed(runnable, RELOAD_INTERVAL);
            }
        }
    }

    /**
     * Pauses the ad and cancels any pending reload, so no requests are made while the host is
     * paused.
     */
    public void onPause() {
        if (nativeAdItem != null) {
            nativeAdItem.onPause();
        }
        AppGlobals.getHandler().removeCallbacks(runnable);
    }

    /**
     * Reloads only if an ad had loaded before; a successful reload also restarts the auto-reload
     * cycle for positions 6 to 10.
     */
    public void onResume() {
        if (nativeAdItem != null) {
            nativeAdItem.onResume();
            loadAd(adPosition);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (nordaRia != null) {
            nordaRia.onDestroy();
        }

        if (nativeAdItem != null) {
            nativeAdItem.destroy();
        }

        if (vipDisposable != null && !vipDisposable.isDisposed()) {
            vipDisposable.dispose();
        }

        AppGlobals.getHandler().removeCallbacks(runnable);

        // Set last, after all resources are released, so any load callback that arrives from now
        // on destroys its items.
        isDestroy = true;
    }

    /**
     * Reload task shared by showBannerView and the cancel calls in the close handler, onPause and
     * onDetachedFromWindow; removeCallbacks needs this same instance.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            loadAd(adPosition);
        }
    };
}
