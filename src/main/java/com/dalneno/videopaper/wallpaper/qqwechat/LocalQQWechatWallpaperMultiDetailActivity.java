/*
 * Shows a horizontal pager of wallpapers that opens on the one whose videoId matches the resId
 * intent extra, with ad pages mixed in for users without VIP access. onCreate reads the list from
 * SubscribeUserStore, finds the start index, and sets up the toolbar, pager and listeners. It then
 * calls setupPager, which wraps the list with ad placeholders and hands it to the pager adapter.
 * currentIndex and currentVideoId follow the selected page and feed the toolbar title, the
 * full-screen DetailPreviewView and the set-wallpaper dialog, whose done callback launches the
 * wallpaper through WallpaperLauncher. onResume and onPause forward to the banner and the selected
 * page's native ad, onResume and onStop to the payment helper, and onDestroy detaches the helper,
 * dismisses the dialog and destroys the native ads.
 */
package com.dalneno.videopaper.wallpaper.qqwechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.CvAnalysis;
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

import nordaria.app.AppGlobals;
import nordaria.common.NetworkUtils;
import nordaria.common.WindowHelper;
import nordaria.comment.WallpaperDownloadManager;
import nordaria.data.SubscribeUserStore;
import nordaria.image.ImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import nordaria.log.ErrorLogger;
import nordaria.model.NativeAdBean;
import nordaria.unlock.UnlockDialogs;

import java.util.ArrayList;
import java.util.List;

import com.dalneno.corelib.base.BaseAppCompatActivity;

