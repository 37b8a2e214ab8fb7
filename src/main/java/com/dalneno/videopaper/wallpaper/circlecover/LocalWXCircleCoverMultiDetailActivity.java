/*
 * Shows one page per stored item in a horizontal pager, opened at the item whose id arrives in the
 * intent. For users without VIP access, ad stubs are mixed into the pages. Changing pages updates
 * the toolbar title, the preview background and the action buttons. A full-screen preview can be
 * opened, and a dialog leads to launching the video as a circle cover. setupPager builds the
 * adapter from the item list with ads inserted, and it can run again on retry or reload. Ad items
 * held by the pages receive the activity's resume, pause and destroy calls.
 */
package com.dalneno.videopaper.wallpaper.circlecover;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.adsdk.dialog.RewardVideoUnlockDialog;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.view.preview.DetailPreviewView;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.payment.PaymentManager;
import com.dalneno.videopaper.wallpaper.animation.CustomUltraScaleTransformer;
import com.dalneno.videopaper.widget.NativeAdBannerView;
import com.dalneno.videopaper.widget.ToolbarUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tmall.ultraviewpager.UltraViewPager;

import nordaria.comment.WallpaperDownloadManager;
import nordaria.common.NetworkUtils;
import nordaria.common.WindowHelper;
import nordaria.data.SubscribeUserStore;
import nordaria.image.ImageOptions;
import nordaria.log.ErrorLogger;
import nordaria.model.NativeAdBean;
import nordaria.unlock.UnlockDialogs;

import java.util.ArrayList;
import java.util.List;

import com.dalneno.corelib.base.BaseAppCompatActivity;

