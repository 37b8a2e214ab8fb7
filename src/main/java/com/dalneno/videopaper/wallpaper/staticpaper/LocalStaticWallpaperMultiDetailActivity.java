/*
 * Shows a horizontally paged carousel of locally stored static wallpapers, starting at the one
 * whose id arrives in the "resId" intent extra, and lets the user preview it or apply it as
 * desktop, lock-screen or transparent paper. onCreate reads the list from SubscribeUserStore,
 * finds the start index and configures the toolbar, buttons and UltraViewPager. setupPager then
 * builds the adapter from that list, with ad placeholder items inserted for non-VIP users.
 * currentIndex and resId are shared state: the page listener keeps them in step with the selected
 * page, and the apply, preview and ad lifecycle methods all read them.
 */
package com.dalneno.videopaper.wallpaper.staticpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.adsdk.dialog.RewardVideoUnlockDialog;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.ForegroundPaperFacade;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.StaticWallPaperActivity;
import com.dalneno.videopaper.activity.view.preview.DetailPreviewView;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.payment.PaymentManager;
import com.dalneno.videopaper.wallpaper.animation.CustomUltraScaleTransformer;
import com.dalneno.videopaper.widget.NativeAdBannerView;
import com.dalneno.videopaper.widget.ToolbarUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tmall.ultraviewpager.UltraViewPager;
import com.video.dalneno.videopaper.plugin.presenter.WallpaperApplyHelper;

import nordaria.comment.WallpaperDownloadManager;
import nordaria.common.NetworkUtils;
import nordaria.common.PlaylistHelper;
import nordaria.common.WindowHelper;
import nordaria.data.SubscribeUserStore;
import nordaria.event.EventBus;
import nordaria.app.AppGlobals;
import nordaria.image.ImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import nordaria.log.ErrorLogger;
import nordaria.flow.VideoSourceAdapter;
import nordaria.model.NativeAdBean;
import nordaria.unlock.UnlockDialogs;

import java.util.ArrayList;
import java.util.List;

import com.dalneno.corelib.base.BaseAppCompatActivity;

/**
 * 本地静态壁纸详情页面（多）
 */