public class LocalQQWechatWallpaperMultiDetailActivity extends BaseAppCompatActivity implements View.OnClickListener,
        LoadStateView.OnRetryListener, DetailPreviewView.Callback {
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;

    @Bind(R.id.entrance_layout)
    View entranceLayout;

    @Bind(R.id.entrance_preview)
    TextView entrancePreview;

    @Bind(R.id.entrance_set_transparent)
    TextView entranceSetTransparent;

    @Bind(R.id.detail_preview)
    DetailPreviewView detailPreviewView;

    @Bind(R.id.ultra_viewpager)
    UltraViewPager ultraViewPager;

    @Bind(R.id.banner_ad_view)
    NativeAdBannerView nativeAdBannerView;

    /**
     * Passed to WallpaperLauncher.open; nothing else here posts to it.
     */
    private Handler handler = new Handler();
    private Context context;

    private List<WallpaperItem> wallpapers;
    private LocalQQWechatWallpaperDetailPagerAdapter pagerAdapter;
    /**
     * Starts as an index into wallpapers and later follows the adapter position. Both agree at the
     * start because insertAdItems copies the items before currentIndex unchanged and inserts ads
     * only after it.
     */
    private int currentIndex = 0;
    /**
     * Holds the previous positionOffsetPixels, not a page index; onPageScrolled compares against
     * it to set slideLeft.
     */
    private int lastPageIndex = -1;
    private boolean slideLeft = true;
    /**
     * Set when setupPager jumps to a non-zero start page, so that this programmatic selection is
     * not logged as a slide.
     */
    private boolean ignoreNextSelect = false;
    private String currentVideoId;

    private PaymentManager paymentHelper;

    private RewardVideoUnlockDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.activity_wallpaper_qqwechat_multi_detail);

        WindowHelper.setupWindow(getWindow());

        ButterKnife.bind(this);
        currentVideoId = getIntent().getStringExtra("resId");

        // A missing or empty resId ends the screen before any view setup, leaving pagerAdapter
        // null for onDestroy.
        if (TextUtils.isEmpty(currentVideoId)) {
            finish();
            return;
        }

        // If no item matches resId, or the list is null or empty, currentIndex stays 0.
        wallpapers = SubscribeUserStore.getInstance().getItemsPage(5);
        if (wallpapers != null && !wallpapers.isEmpty()) {
            for (int i = 0; i < wallpapers.size(); i++) {
                if (currentVideoId.equals(wallpapers.get(i).videoId)) {
                    currentIndex = i;
                    break;
                }
            }
        }

        paymentHelper = new PaymentManager();
        paymentHelper.attach(this);

        // Only KitKat on a ROM that isSpecialRom reports skips the status bar margin above the
        // toolbar.
        if (!NetworkUtils.isSpecialRom() || Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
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
        entranceSetTransparent.setOnClickListener(this);

        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);
        detailPreviewView.getIvBg().setBackgroundResource(android.R.color.black);
        detailPreviewView.getIvBg().setScaleType(ImageView.ScaleType.FIT_CENTER);
        detailPreviewView.setMode(1);
        detailPreviewView.setCallback(this);

        // Each page takes 0.8 of the pager width, the same share the adapter uses when it caps a
        // landscape page's width.
        ultraViewPager.setMultiScreen(0.8f);
        ultraViewPager.setAutoMeasureHeight(true);
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        ultraViewPager.setPageTransformer(false, new CustomUltraScaleTransformer(0.9f));
        ultraViewPager.setOffscreenPageLimit(1);

        ultraViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A zero offset means the pager is at rest, so the direction is judged only while
                // it moves. Example: offsets 100 then 250 give slideLeft true; 250 then 120 give
                // false.
                if (positionOffset != 0) {
                    if (lastPageIndex >= positionOffsetPixels) {
                        slideLeft = false;
                    } else if (lastPageIndex < positionOffsetPixels) {
                        slideLeft = true;
                    }
                }
                lastPageIndex = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                WallpaperItem item = pagerAdapter.getItem(currentIndex);
                currentVideoId = item.videoId;
                // Runs before the ignore check, so the start page still gets its title and
                // entrance state.
                bindWallpaperInfo(item);

                if (ignoreNextSelect) {
                    ignoreNextSelect = false;
                    return;
                }

                if (slideLeft) {
                    Analytics.onEvent(context, 31000011, context.getResources().getString(R.string.wallpaper_detail_slide_left));
                } else {
                    Analytics.onEvent(context, 31000011, context.getResources().getString(R.string.wallpaper_detail_slide_right));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        Analytics.onEvent(this, 31000011, getResources().getString(R.string.wallpaper_view));
        CvAnalysis.submitPageStartEvent(this, 98030234);
        setupPager();

        nativeAdBannerView.loadAd(9);
    }

    private void setupPager() {
        if (wallpapers != null) {
            // Passing false makes insertAdItems copy the pages before currentIndex as they are, so
            // the start page keeps its index.
            pagerAdapter = new LocalQQWechatWallpaperDetailPagerAdapter(insertAdItems(wallpapers, false));
            ultraViewPager.setAdapter(pagerAdapter);

            // The bound is the size of wallpapers, not of the adapter list. getItem returns null
            // when the index is past the end, and bindWallpaperInfo then does nothing.
            if (currentIndex < wallpapers.size()) {
                if (currentIndex != 0) {
                    ignoreNextSelect = true;
                }
                ultraViewPager.setCurrentItem(currentIndex);
            }

            bindWallpaperInfo(pagerAdapter.getItem(currentIndex));
            pagerAdapter.setItemClickListener(adClickListener);
        }
    }

    /**
     * Handles taps on image previews reported by the adapter: it logs the tap and opens the
     * full-screen preview.
     */
    private LocalQQWechatWallpaperDetailPagerAdapter.OnPreviewClickListener adClickListener = new LocalQQWechatWallpaperDetailPagerAdapter.OnPreviewClickListener() {
        @Override
        public void onPreviewClicked() {
            Analytics.onEvent(context, 31000011, getResources().getString(R.string.wallpaper_detail_click_pic_to_preview));
            setPreviewVisible(true);

        }
    };

    private void bindWallpaperInfo(WallpaperItem item) {
        if (item != null) {
            // Any non-null nordaRiaStub counts as an ad page, which gets an empty title and a
            // hidden entrance that keeps its layout space.
            if (item.nordaRiaStub != null) {
                ToolbarUtils.setToolbarTitle(toolbar, "");
                entranceLayout.setVisibility(View.INVISIBLE);
            } else {
                ToolbarUtils.setToolbarTitle(toolbar, item.videoTitle);
                ImageLoader.getInstance().loadImage(item.videoThumb, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The thumbnail loads asynchronously, so the bitmap may arrive after the
                        // selection has moved on; the last load to complete sets the preview
                        // background.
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
    public boolean isStatusBarLight() {
        return false;
    }

    /**
     * Retry and reload both rebuild the adapter from wallpapers at the current index, which also
     * creates a new ad loader.
     */
    @Override
    public void onRetry() {
        setupPager();
    }

    @Override
    public void onReload() {
        setupPager();
    }

    private void showTransparentDialog() {
        // The dialog is kept so onDestroy can dismiss it; its done callback applies whichever page
        // is selected at that moment.
        dialog = UnlockDialogs.showSetActionDialog(this, 2, currentVideoId, new UnlockDialogs.SetActionListener() {
            @Override
            public void onSetActionDone(int type) {
                applyWallpaper();
            }
        });
    }

    private void applyWallpaper() {
        WallpaperItem item = pagerAdapter.getItem(currentIndex);
        if (item != null) {
            String videoUrl = item.videoUrl;
            WallpaperLauncher.open(this, handler, item.videoId, videoUrl);

            try {
                // A non-numeric id throws here and is only logged; the wallpaper was already
                // launched above.
                CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98030234, 98030237, Integer.parseInt(currentVideoId), 33);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.entrance_preview:
                setPreviewVisible(true);
                Analytics.onEvent(this, 31000011, getResources().getString(R.string.wallpaper_detail_click_preview));
                break;

            case R.id.entrance_set_transparent:
                showTransparentDialog();
                Analytics.onEvent(this, 31000011, getResources().getString(R.string.wallpaper_detail_click_set_transparent));
                break;

            case R.id.iv_preview:
                setPreviewVisible(true);
                Analytics.onEvent(this, 31000011, getResources().getString(R.string.wallpaper_detail_click_pic_to_preview));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (paymentHelper != null) {
            paymentHelper.onResume();
        }

        // Resumes only the native ad of the selected page, when it is an ad page with a bound ad;
        // ads on other pages are left as they are.
        withCurrentAd(new AdActionCallback() {
            @Override
            public void accept(NativeAdItem adItem) {
                adItem.onResume();
            }
        });

        nativeAdBannerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        WallpaperDownloadManager.getInstance(context).release();

        withCurrentAd(new AdActionCallback() {
            @Override
            public void accept(NativeAdItem adItem) {
                adItem.onPause();
            }
        });

        nativeAdBannerView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        CvAnalysis.submitPageEndEvent(this, 98030234);

        if (paymentHelper != null) {
            paymentHelper.detach();
        }

        try {
            // Dismissing inside a try means a failure is only logged and does not stop the ad
            // cleanup below.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // 无 resId 时在 onCreate 中直接结束，适配器未创建
        if (pagerAdapter != null) {
            // Destroys each item's native ad before the adapter releases its loader.
            destroyNativeAds();

            pagerAdapter.destroyAds();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (paymentHelper != null) {
            paymentHelper.onPause();
        }
    }

    /**
     * Showing the preview also submits a click event with currentVideoId parsed as an int. A parse
     * failure is only logged, and the preview still shows.
     */
    private void setPreviewVisible(boolean visible) {
        if (visible) {
            detailPreviewView.setVisibility(View.VISIBLE);

            try {
                CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98030234, 98030236, Integer.parseInt(currentVideoId), 33);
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
    public void onPreviewLike() {

    }

    @Override
    public void onPreviewShare() {

    }

    @Override
    public void onPreviewApply() {
        showTransparentDialog();
        Analytics.onEvent(this, 31000011, getResources().getString(R.string.wallpaper_detail_click_set_transparent_when_preview));

    }

    @Override
    public void onPreviewDownload() {

    }

    @Override
    public void onPreviewComment() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open preview and consumes the key; only otherwise does it reach the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && detailPreviewView.getVisibility() == View.VISIBLE) {
            setPreviewVisible(false);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the list unchanged for VIP users. Otherwise it copies the items before currentIndex
     * as they are, then walks the rest and appends an ad placeholder after every second item,
     * counted from the start page. It skips the placeholder when there is no next item or the next
     * item already has a stub. Example with currentIndex 0 and items A to F: A B ad C D ad E F.
     */
    private List<WallpaperItem> insertAdItems(List<WallpaperItem> items, boolean needInsertPrefix) {

        if (AppPreferences.getInstance().hasVipAccess()) {
            return items;
        }

        List<WallpaperItem> tmp = new ArrayList<>();
        if (!needInsertPrefix) {
            if (currentIndex < wallpapers.size()) {
                tmp.addAll(items.subList(0, currentIndex));
                items = items.subList(currentIndex, items.size());
            }
        }

        int index = 0;
        for (WallpaperItem item : items) {
            index++;
            // tmp.size() - currentIndex counts the items and ads added past the prefix; the test
            // below, with its +1, fires when that count is 2, 5, 8 and so on.
            tmp.add(item);
            // 按间隔插入广告占位项
            if ((tmp.size() - currentIndex + 1) % 3 == 0) {
                // index is the one-based count of items walked, so items.get(index) is the next
                // item still to come.
                if (items.size() >= index + 1 && items.get(index).nordaRiaStub == null) {
                    WallpaperItem wallpaperItem = new WallpaperItem();
                    NativeAdBean adHolder = new NativeAdBean();
                    wallpaperItem.nordaRiaStub = adHolder;
                    tmp.add(wallpaperItem);
                }
            }
        }

        return tmp;
    }

    private void withCurrentAd(AdActionCallback callback) {
        // The index is checked against the adapter list, which includes ad placeholders.
        if (pagerAdapter != null && currentIndex < pagerAdapter.getItems().size()) {
            WallpaperItem item = pagerAdapter.getItem(currentIndex);
            if (item.nordaRiaStub instanceof NativeAdBean) {
                NativeAdBean adHolder = (NativeAdBean) item.nordaRiaStub;
                if (adHolder.adItem != null) {
                    callback.accept(adHolder.adItem);
                }
            }
        }
    }

    private void destroyNativeAds() {
        List<WallpaperItem> items = pagerAdapter.getItems();
        // Walks every page in the adapter list, not just the built ones, and destroys each ad a
        // holder received.
        for (WallpaperItem item : items) {
            if (item.nordaRiaStub instanceof NativeAdBean) {
                NativeAdBean adHolder = (NativeAdBean) item.nordaRiaStub;
                if (adHolder.adItem != null) {
                    adHolder.adItem.destroy();
                }
            }
        }
    }

    /**
     * One action on the selected page's ad, used by onResume and onPause through withCurrentAd.
     */
    interface AdActionCallback {
        void accept(NativeAdItem adItem);
    }
}