public class LocalWXCircleCoverMultiDetailActivity extends BaseAppCompatActivity implements View.OnClickListener,
        LoadStateView.OnRetryListener, DetailPreviewView.Callback {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.ultra_viewpager)
    UltraViewPager ultraViewPager;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;
    @Bind(R.id.entrance_layout)
    View entranceLayout;
    @Bind(R.id.entrance_preview)
    TextView entrancePreview;
    @Bind(R.id.entrance_set_circle)
    TextView entranceSetCircle;
    @Bind(R.id.detail_preview)
    DetailPreviewView detailPreviewView;
    @Bind(R.id.banner_ad_view)
    NativeAdBannerView nativeAdBannerView;

    /**
     * Items without ads; the adapter's list is derived from this one.
     */
    private List<WallpaperItem> videos;
    private LocalWXCircleCoverDetailPagerAdapter pagerAdapter;

    /**
     * Before the first setupPager this is an index into videos; afterwards it is a pager position.
     * The two agree when the pager is built, because ads are inserted only after this index.
     */
    private int currentIndex = 0;
    /**
     * Holds the pixel offset from the previous onPageScrolled call, used to tell scroll direction.
     */
    private int lastPageIndex = -1;
    private boolean scrollingForward = true;
    /**
     * Set when setupPager jumps to a non-zero page. The resulting onPageSelected clears it and
     * returns early.
     */
    private boolean skipPageSelect = false;
    private String currentVideoId;

    private PaymentManager paymentHelper;

    private RewardVideoUnlockDialog dialog;
    private Context context;
    /**
     * Tapping a thumbnail opens the full-screen preview.
     */
    private LocalWXCircleCoverDetailPagerAdapter.ItemClickListener itemClickListener = new LocalWXCircleCoverDetailPagerAdapter.ItemClickListener() {
        @Override
        public void onItemClick() {
            setPreviewVisible(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_wx_circlecover_multi_detail);
        WindowHelper.setTransparentStatusBar(getWindow());
        ButterKnife.bind(this);
        currentVideoId = getIntent().getStringExtra("resId");
        // Without an id there is nothing to show, so the activity closes before any views or pager
        // are set up.
        if (TextUtils.isEmpty(currentVideoId)) {
            finish();
            return;
        }
        videos = SubscribeUserStore.getInstance().getItemsPage(7);
        if (videos != null && !videos.isEmpty()) {
            // If no item matches the id, currentIndex stays 0 and the first item is shown.
            for (int i = 0; i < videos.size(); i++) {
                if (currentVideoId.equals(videos.get(i).videoId)) {
                    currentIndex = i;
                    break;
                }
            }
        }
        paymentHelper = new PaymentManager();
        paymentHelper.attach(this);
        // Pushes the toolbar below the status bar, except when a navigation bar is present on API
        // 19.
        if (!NetworkUtils.hasNavigationBar() || Build.VERSION.SDK_INT != 19) {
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
                onBackPressed();
            }
        });
        entrancePreview.setOnClickListener(this);
        entranceSetCircle.setOnClickListener(this);
        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);

        detailPreviewView.getIvBg().setBackgroundResource(android.R.color.black);
        detailPreviewView.getIvBg().setScaleType(ImageView.ScaleType.FIT_CENTER);
        detailPreviewView.setMode(2);
        detailPreviewView.setCallback(this);

        // The adapter also caps page width at 0.8 of the screen width.
        ultraViewPager.setMultiScreen(0.8f);
        ultraViewPager.setAutoMeasureHeight(true);
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        ultraViewPager.setPageTransformer(false, new CustomUltraScaleTransformer(0.9f));
        ultraViewPager.setOffscreenPageLimit(1);
        ultraViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset that did not grow since the last callback marks a backward scroll;
                // otherwise the scroll is forward.
                if (positionOffset != 0) {
                    if (lastPageIndex >= positionOffsetPixels) {
                        scrollingForward = false;
                    } else if (lastPageIndex < positionOffsetPixels) {
                        scrollingForward = true;
                    }
                }
                lastPageIndex = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                WallpaperItem item = pagerAdapter.getItem(currentIndex);
                // Updates the id used by the set-as-circle dialog before the early return below,
                // so even a programmatic jump refreshes it.
                currentVideoId = item.videoId;
                updateForVideo(item);
                if (skipPageSelect) {
                    skipPageSelect = false;
                    return;
                }
                if (scrollingForward) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        setupPager();
        nativeAdBannerView.loadAd(9);
    }

    /**
     * On a rebuild, the old pager position is first converted back to a video index. Then the old
     * adapter's ad items and its loader ads are destroyed before a new adapter replaces it.
     */
    private void setupPager() {
        if (videos != null) {
            if (pagerAdapter != null) {
                currentIndex = toVideoIndex(currentIndex);
                destroyAds();
                pagerAdapter.release();
            }
            pagerAdapter = new LocalWXCircleCoverDetailPagerAdapter(insertAdItems(videos, false));
            ultraViewPager.setAdapter(pagerAdapter);
            // A position at or past the video count is not applied. The screen info is still
            // refreshed from that index, and getItem returns null when it is out of range.
            if (currentIndex < videos.size()) {
                if (currentIndex != 0) {
                    skipPageSelect = true;
                }
                ultraViewPager.setCurrentItem(currentIndex);
            }
            updateForVideo(pagerAdapter.getItem(currentIndex));
            pagerAdapter.setItemClickListener(itemClickListener);
        }
    }

    private void updateForVideo(WallpaperItem item) {
        // A null item leaves the toolbar and buttons unchanged. Ad stubs clear the title and hide
        // the buttons.
        if (item != null) {
            if (item.nordaRiaStub != null) {
                ToolbarUtils.setToolbarTitle(toolbar, "");
                entranceLayout.setVisibility(View.INVISIBLE);
                return;
            } else {
                ToolbarUtils.setToolbarTitle(toolbar, item.videoTitle);
                // The thumbnail loads asynchronously and becomes the preview background. The view
                // is checked again because the binder's unbind may have cleared it by then.
                ImageLoader.getInstance().loadImage(item.videoThumb, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null && detailPreviewView != null) {
                            detailPreviewView.setBg(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
                entranceLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    @Override
    public void onRetry() {
        setupPager();
    }

    @Override
    public void onReload() {
        setupPager();
    }

    // 显示设置应用弹出框
    private void showSetCircleDialog() {
        // The dialog is kept so onDestroy can dismiss it if it is still showing.
        dialog = UnlockDialogs.showSetActionDialog(this, 2, currentVideoId,
                new UnlockDialogs.SetActionListener() {
                    @Override
                    public void onSetActionDone(int type) {
                        applyToCircle();
                    }
                });
    }

    private void applyToCircle() {
        // Acts on the current pager position, which may be an ad stub rather than a video.
        WallpaperItem item = pagerAdapter.getItem(currentIndex);
        if (item != null) {
            String videoUrl = item.videoUrl;
            CircleCoverVideoLauncher.launch(this, item.videoId, videoUrl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.entrance_preview:
                setPreviewVisible(true);
                break;
            case R.id.entrance_set_circle:
                showSetCircleDialog();
                break;
            case R.id.iv_preview:
                setPreviewVisible(true);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paymentHelper != null) {
            paymentHelper.onResume();
        }

        // Forwards the lifecycle only to the ad bound on the current page, if that page is an ad
        // stub with a loaded ad.
        withCurrentAd(new AdItemCallback() {
            @Override
            public void onAdItem(NativeAdItem adItem) {
                if (adItem != null) {
                    adItem.onResume();
                }
            }
        });
        nativeAdBannerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WallpaperDownloadManager.getInstance(context).release();

        withCurrentAd(new AdItemCallback() {
            @Override
            public void onAdItem(NativeAdItem adItem) {
                if (adItem != null) {
                    adItem.onPause();
                }
            }
        });
        nativeAdBannerView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (paymentHelper != null) {
            paymentHelper.detach();
        }
        try {
            // An error while dismissing is only logged, so the rest of the teardown still runs.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        // The pager is never set up when the activity finishes early in onCreate
        if (pagerAdapter != null) {
            destroyAds();
            pagerAdapter.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (paymentHelper != null) {
            paymentHelper.onPause();
        }
    }


    private void setPreviewVisible(boolean visible) {
        if (visible) {
            detailPreviewView.setVisibility(View.VISIBLE);
        } else {
            detailPreviewView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPreviewHidden() {
        setPreviewVisible(false);
    }

    @Override
    public void onPreviewShown() {

    }

    public void onScaleStart() {

    }

    public void onScaleEnd() {

    }

    @Override
    public void onSetCircleClick() {
        showSetCircleDialog();

    }

    @Override
    public void onPreviewTap() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open preview and consumes the key. Only otherwise does it reach the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && detailPreviewView.getVisibility() == View.VISIBLE) {
            setPreviewVisible(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * For non-VIP users, items before currentIndex are copied unchanged, and then an ad stub
     * follows every second item from there on. For example, with currentIndex 2 and six videos,
     * the result is v0 v1 v2 v3 AD v4 v5. No stub goes after the last item or before an item that
     * is already an ad. VIP users get the given list back unchanged.
     */
    private List<WallpaperItem> insertAdItems(List<WallpaperItem> list, boolean moveForward) {
        if (!AppPreferences.getInstance().hasVipAccess()) {
            List<WallpaperItem> insertedItems = new ArrayList<>();
            if (!moveForward && currentIndex < videos.size()) {
                insertedItems.addAll(list.subList(0, currentIndex));
                list = list.subList(currentIndex, list.size());
            }

            int count = 0;
            for (WallpaperItem item : list) {
                count++;
                insertedItems.add(item);
                // The stub is added only when the size counted from currentIndex, plus one, is a
                // multiple of 3, and at least one more item follows in the list.
                if (((insertedItems.size() - currentIndex + 1) % 3 == 0)
                        && list.size() >= count + 1 && list.get(count).nordaRiaStub == null) {

                    WallpaperItem adStub = new WallpaperItem();
                    adStub.nordaRiaStub = new NativeAdBean();
                    insertedItems.add(adStub);
                }
            }
            list = insertedItems;
        }
        return list;
    }

    interface AdItemCallback {
        void onAdItem(NativeAdItem adItem);
    }

    /**
     * Counts the non-ad items before the given position, which gives that position's index among
     * the videos. For example, position 5 in v0 v1 v2 v3 AD v4 counts four videos before it, so it
     * maps to video index 4.
     */
    private int toVideoIndex(int position) {
        int index = 0;
        int i = 0;
        for (WallpaperItem item : pagerAdapter.getItems()) {
            if (i++ >= position) {
                break;
            }
            if (item.nordaRiaStub == null) {
                index++;
            }
        }
        return index;
    }

    private void withCurrentAd(AdItemCallback callback) {
        // Does nothing before the pager exists or when currentIndex is past the adapter's list.
        if (pagerAdapter != null && currentIndex < pagerAdapter.getItems().size()) {
            WallpaperItem item = pagerAdapter.getItem(currentIndex);
            if (item.nordaRiaStub instanceof NativeAdBean) {
                NativeAdBean nordaRiaStub = (NativeAdBean) item.nordaRiaStub;
                if (nordaRiaStub.adItem != null) {
                    callback.onAdItem(nordaRiaStub.adItem);
                }
            }
        }
    }

    /**
     * Must run while the old adapter is still attached; once it is replaced, these ad items can no
     * longer be reached.
     */
    private void destroyAds() {
        for (WallpaperItem item : pagerAdapter.getItems()) {
            if (item.nordaRiaStub instanceof NativeAdBean) {
                NativeAdBean nordaRiaStub = (NativeAdBean) item.nordaRiaStub;
                if (nordaRiaStub.adItem != null) {
                    nordaRiaStub.adItem.destroy();
                }
            }
        }
    }
}