public class LocalStaticWallpaperMultiDetailActivity extends BaseAppCompatActivity
        implements View.OnClickListener, LoadStateView.OnRetryListener, DetailPreviewView.Callback {


    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;
    @Bind(R.id.entrance_layout)
    View entranceLayout;
    @Bind(R.id.entrance_preview)
    TextView entrancePreview;
    @Bind(R.id.entrance_set_desktop)
    TextView entranceSetDesktop;
    @Bind(R.id.entrance_set_lock)
    TextView entranceSetLock;
    @Bind(R.id.entrance_set_transparent)
    TextView entranceSetTransparent;
    @Bind(R.id.detail_preview)
    DetailPreviewView detailPreviewView;
    @Bind(R.id.ultra_viewpager)
    UltraViewPager ultraViewPager;
    @Bind(R.id.banner_ad_view)
    NativeAdBannerView nativeAdBannerView;

    /**
     * Built in onCreate; applyWallpaper hands it type-1 (lock) requests, and onResume calls
     * advance on it.
     */
    private WallpaperApplyHelper presenter;
    /**
     * Attached in onCreate and detached in onDestroy; onResume is forwarded from onResume, and
     * onPause from onStop.
     */
    private PaymentManager paymentHelper;

    /**
     * Id of the wallpaper on screen: it starts as the intent extra and is replaced on every page
     * selection. It is passed to the unlock dialog and parsed as an int for analytics.
     */
    private String resId;
    private Context context;

    /**
     * List as read from the store, without ad placeholders; insertAdStubs and setupPager compare
     * currentIndex against its size.
     */
    private List<WallpaperItem> videoList;
    /**
     * Adapter position of the selected page; before the pager exists it is the index of resId in
     * videoList, or 0 when there is no match.
     */
    private int currentIndex = 0;
    /**
     * Last positionOffsetPixels seen by onPageScrolled, -1 before the first callback.
     */
    private int previousIndex = -1;
    private boolean scrollingForward = true;
    /**
     * Set when setupPager jumps to a nonzero page, so the resulting selection callback is not
     * logged as a user swipe.
     */
    private boolean skipNextEvent = false;

    private LocalStaticWallpaperDetailPagerAdapter pagerAdapter;
    /**
     * A tap on a page's picture logs the event and opens the full preview, the same as the preview
     * button.
     */
    private LocalStaticWallpaperDetailPagerAdapter.ItemClickListener pagerListener =
        new LocalStaticWallpaperDetailPagerAdapter.ItemClickListener() {
            @Override
            public void onItemClick() {
                Analytics.onEvent(context, 30000007,
                    getResources().getString(R.string.wallpaper_detail_click_pic_to_preview));
                setPreviewVisible(true);
            }
        };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_wallpaper_static_multi_detail);
        WindowHelper.setupWindow(getWindow());
        // Must follow setContentView, because the binder looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);

        // 取视频id
        resId = getIntent().getStringExtra("resId");
        // With no id there is nothing to match or apply, so the activity finishes before any
        // helper or view is set up. onDestroy therefore has to cope with null helpers.
        if (TextUtils.isEmpty(resId)) {
            this.finish();
            return;
        }

        // 取初始视频列表和第一个视频位置
        videoList = SubscribeUserStore.getInstance().getItemsPage(3);
        if (null != videoList && !videoList.isEmpty()) {
            for (int i = 0; i < videoList.size(); i++) {
                WallpaperItem wallpaperItem = videoList.get(i);
                if (resId.equals(wallpaperItem.videoId)) {
                    currentIndex = i;
                    break;
                }
            }
        }

        presenter = new WallpaperApplyHelper(this);

        paymentHelper = new PaymentManager();
        paymentHelper.attach(this);

        // Pushes the toolbar down by the status bar height, except in compat mode on KitKat. The
        // cast assumes the toolbar's parent is a LinearLayout.
        if (!(NetworkUtils.isCompatMode() && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.topMargin = WindowHelper.getStatusBarHeight(this);
            toolbar.setLayoutParams(layoutParams);
        }

        ToolbarUtils.setToolbarTitle(toolbar, getString(R.string.loading_ing));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalStaticWallpaperMultiDetailActivity.this.onBackPressed();
            }
        });

        entrancePreview.setOnClickListener(this);
        entranceSetDesktop.setOnClickListener(this);
        entranceSetLock.setOnClickListener(this);
        entranceSetTransparent.setOnClickListener(this);

        loadStateView.setBackgroundTransparent();
        // Retry requests come back through onRetry, which rebuilds the pager.
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);

        detailPreviewView.setCallback(this);

        // Each page takes 0.8 of the width so neighbouring pages show at the edges, scaled by the
        // 0.9 transformer. An offscreen limit of 1 keeps one page on each side built.
        ultraViewPager.setMultiScreen(0.8f);
        ultraViewPager.setAutoMeasureHeight(true);
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        ultraViewPager.setPageTransformer(false, new CustomUltraScaleTransformer(0.9f));
        ultraViewPager.setOffscreenPageLimit(1);
        ultraViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Direction comes from comparing pixel offsets between callbacks: 120 then 240
                // means forward, 240 then 100 means backward. A zero offset, when a page has
                // settled, keeps the last direction but still resets previousIndex.
                if (positionOffset != 0) {
                    if (previousIndex >= positionOffsetPixels) {
                        scrollingForward = false;
                    } else if (previousIndex < positionOffsetPixels)  {
                        scrollingForward = true;
                    }
                }
                previousIndex = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {
                // State and entrance are updated before the skip check, so a programmatic jump
                // still refreshes the title and buttons; only the swipe analytics is suppressed.
                currentIndex = position;
                WallpaperItem item = pagerAdapter.getWallpaper(currentIndex);
                resId = item.videoId;
                updateEntrance(item);
                if (skipNextEvent) {
                    // 自动滑到位置 currentIndex != 0
                    // 忽略事件
                    skipNextEvent = false;
                    return;
                }
                if (scrollingForward) { // 朝左边，向下一张滑
                    Analytics.onEvent(context, 30000007,
                        context.getResources().getString(R.string.wallpaper_detail_slide_left));
                } else { // 朝右边，向上一张滑
                    Analytics.onEvent(context, 30000007,
                        context.getResources().getString(R.string.wallpaper_detail_slide_right));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        Analytics.onEvent(this, 30000007, getResources().getString(R.string.wallpaper_view));
        // Opens the page timing that onDestroy closes with the matching end event.
        CvAnalysis.submitPageStartEvent(this, 98030210);

        setupPager();

        nativeAdBannerView.loadAd(9);

    }

    /**
     * 设置Pager
     */
    private void setupPager() {
        // With no list from the store no adapter is created, so pagerAdapter stays null and the
        // methods that check it do nothing.
        if (videoList == null) {
            return;
        }
        // ignoreFirst is false, so items before currentIndex are copied unchanged and ads are
        // spaced from the start page onward.
        pagerAdapter = new LocalStaticWallpaperDetailPagerAdapter(insertAdStubs(videoList, false));
        ultraViewPager.setAdapter(pagerAdapter);

        if (currentIndex < videoList.size()) {
            // Selecting page 0 on a fresh adapter dispatches no page-selected callback, so the
            // flag is set only for a nonzero index. A flag left set would swallow the analytics
            // for the user's first swipe.
            if (currentIndex != 0) {
                // 自动滑动到该位置
                skipNextEvent = true;
            }
            ultraViewPager.setCurrentItem(currentIndex);
        }
        // Called directly because the initial selection may not go through onPageSelected.
        updateEntrance(pagerAdapter.getWallpaper(currentIndex));
        pagerAdapter.setItemClickListener(pagerListener);
    }

    /**
     * 更新入口状态
     */
    private void updateEntrance(WallpaperItem item) {
        if (item == null) {
            return;
        }
        // Ad placeholder pages get an empty title and hidden action buttons. INVISIBLE keeps the
        // layout's space, so the pager does not resize.
        if (item.nordaRiaStub != null) {
            ToolbarUtils.setToolbarTitle(toolbar, "");
            entranceLayout.setVisibility(View.INVISIBLE);
        } else {
            ToolbarUtils.setToolbarTitle(toolbar, item.videoTitle);
            // The wallpaper file is loaded asynchronously from its local path only to become the
            // preview overlay background. A failed or cancelled load leaves the previous
            // background.
            ImageLoader.getInstance().loadImage("file://" + item.videoUrl, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The bitmap arrives later, after the page may have changed, so both values
                    // are checked before use.
                    if (null != bitmap && null != detailPreviewView) {
                        detailPreviewView.setBg(bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
            entranceLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void onRetry() {
        // Both retry paths rebuild the adapter from videoList as read in onCreate; the store is
        // not queried again.
        setupPager();
    }

    @Override
    public void onReload() {
        setupPager();
    }

    /**
     * 显示弹窗
     */
    private void showSetDialog(int type) {
        // Kept so onDestroy can dismiss it. The wallpaper is applied only when the dialog reports
        // completion, using the type it hands back.
        dialog = UnlockDialogs.showSetActionDialog(this, type, resId, new UnlockDialogs.SetActionListener() {
            @Override
            public void onSetActionDone(int type) {
                applyWallpaper(type);
            }
        });
    }

    /**
     * 应用壁纸
     */
    private void applyWallpaper(int type) {
        // The page is re-read at completion time, so the wallpaper applied is whichever page is
        // current then. An ad placeholder or an item with an empty url returns early, and no
        // analytics is sent.
        WallpaperItem item = pagerAdapter.getWallpaper(currentIndex);
        if (item == null) {
            return;
        }
        String url = item.videoUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Type 1 goes to the presenter and type 2 to ForegroundPaperFacade. Any other value,
        // including the desktop type 0, sets a static wallpaper, turns the playlist switch off and
        // broadcasts the switch change.
        if ((1 == type)) {
            presenter.start(this, null, new VideoSourceAdapter(item));
        } else if (2 == type) {
            ForegroundPaperFacade.applyPaper(this, item.videoId, item.videoUrl, 101);
        } else {
            StaticWallPaperActivity.setStaticWallpaper(context, url, true);
            PlaylistHelper.setPlaylistSwitch(false);
            EventBus.getInstance().sendEvent("event_playlist_switch_change", null);
        }

        // resId is parsed as an int; a non-numeric id throws, and the exception is logged. Only
        // this click event is lost, since the wallpaper was already applied.
        try {
            CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98030210,
                    1 == type ? 98030213
                            : 2 == type ? 98030232
                            : 98030212
                    , Integer.parseInt(resId), 5);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private RewardVideoUnlockDialog dialog;

    @Override
    public void onClick(View v) {
        // The three set buttons pass types 0, 1 and 2, which applyWallpaper maps to desktop, lock
        // and transparent after the dialog completes.
        switch (v.getId()) {
            case R.id.entrance_preview: {
                setPreviewVisible(true);
                Analytics.onEvent(this, 30000007, getResources().getString(R.string.wallpaper_detail_click_preview));
                break;
            }
            case R.id.entrance_set_desktop: {
                showSetDialog(0);
                Analytics.onEvent(this, 30000007, getResources().getString(R.string.wallpaper_detail_click_set_desktop));
                break;
            }
            case R.id.entrance_set_lock: {
                showSetDialog(1);
                Analytics.onEvent(this, 30000007, getResources().getString(R.string.wallpaper_detail_click_set_lock));
                break;
            }
            case R.id.entrance_set_transparent: {
                showSetDialog(2);
                Analytics.onEvent(this, 30000007, getResources().getString(R.string.wallpaper_detail_click_set_transparent));
                break;
            }
            case R.id.iv_preview: {
                setPreviewVisible(true);
                Analytics.onEvent(this, 30000007, getResources().getString(R.string.wallpaper_detail_click_pic_to_preview));
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each forward is guarded because these objects may not exist when onCreate finished early
        // or the list was missing.
        if (presenter != null) {
            presenter.advance();
        }
        if (paymentHelper != null) {
            paymentHelper.onResume();
        }
        // Only an ad placeholder on the current page with a loaded ad item receives the resume;
        // the same lookup is used in onPause.
        withAdItem(new AdItemCallback() {
            @Override
            public void onAdItem(NativeAdItem adItem) {
                adItem.onResume();
            }
        });
        nativeAdBannerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The download manager is released on every pause, not only on destroy.
        WallpaperDownloadManager.getInstance(context).release();
        withAdItem(new AdItemCallback() {
            @Override
            public void onAdItem(NativeAdItem adItem) {
                adItem.onPause();
            }
        });
        nativeAdBannerView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CvAnalysis.submitPageEndEvent(this, 98030210);
        // paymentHelper is null when onCreate finished early for a missing id.
        if (paymentHelper != null)
            paymentHelper.detach();
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Ads are destroyed first because destroyAds walks the adapter's item list, which release
        // may clear.
        if (pagerAdapter != null) {
            destroyAds();
            pagerAdapter.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onResume's forward, but sent on stop, so a paused but still visible activity
        // keeps the helper active.
        if (paymentHelper != null) {
            paymentHelper.onPause();
        }
    }

    /**
     * 设置预览是否可见
     */
    private void setPreviewVisible(boolean visible) {
        if (visible) {
            detailPreviewView.setVisibility(View.VISIBLE);

            // Only showing the preview logs a click; hiding it sends nothing.
            try {
                CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98030210,
                        98030214,Integer.parseInt(resId),5);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } else {
            detailPreviewView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPreviewClose() {
        setPreviewVisible(false);
    }

    @Override
    public void onPreviewSetDesktop() {
        showSetDialog(0);
        Analytics.onEvent(this, 30000007,
            getResources().getString(R.string.wallpaper_detail_click_set_desktop_when_preview));
    }

    @Override
    public void onPreviewSetLock() {
        showSetDialog(1);
        Analytics.onEvent(this, 30000007, getResources().getString(R.string.wallpaper_detail_click_set_lock_when_preview));
    }

    @Override
    public void onPreviewVideo() {
    }

    @Override
    public void onPreviewVip() {
    }

    @Override
    public void onPreviewUnlock() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open preview overlay and consumes the key; a second back reaches
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && detailPreviewView.getVisibility() == View.VISIBLE) {
            setPreviewVisible(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 插入广告对象
     */
    private List<WallpaperItem> insertAdStubs(List<WallpaperItem> walls, boolean ignoreFirst) {
        // VIP users get the list unchanged, so their adapter has no placeholders.
        if (AppPreferences.getInstance().hasVipAccess()) {
            return walls;
        }
        List<WallpaperItem> newWallpapers = new ArrayList<WallpaperItem>();
        // Items before the start page are copied as-is, and the loop only spaces ads over the
        // rest. With an empty list the loop never runs and an empty list is returned.
        if (!ignoreFirst && currentIndex < videoList.size()) {
            newWallpapers.addAll(walls.subList(0, currentIndex));
            walls = walls.subList(currentIndex, walls.size());
        }
        int i = 0;
        for(WallpaperItem wall: walls) {
            i++;
            newWallpapers.add(wall);
            int ad_gap = 3;
            // Worked example: walls [A,B,C,D,E,F], currentIndex 2. The copy gives [A,B] and the
            // loop runs over [C,D,E,F]. Adding D makes size 4, and 4-2+1=3 is divisible by 3, so
            // an ad follows D. Adding F gives 7-2+1=6, but no item follows F, so the result is
            // [A,B,C,D,ad,E,F].
            if ((newWallpapers.size() - currentIndex + 1) % ad_gap == 0) {
                // walls.get(i) is the next item to be added, since i counts from 1. An ad is
                // inserted only when such an item exists and is not already a placeholder, so the
                // list never ends with an ad and two placeholders never sit side by side.
                if (walls.size() >= (i+1) && walls.get(i).nordaRiaStub == null) {
                    WallpaperItem item = new WallpaperItem();
                    item.nordaRiaStub = new NativeAdBean();
                    newWallpapers.add(item);
                }
            }
        }
        return newWallpapers;
    }

    private void withAdItem(AdItemCallback callback) {
        // The bounds check covers a missing adapter and a currentIndex past the end of the list.
        if (pagerAdapter == null || currentIndex >= pagerAdapter.getWallpapers().size()) {
            return;
        }
        WallpaperItem wall = pagerAdapter.getWallpaper(currentIndex);
        if (wall.nordaRiaStub instanceof NativeAdBean) {
            NativeAdBean adStub = (NativeAdBean) wall.nordaRiaStub;
            if (adStub.adItem != null) {
                callback.onAdItem(adStub.adItem);
            }
        }
    }

    /**
     * Lets onResume and onPause share one current-page ad lookup while doing different things with
     * the ad item.
     */
    interface AdItemCallback{
        void onAdItem(NativeAdItem adItem);
    }

    /**
     * Destroys the loaded ad item on every placeholder page, not just the current one;
     * placeholders whose ad never loaded are skipped.
     */
    private void destroyAds() {
        for(WallpaperItem item: pagerAdapter.getWallpapers()) {
            if (item.nordaRiaStub instanceof NativeAdBean) {
                NativeAdBean adStub = (NativeAdBean) item.nordaRiaStub;
                if (adStub.adItem != null) {
                    adStub.adItem.destroy();
                }
            }
        }
    }

}
