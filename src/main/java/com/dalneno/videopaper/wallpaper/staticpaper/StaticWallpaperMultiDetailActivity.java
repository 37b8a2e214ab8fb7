/*
 * Shows static wallpapers one per page in a horizontally paging, scaled carousel, starting at the
 * item whose title equals the resId extra. The user can preview a wallpaper or set it through the
 * desktop, lock and transparent buttons. The page list comes from the initList extra or, when that
 * is absent, from a single fetch by id. Further pages are fetched on a TaskExecutor thread when
 * the last page is selected, and the results are posted back through mainHandler. For users
 * without VIP access, ad placeholder items are mixed into the list, and they are removed again
 * when a VipInfo event arrives. Setting a wallpaper goes showSetDialog → applyWallpaper; when no
 * local file exists yet, it runs through the storage permission check, payment for paid items, a
 * network confirmation and the download, whose listener then applies the file.
 */
package com.dalneno.videopaper.wallpaper.staticpaper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.adsdk.dialog.CoinLackDialog;
import com.dalneno.adsdk.dialog.ExchangeDownloadDialog;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.bean.CommodityEnterBean;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.corelib.widget.LoadingDialog;
import com.dalneno.foregroundpaper.ForegroundPaperFacade;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.StaticWallPaperActivity;
import com.dalneno.videopaper.activity.view.preview.DetailPreviewView;
import com.dalneno.videopaper.activity.vip.VipChargeActivity;
import com.dalneno.videopaper.activity.vip.VipConfigHelper;
import com.dalneno.videopaper.activity.vip.VipInfo;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.goldcoin.GoldCoinConfig;
import com.dalneno.videopaper.goldcoin.view.TimingRewardVideoView;
import com.dalneno.videopaper.loader.NativeHelper;
import com.dalneno.videopaper.payment.PayError;
import com.dalneno.videopaper.payment.PayInfo;
import com.dalneno.videopaper.payment.PayResult;
import com.dalneno.videopaper.payment.PaymentManager;
import com.dalneno.videopaper.wallpaper.CommodityEnterRouter;
import com.dalneno.videopaper.wallpaper.animation.CustomUltraScaleTransformer;
import com.dalneno.videopaper.widget.NativeAdBannerView;
import com.dalneno.videopaper.widget.ToolbarUtils;
import com.tmall.ultraviewpager.UltraViewPager;

import com.video.dalneno.videopaper.plugin.presenter.WallpaperApplyHelper;

import nordaria.api4.ContentApi;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.callback.ResultCallback;
import nordaria.commodity.CommodityTypes;
import nordaria.common.ActivityLauncher;
import nordaria.common.DisplayUtil;
import nordaria.common.FileNameBuilder;
import nordaria.common.NetworkUtils;
import nordaria.common.PermissionUtil;
import nordaria.common.PlaylistHelper;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.common.WindowHelper;
import nordaria.comment.WallpaperDownloadManager;
import nordaria.core2.ListResult;
import nordaria.core2.Response2;
import nordaria.data.SubscribeUserStore;
import nordaria.dialog.ConfirmDialog;
import nordaria.event.EventBus;
import nordaria.bus.RxBus;
import nordaria.flow.VideoSourceAdapter;
import nordaria.image.ImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import nordaria.log.ErrorLogger;
import nordaria.model.NativeAdBean;
import nordaria.popup.PopupHelper;
import nordaria.subscription.Subscription;
import nordaria.unlock.UnlockDialogs;

import com.vellano.account.login.LoginManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.dalneno.corelib.base.BaseAppCompatActivity;

public class StaticWallpaperMultiDetailActivity extends BaseAppCompatActivity implements View.OnClickListener,
        LoadStateView.OnRetryListener, DetailPreviewView.PreviewCallback, PaymentManager.LoadingListener {

    /**
     * Created on the main thread, so posts run there. Background results, the DIY hint restart and
     * the exit hint popup all go through it, and onDestroy drops whatever is still pending.
     */
    private Handler mainHandler = new Handler();
    /**
     * Set once the user agrees to download without Wi-Fi, so later downloads skip the question.
     * Cancelling either the network dialog or the buy dialog clears it again.
     */
    private boolean downloadTipShown = false;
    /**
     * Maps a wallpaper title (the resId) to the stored WallpaperItem whose videoUrl is the local
     * file path. It is filled lazily from SubscribeUserStore. A null lookup is never stored, so a
     * title that is missing is looked up again each time.
     */
    private HashMap<String, WallpaperItem> beanCache = new HashMap<>();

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
    @Bind(R.id.timing_reward_video_view)
    TimingRewardVideoView timingRewardVideoView;

    private StaticWallpaperDetailPagerAdapter pagerAdapter;

    /**
     * Exit hint popup shown shortly after start; kept so onDestroy can dismiss it.
     */
    private PopupWindow previewPopup;

    /**
     * Progress dialog driven by payHelper through onStatusChanged and dismiss; set to null in
     * onDestroy.
     */
    private LoadingDialog loadingDialog;

    private WallpaperApplyHelper presenter;

    /**
     * Payment helper attached in onCreate. It queries unlock status, runs payments and reports
     * loading through the LoadingListener methods of this class.
     */
    private PaymentManager payHelper;

    /**
     * Title of the wallpaper on the selected page. It starts as the intent extra, onPageSelected
     * updates it, and the cache, the set dialog and the analytics calls read it.
     */
    private String resId;
    /**
     * Number of the list page last requested. onPageSelected increments it before asking for the
     * next one.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Whether the server reported more pages. Every successful page result overwrites it, even one
     * that has no items.
     */
    private boolean hasNext = true;
    /**
     * Position of the selected page in the adapter, counting ad placeholders.
     * pagerAdapter.getWallpaper(currentIndex) is how every action finds its wallpaper.
     */
    private int currentIndex = 0;
    /**
     * List source the caller came from. It picks the ContentApi query in loadNextPage and is
     * passed to every reportEvent.
     */
    private int fromSp = AnalyticsConstants.SOURCE_DEFAULT;
    /**
     * Extra query value for the chosen source. It goes as is to the collection and search queries
     * and is parsed as an integer for the free and paid sources.
     */
    private String extraId;

    /**
     * The dialogs are kept so that onDestroy can dismiss any that are still showing.
     */
    private com.dalneno.adsdk.dialog.RewardVideoUnlockDialog diyDialog;
    private ExchangeDownloadDialog coinExchangeDialog;
    private CoinLackDialog progressDialog;
    private Context context;
    /**
     * List handed over by the caller, used once to build the first adapter. When it is null, the
     * single wallpaper is fetched instead. Later loads never change it.
     */
    private ArrayList<WallpaperStaticBean> initList;

    /**
     * Replays the DIY hint animation through message 1, holding the activity only weakly.
     */
    private ActivityHandler activityHandler = null;
    /**
     * True while a hint pulse runs, so stopDiyHintAnimation clears only an animation that is
     * actually in progress.
     */
    private boolean diyAnimating = false;

    /**
     * Subscription to VipInfo events; it is unsubscribed in onDestroy.
     */
    private Subscription vipSubscription;
    /**
     * Lets the first onPageSelected start the hint animation itself, because no scroll state
     * change comes before that selection.
     */
    private boolean firstPage = true;
    /**
     * positionOffsetPixels from the previous onPageScrolled call. The next call compares against
     * it to tell the swipe direction.
     */
    private int lastPosition = -1;
    /**
     * Swipe direction of the last scroll, used only to choose the slide analytics label in
     * onPageSelected.
     */
    private boolean slideLeft = true;
    /**
     * Set when the initial setCurrentItem moves away from item 0, so that programmatic selection
     * is not logged as a user swipe.
     */
    private boolean skipNextAnalytics = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_wallpaper_static_multi_detail);
        WindowHelper.setStatusBarTransparent(getWindow());
        ButterKnife.bind(this);
        // resId is the title of the wallpaper to show. Without it the activity finishes before any
        // view setup, payment attach or subscription happens, so none of the later teardown has
        // anything to release.
        resId = getIntent().getStringExtra("resId");
        if (TextUtils.isEmpty(resId)) {
            finish();
            return;
        }
        // The paging extras describe the caller's list. pageIndex is the last page already loaded,
        // because the next fetch from onPageSelected increments it first.
        pageIndex = getIntent().getIntExtra("pageIndex", 1);
        pageSize = getIntent().getIntExtra("pageSize", 20);
        fromSp = getIntent().getIntExtra("fromSp", AnalyticsConstants.SOURCE_DEFAULT);
        extraId = getIntent().getStringExtra("extraId");
        initList = getIntent().getParcelableArrayListExtra("initList");
        if (initList != null && !initList.isEmpty()) {
            // 根据resId把ViewPager移动到指定的item
            for (int i = 0; i < initList.size(); i++) {
                // Matching is by title. When no item matches, currentIndex stays 0 and the pager
                // opens at the first wallpaper.
                if (resId.equals(initList.get(i).title)) {
                    currentIndex = i;
                    break;
                }
            }
        }
        hasNext = getIntent().getBooleanExtra("hasNext", true);
        // Apply presenter used for type 1 in applyWallpaper and in the download listener; onResume
        // advances it.
        presenter = new WallpaperApplyHelper(this);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.data_loading));
        // payHelper reports its loading status back to onStatusChanged and dismiss, and it is
        // detached in onDestroy.
        payHelper = new PaymentManager();
        payHelper.attach(this);
        payHelper.setLoadingListener(this);

        if (NetworkUtils.isTranslucentSupported() && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {

        } else {
            // Pushes the toolbar below the transparent status bar by the bar's height. The cast
            // assumes the toolbar sits in a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.topMargin = WindowHelper.getStatusBarHeight(this);
            toolbar.setLayoutParams(layoutParams);
        }
        // The title shows the loading text until updateBeanHeader writes the first wallpaper's
        // subtitle.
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
        entranceSetDesktop.setOnClickListener(this);
        entranceSetLock.setOnClickListener(this);
        entranceSetTransparent.setOnClickListener(this);

        // The load state view stays transparent and non-clickable so it neither hides nor blocks
        // the pager. Retries call back to onRetryReloadAdapter or onRetryReloadPage.
        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);

        // Pre-fills the cache for the starting wallpaper. If it was downloaded before,
        // applyWallpaper can set it at once without downloading again.
        WallpaperItem bean = SubscribeUserStore.getInstance().findByTag(resId);
        if (bean != null) {
            beanCache.put(resId, bean);
        }

        detailPreviewView.setCallback(this);
        // Each page takes 0.8 of the width so the neighbours peek in, and the transformer scales
        // the non-selected pages with 0.9. One offscreen page is kept on each side.
        ultraViewPager.setMultiScreen(0.8f);
        ultraViewPager.setAutoMeasureHeight(true);
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        ultraViewPager.setPageTransformer(false, new CustomUltraScaleTransformer(0.9f));
        ultraViewPager.setOffscreenPageLimit(1);
        ultraViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The direction comes from comparing pixel offsets. For example, 120 followed by
                // 300 sets slideLeft to true, and 300 followed by 120 sets it to false. A zero
                // offset keeps the previous direction but still resets lastPosition.
                if (positionOffset != 0) {
                    if (lastPosition >= positionOffsetPixels) {
                        slideLeft = false;
                    } else if (lastPosition < positionOffsetPixels) {
                        slideLeft = true;
                    }
                }
                lastPosition = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // Ad placeholders are pages too, so when one is selected, resId becomes the
                // placeholder's title.
                WallpaperStaticBean bean = pagerAdapter.getWallpaper(currentIndex);
                resId = bean.title;

                // Each newly selected title is looked up in the store once and cached, so the set
                // buttons can tell whether its file is already present.
                if (beanCache.get(resId) == null) {
                    WallpaperItem item = SubscribeUserStore.getInstance().findByTag(resId);
                    if (item != null) {
                        beanCache.put(resId, item);
                    }
                }

                // Updates the title and buttons and reports a view event for every selection,
                // including the programmatic ones.
                updateBeanHeader(bean);
                AnalyticsConstants.reportEvent(bean.title, "", fromSp, -1, -1,
                        AnalyticsConstants.ACTION_VIEW, null,
                        bean.free ? AnalyticsConstants.STATE_FREE : AnalyticsConstants.STATE_PAID);
                // Reaching the last page while more exist triggers the next fetch. pageIndex goes
                // up first, so the request asks for the following page. For example, if the caller
                // had loaded page 2, page 3 is fetched.
                if (position == pagerAdapter.getCount() - 1 && hasNext) {
                    pageIndex++;
                    loadNextPage();
                }

                // A skipped selection only consumes the flag, so just the one programmatic jump
                // from initAdapter goes unlogged.
                if (skipNextAnalytics) {
                    skipNextAnalytics = false;
                } else if (slideLeft) {
                    Analytics.logEvent(context, 30000007,
                            context.getResources().getString(R.string.wallpaper_detail_slide_left));
                } else {
                    Analytics.logEvent(context, 30000007,
                            context.getResources().getString(R.string.wallpaper_detail_slide_right));
                }

                // The first selection does not go through a drag, so the idle handling is called
                // directly once, which starts the hint animation.
                if (firstPage) {
                    firstPage = false;
                    onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // 拖动时停止DIY提示动画，静止后重新播放
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    stopDiyHintAnimation();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Posted on mainHandler with a 200 ms delay, so onDestroy's
                    // removeCallbacksAndMessages drops it if the activity goes away first.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playDiyHintAnimation();
                        }

                    }, 200);
                }
            }
        });
        Analytics.logEvent(this, 30000007, getResources().getString(R.string.wallpaper_view));
        CvAnalysis.submitPageStartEvent(this, 98030210);
        // The adapter is built after the page listener is in place, so the initial setCurrentItem
        // in initAdapter reaches onPageSelected.
        initAdapter();

        if (activityHandler == null) {
            activityHandler = new ActivityHandler(this);
        }
        try {
            // The exit hint popup opens 300 ms later, anchored to the toolbar with a 10 dp offset.
            // Only the posting is inside the try; errors in the runnable itself are not caught
            // here.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    previewPopup = PopupHelper.showExitHint(context, toolbar, DisplayUtil.dip2px(AppGlobals.getContext(), 10.0f),
                            null);
                }

            }, 300);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // Every VipInfo event leads to removeAdsAfterVip, which changes the pager only when VIP
        // access is now present.
        vipSubscription = RxBus.getInstance().observe(VipInfo.class)
                .subscribe(new ResultCallback<VipInfo>() {
                    @Override
                    public void onResult(VipInfo result) {
                        removeAdsAfterVip();
                    }
                });
        timingRewardVideoView.setClickAnalyticResId(R.string.timing_reward_video_wallpaper_click);
        nativeAdBannerView.loadAd(9);
    }

    /**
     * Builds the pager either from the caller's list, with ads inserted, or as an empty adapter
     * followed by a single-item fetch. Both retry callbacks also land here, so a retry rebuilds
     * from initList again. The three click listeners are set after setAdapter in both branches.
     */
    private void initAdapter() {
        if (initList != null) {
            pagerAdapter = new StaticWallpaperDetailPagerAdapter(insertAdItems(initList, false));
            ultraViewPager.setAdapter(pagerAdapter);
            // currentIndex indexes initList. It still points at the same wallpaper after
            // insertAdItems, because no ad is placed before it. An index past the list leaves the
            // pager at 0, while the header still uses currentIndex.
            if (currentIndex < initList.size()) {
                if (currentIndex != 0)
                    skipNextAnalytics = true;   // 启动activity时，viewpager自动切换到其他item，但这里不应该统计
                ultraViewPager.setCurrentItem(currentIndex);
            }
            // Called directly so the title and buttons match the starting page even when no
            // selection event fires, for example when currentIndex is 0.
            updateBeanHeader(pagerAdapter.getWallpaper(currentIndex));
        } else {
            pagerAdapter = new StaticWallpaperDetailPagerAdapter(new ArrayList<WallpaperStaticBean>());
            ultraViewPager.setAdapter(pagerAdapter);
            loadSingleBean();
        }
        pagerAdapter.setItemClickListener(previewClickListener);
        pagerAdapter.setCommodityClickListener(recommendClickListener);
        pagerAdapter.setDiyClickListener(diyClickListener);
    }

    /**
     * Tapping the page picture opens the full-screen preview.
     */
    private StaticWallpaperDetailPagerAdapter.ItemClickListener previewClickListener = new StaticWallpaperDetailPagerAdapter.ItemClickListener() {
        @Override
        public void onItemClick() {
            Analytics.logEvent(context, 30000007,
                    getResources().getString(R.string.wallpaper_detail_click_pic_to_preview));
            showPreview(true);
        }
    };

    /**
     * Routes only the first commodity entry of the selected wallpaper; an empty list does nothing.
     */
    private StaticWallpaperDetailPagerAdapter.CommodityClickListener recommendClickListener = new StaticWallpaperDetailPagerAdapter.CommodityClickListener() {
        @Override
        public void onCommodityClick() {
            Analytics.logEvent(StaticWallpaperMultiDetailActivity.this, 30000007,
                    getResources().getString(R.string.wallpaper_detail_click_recommend));
            WallpaperStaticBean wallpaper = pagerAdapter.getWallpaper(currentIndex);
            if (wallpaper.commodityEnters.size() > 0) {
                CommodityEnterBean bean = wallpaper.commodityEnters.get(0);
                int type = CommodityTypes.GENERAL_RECOMMEND;
                // The title must parse as a long here, or parseLong throws from the click handler.
                // This local resId shadows the field.
                long resId = Long.parseLong(wallpaper.title);
                CommodityEnterRouter.route(StaticWallpaperMultiDetailActivity.this, type, resId, bean);
            }
        }
    };

    /**
     * Opens a maker screen by class name with FLAG_ACTIVITY_NEW_TASK, chosen from the bean's
     * numeric fields.
     */
    private StaticWallpaperDetailPagerAdapter.DiyClickListener diyClickListener = new StaticWallpaperDetailPagerAdapter.DiyClickListener() {
        @Override
        public void onDiyClick(WallpaperStaticBean bean) {
            Analytics.logEvent(StaticWallpaperMultiDetailActivity.this, 30000007,
                    getResources().getString(R.string.static_wallpaper_detail_click_diy));
            // Checked in order: a downloadCount of -999 opens the tile maker with no extras;
            // otherwise a commentCount of 80031 opens the album maker, and 80028 or 80029 opens
            // DiyMakeActivity. In both of those, downloadCount is passed as extra_temp_id. Any
            // other value only shows the not-supported toast.
            if ("-999".equals("" + bean.downloadCount)) {
                Intent tileIntent = new Intent();
                tileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                tileIntent.setClassName(AppGlobals.getContext(),
                        "com.dalneno.videopaper.diy.tile.DiyTileMakeActivity");
                ActivityLauncher.startActivitySafely(StaticWallpaperMultiDetailActivity.this, tileIntent);
            } else if (80031 == bean.commentCount) {
                Intent coolAlbum = new Intent();
                coolAlbum.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                coolAlbum.setClassName(AppGlobals.getContext(),
                        "com.dalneno.videopaper.diy.coolalbum.DiyCoolAlbumActivity");
                coolAlbum.putExtra("none_arg", 1);
                coolAlbum.putExtra("extra_temp_id", ("" + bean.downloadCount));
                ActivityLauncher.startActivitySafely(StaticWallpaperMultiDetailActivity.this, coolAlbum);
            } else if (80028 == bean.commentCount || 80029 == bean.commentCount) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName(AppGlobals.getContext(),
                        "com.dalneno.videopaper.activity.diymake.DiyMakeActivity");
                intent.putExtra("extra_temp_id", ("" + bean.downloadCount));

                intent.putExtra("extra_type", -1);
                ActivityLauncher.startActivitySafely(StaticWallpaperMultiDetailActivity.this, intent);
            } else {
                Toast.makeText(StaticWallpaperMultiDetailActivity.this, R.string.video_detail_no_support_diy_template_type,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * A null bean changes nothing. An ad placeholder, recognised by its tagInfo, gets an empty
     * title and hidden set buttons. A wallpaper gets its subtitle as the title, its thumbnail
     * loaded in the background for the preview view, and visible buttons.
     */
    private void updateBeanHeader(final WallpaperStaticBean bean) {
        if (bean != null) {
            if (bean.tagInfo != null) {
                ToolbarUtils.setToolbarTitle(toolbar, "");
                entranceLayout.setVisibility(View.INVISIBLE);
            } else {
                ToolbarUtils.setToolbarTitle(toolbar, bean.subtitle);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                        .loadImage(bean.thumbUrl, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS,
                                new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        // Only a successfully loaded bitmap replaces the preview
                                        // background; failure and cancel leave the old one in
                                        // place.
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

    /**
     * 从接口加载当前要显示的单个壁纸数据
     */
    private void loadSingleBean() {
        // The fetch runs on a TaskExecutor thread, and all view and adapter changes are posted
        // back to the main thread.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Response2<WallpaperStaticBean> response = ContentApi.fetchStaticWallpaperById(context, resId);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null response or missing page info changes nothing. Otherwise a failed
                        // request sets state 2, success without data sets state 3, and a loaded
                        // bean sets state 0 and fills the pager.
                        if (response != null && response.getPageInfo() != null) {
                            if (response.getPageInfo().isSuccess()) {
                                if (response.data != null) {
                                    WallpaperStaticBean item = response.data;
                                    List<WallpaperStaticBean> newList = new ArrayList<>();
                                    newList.add(item);

                                    loadStateView.setState(0);
                                    pagerAdapter.addWallpapers(newList);
                                    ultraViewPager.refresh();
                                    // The pager then gets a new adapter over just this one item.
                                    // The listeners are set again because a new adapter starts
                                    // without them. No ad placement happens on this path.
                                    pagerAdapter = new StaticWallpaperDetailPagerAdapter(newList);
                                    pagerAdapter.setItemClickListener(previewClickListener);
                                    pagerAdapter.setCommodityClickListener(recommendClickListener);
                                    pagerAdapter.setDiyClickListener(diyClickListener);
                                    ultraViewPager.setAdapter(pagerAdapter);
                                    // currentIndex is 0 on this path, since no initList was
                                    // matched, so the manual header update and view report below
                                    // run.
                                    if (currentIndex < pagerAdapter.getCount()) {
                                        ultraViewPager.setCurrentItem(currentIndex);
                                        // 本方法加载的只有一个Item，不会触发OnPageChangeListener，所以需要手动触发一下
                                        if (currentIndex == 0) {
                                            WallpaperStaticBean bean = pagerAdapter.getWallpaper(currentIndex);
                                            updateBeanHeader(bean);
                                            AnalyticsConstants.reportEvent(bean.title, "", fromSp, -1, -1,
                                                    AnalyticsConstants.ACTION_VIEW, null,
                                                    bean.free ? AnalyticsConstants.STATE_FREE : AnalyticsConstants.STATE_PAID);
                                            // The next list page is fetched only if the caller
                                            // said more exist. pageIndex is used as passed in,
                                            // with no increment first.
                                            if (hasNext) {
                                                loadNextPage();
                                            }
                                        }
                                    }
                                } else {
                                    loadStateView.setState(3);
                                }
                            } else {
                                loadStateView.setState(2);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows state 1, picks the query by fromSp on a background thread, then on the main thread
     * appends the new items with ad placeholders after the pages already shown and swaps in a new
     * adapter.
     */
    private void loadNextPage() {
        loadStateView.setState(1);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ListResult<WallpaperStaticBean> result;

                // Default and any unknown source share the plain list query; category, collection,
                // free, paid and topic each use their own query with the same pageIndex and
                // pageSize.
                if (AnalyticsConstants.SOURCE_DEFAULT == fromSp) {
                    result = ContentApi.fetchStaticWallpapers(context, pageIndex, pageSize);
                } else if (AnalyticsConstants.SOURCE_CATEGORY == fromSp) {
                    result = ContentApi.fetchCataWallpapers(context, pageIndex, pageSize);
                } else if (AnalyticsConstants.SOURCE_TAG == fromSp) {
                    result = ContentApi.fetchCollectionWallpapers(context, extraId, pageIndex, pageSize);
                } else if (AnalyticsConstants.SOURCE_FREE == fromSp) {
                    // The free and paid queries need an integer extraId. null becomes 0 and is
                    // written back to the field, and a non-numeric value makes parseInt throw on
                    // the worker thread.
                    extraId = extraId == null ? String.valueOf(0) : extraId;
                    result = ContentApi.fetchStaticWallpapers(context, true, Integer.parseInt(extraId), pageIndex,
                            pageSize);
                } else if (AnalyticsConstants.SOURCE_PAID == fromSp) {
                    extraId = extraId == null ? String.valueOf(0) : extraId;
                    result = ContentApi.fetchStaticWallpapers(context, false, Integer.parseInt(extraId), pageIndex,
                            pageSize);
                } else if (AnalyticsConstants.SOURCE_TOPIC == fromSp || AnalyticsConstants.SOURCE_TOPIC_EXTRA == fromSp) {
                    result = ContentApi.searchWallpapers(context, extraId, pageIndex, pageSize);
                } else {
                    result = ContentApi.fetchStaticWallpapers(context, pageIndex, pageSize);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result changes nothing. A failed request sets state 2, success
                        // without items sets state 3, and success with items sets state 0.
                        if (result != null && result.getPageInfo() != null) {
                            if (result.getPageInfo().isSuccess()) {
                                hasNext = result.getPaging().hasNext;
                                if (result.items != null) {
                                    if (pagerAdapter != null) {
                                        // The pages shown so far are kept as they are and only
                                        // the wallpapers new to the adapter get placeholders; the
                                        // new adapter replaces the old one. currentIndex is
                                        // restored afterwards.
                                        List<WallpaperStaticBean> newList = new ArrayList<WallpaperStaticBean>(pagerAdapter.getWallpapers());
                                        // shown marks where the old pages end. After
                                        // addWallpapers, the subList from shown to the end holds
                                        // just the new items. For example, with 25 pages shown and
                                        // 20 fetched, subList(25, 45) goes to insertAdItems.
                                        int shown = newList.size();
                                        pagerAdapter.addWallpapers(result.items);
                                        // isLoadMore is true, so every new item goes through ad
                                        // placement; the load-more branch never copies items aside
                                        // before currentIndex.
                                        newList.addAll(insertAdItems(pagerAdapter.getWallpapers().subList(shown, pagerAdapter.getWallpapers().size()), true));
                                        ultraViewPager.refresh();
                                        // The new adapter also gets the three click listeners
                                        // again before it is set on the pager.
                                        pagerAdapter = new StaticWallpaperDetailPagerAdapter(newList);
                                        pagerAdapter.setItemClickListener(previewClickListener);
                                        pagerAdapter.setCommodityClickListener(recommendClickListener);
                                        pagerAdapter.setDiyClickListener(diyClickListener);
                                        ultraViewPager.setAdapter(pagerAdapter);
                                        // A new adapter starts at position 0, so the selected page
                                        // is restored. At index 0 no selection change happens, so
                                        // the header is updated by hand.
                                        if (currentIndex < pagerAdapter.getCount()) {
                                            ultraViewPager.setCurrentItem(currentIndex);
                                            if (currentIndex == 0) {
                                                WallpaperStaticBean bean = pagerAdapter.getWallpaper(currentIndex);
                                                updateBeanHeader(bean);
                                            }
                                        }

                                    }
                                    loadStateView.setState(0);
                                } else {
                                    loadStateView.setState(3);
                                }
                            } else {
                                loadStateView.setState(2);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getThemeColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isStatusBarLight() {
        return false;
    }

    /**
     * Both retry paths rebuild the pager from scratch through initAdapter.
     */
    @Override
    public void onRetryReloadAdapter() {
        initAdapter();
    }

    @Override
    public void onRetryReloadPage() {
        initAdapter();
    }

    /**
     * type comes from the buttons: 0 for desktop, 1 for lock, 2 for transparent. The dialog's done
     * callback passes its own type to applyWallpaper.
     */
    private void showSetDialog(final int type) {
        diyDialog = UnlockDialogs.showSetActionDialog(this, type, resId, new UnlockDialogs.SetActionListener() {

            @Override
            public void onSetActionDone(int type) {
                applyWallpaper(type);
            }
        });
    }

    /**
     * If the wallpaper's file is already on disk, it is applied at once. Otherwise the permission,
     * payment and download path starts, and the download listener applies the file when it
     * finishes.
     */
    private void applyWallpaper(int type) {
        // A cached file with no cache entry for resId, or an empty path, makes this branch do
        // nothing.
        if (isVideoCached()) {
            WallpaperItem item = beanCache.get(resId);
            if (item != null) {
                String localPath = item.videoUrl;
                if (!TextUtils.isEmpty(localPath)) {
                    // Type 1 hands the item to the apply presenter, and type 2 to
                    // ForegroundPaperFacade. Any other type sets the file as the static wallpaper
                    // and turns the playlist off.
                    if (1 == type) {
                        presenter.start(this, null, new VideoSourceAdapter(item));
                    } else if (2 == type) {
                        ForegroundPaperFacade.applyPaper(this, item.videoId, item.videoUrl, 101);
                    } else {
                        StaticWallPaperActivity.setStaticWallpaper(context, localPath, true);
                        PlaylistHelper.setPlaylistEnabled(false);
                    }

                    // resId must parse as an integer for this event. A parse failure is only
                    // logged, and the wallpaper has already been applied.
                    try {
                        CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98030210,
                                1 == type ? 98030213 :
                                        2 == type ? 98030232 :
                                                98030212, Integer.parseInt(resId), 5);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }
        } else {
            checkStoragePermission(type);
        }
    }

    /**
     * Without write permission, this only asks for it or opens app settings, and returns without
     * downloading. With permission, a free wallpaper goes to the network check and a paid one to
     * payAndApply. VIP info is refreshed first when no user info is loaded.
     */
    private void checkStoragePermission(final int type) {
        boolean hasStoragePermission = PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The toast explains the need on every pre-M device as well, where no request follows.
        if (!hasStoragePermission) {
            ToastUtil2.showShortRes(R.string.video_detail_need_storage_permission);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (shouldShowRequestPermissionRationale(permissions[0])) {//如果没有该权限跳出提示框，并请求该权限
                    requestPermissions(permissions, 1001);
                } else {
                    // A stored preference for this permission that is false sends the user to app
                    // settings instead of asking again. Without such an entry, or with true, the
                    // system request is made.
                    if (SettingsStore.getInstance(AppGlobals.getContext()).getPreferences().contains(permissions[0])
                            && !SettingsStore.getInstance(AppGlobals.getContext()).getPreferences().getBoolean(permissions
                            [0], false)) {
                        PermissionUtil.openAppSettings(context, context.getPackageName());
                    } else {
                        requestPermissions(permissions, 1001);
                    }
                }
            }
        } else {
            // The wallpaper is read from the selected page at this moment; a null bean ends the
            // flow silently.
            final WallpaperStaticBean bean = pagerAdapter.getWallpaper(currentIndex);
            if (bean != null) {
                if (bean.free) {
                    checkNetworkBeforeDownload(type);
                } else {
                    // Without user info, VIP status is refreshed before querying payment, so a VIP
                    // user's unlock is seen by the query.
                    if (!LoginManager.getInstance().hasUserInfo()) {
                        VipConfigHelper.refreshVipInfo(context, new VipConfigHelper.Callback2() {
                            @Override
                            public void onRefreshed() {
                                payAndApply(type, bean);
                            }
                        });
                    } else {
                        payAndApply(type, bean);
                    }
                }
            }
        }
    }

    /**
     * Asks payHelper whether the wallpaper is already unlocked. A download URL in the answer is
     * stored in bean.description and the network check follows. Without a URL, the coin exchange
     * dialog or the buy dialog is shown. A null result does nothing.
     */
    private void payAndApply(final int type, final WallpaperStaticBean bean) {
        payHelper.setPayInfo(PayInfo.fromStaticWallpaper(bean));
        payHelper.queryPayInfo(
                new PaymentManager.QueryCallback() {
                    @Override
                    public void onResult(PayResult payResult) {
                        if (null != payResult) {
                            // Only an unlocked VIP wallpaper logs the VIP download event; the
                            // download itself follows for any URL.
                            if (bean.vip && !TextUtils.isEmpty(payResult.downloadUrl)) {
                                Analytics.logEvent(AppGlobals.getContext(), 30000031,
                                        AppGlobals.getContext().getResources().getString(R.string.wallpaper_vip_free_vip_download_success));
                            }
                            if (!TextUtils.isEmpty(payResult.downloadUrl)) {
                                bean.description = payResult.downloadUrl;
                                checkNetworkBeforeDownload(type);
                            } else {
                                // With the toggle on, the invite dialog's callbacks drive the
                                // outcome. Start goes to payForWallpaper, done closes the dialog
                                // and runs payAndApply again, and failure shows the coin shortage
                                // dialog.
                                if (GoldCoinConfig.isToggleOn("toggle_fee_wallpaper_coin_exchange")) {
                                    coinExchangeDialog = UnlockDialogs.showInviteDialog(StaticWallpaperMultiDetailActivity.this, type, 5
                                            , resId, "4", bean.getPriceValue(), new UnlockDialogs.InviteListener() {
                                                @Override
                                                public void onInviteStart(int type) {
                                                    payForWallpaper(type);
                                                }

                                                @Override
                                                public void onInviteDone(int type) {
                                                    // Re-querying after the exchange lets the URL branch
                                                    // above start the download.
                                                    coinExchangeDialog.dismiss();
                                                    payAndApply(type, bean);
                                                }

                                                @Override
                                                public void onInviteFailed(int type, int coin) {
                                                    progressDialog = new CoinLackDialog(StaticWallpaperMultiDetailActivity.this.context);
                                                    progressDialog.setCoinNeed(coin);
                                                    progressDialog.setCoinAvailable(coin - type);
                                                    try {
                                                        progressDialog.show();
                                                    } catch (Exception e) {
                                                        ErrorLogger.log(e);
                                                    }
                                                }
                                            });
                                } else {
                                    showBuyDialog(type);
                                }
                            }
                        }
                    }
                }, true);
    }

    /**
     * Called by payHelper. Status 1 and status 2 each pick a message. Any status shows the dialog
     * if it is hidden, keeping the previous message for other values.
     */
    @Override
    public void onStatusChanged(int status) {
        if (loadingDialog != null) {
            if (1 == status) {
                loadingDialog.setMessage(getResources().getString(R.string.data_loading));
            } else if (2 == status) {
                loadingDialog.setMessage(getResources().getString(R.string.common_calling_pay_page));
            }
            // Checked so repeated status changes update the message of the dialog already showing
            // instead of showing it again.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    @Override
    public void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds and shows the purchase dialog for the selected wallpaper. The confirm text holds the
     * price, and the extra link leads to VIP charging. Confirming starts payForWallpaper.
     */
    private void showBuyDialog(final int type) {
        final WallpaperStaticBean bean = pagerAdapter.getWallpaper(currentIndex);
        if (bean != null) {
            // The VIP price needs both a logged-in user and VIP status.
            final boolean vipPrice = LoginManager.getInstance().hasUserInfo() && AppPreferences.getInstance().isVip();
            Analytics.logEvent(AppGlobals.getContext(), 30000031,
                    AppGlobals.getContext().getResources().getString(R.string.wallpaper_pay_show_dialog));
            // The price shown is the base price times the VIP discount, or times 1.0, formatted to
            // two decimals. For example, a price of 6.0 with a 0.8 discount shows 4.8 formatted to
            // two places.
            double discount = vipPrice ? AppPreferences.getInstance().getVipDiscount() : 1.0;
            SpannableString buyConfirmContent = new SpannableString(context.getResources().getString(vipPrice ? R
                    .string.wallpaper_detail_vip_buy_now : R.string.wallpaper_detail_buy_now, ActivityLauncher
                    .formatPrice(discount * bean.getPriceValue(), 2)));// 保留小数点后两位
            // The span offsets are fixed character counts into the formatted text. Characters
            // before 4 (VIP text: 9) are black 14sp, and characters from 5 (VIP: 10) to the end
            // are red 16sp. Changing either string resource means changing these numbers too.
            buyConfirmContent.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, vipPrice ? 9 : 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            buyConfirmContent.setSpan(new AbsoluteSizeSpan(14, true), 0, vipPrice ? 9 : 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            buyConfirmContent.setSpan(new ForegroundColorSpan(Color.parseColor("#fc3a5f")), vipPrice ? 10 : 5, buyConfirmContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            buyConfirmContent.setSpan(new AbsoluteSizeSpan(16, true), vipPrice ? 10 : 5, buyConfirmContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // VIP-free wallpapers show the VIP-free text instead of the buy-VIP text, styled the
            // same way in red at 16sp.
            SpannableString buyVipContent = new SpannableString(context.getResources().getString(R.string.wallpaper_detail_buy_vip));
            if (bean.vip) {
                buyVipContent = new SpannableString(context.getResources().getString(R.string.wallpaper_detail_vip_free));
            }
            buyVipContent.setSpan(new ForegroundColorSpan(Color.parseColor("#fc3a5f")), 0, buyVipContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            buyVipContent.setSpan(new AbsoluteSizeSpan(16, true), 0, buyVipContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The extra link opens VIP charging at tab 1 for wallpapers that are not VIP-free, and
            // the plain charge page for VIP-free ones.
            final ConfirmDialog dialog = new ConfirmDialog(context,
                    context.getResources().getString(R.string.wallpaper_detail_charge_tip),
                    buyVipContent, context.getResources().getString(R.string.common_button_cancel),
                    buyConfirmContent, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!bean.vip) {
                        VipChargeActivity.startVipChargeAtTab(AppGlobals.getContext(), 1);
                        Analytics.logEvent(AppGlobals.getContext(), 30000007, R.string.static_wallpaper_detail_click_open_super_vip);          //开通VIP
                    } else {
                        VipChargeActivity.startVipCharge(AppGlobals.getContext());
                        Analytics.logEvent(AppGlobals.getContext(), 30000031, R.string.wallpaper_detail_click_buy_vip_for_free);          //开通VIP
                    }
                }
            });
            try {
                dialog.show();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            // Confirm starts payment with the same type. Cancel clears downloadTipShown, so the
            // next download asks about the network again.
            dialog.setCancelable(true);
            dialog.setButtonListener(new ConfirmDialog.ButtonListener() {
                @Override
                public void onConfirm(View v) {
                    Analytics.logEvent(AppGlobals.getContext(), 30000007, vipPrice ?
                            R.string.static_wallpaper_detail_click_buy_with_vip : R.string
                            .static_wallpaper_detail_click_buy_with_origin);
                    Analytics.logEvent(AppGlobals.getContext(), 30000031,
                            AppGlobals.getContext().getResources().getString(R.string.wallpaper_pay_show_dialog_click_confirm));
                    payForWallpaper(type);
                }

                @Override
                public void onCancel(View v) {
                    downloadTipShown = false;
                }
            });
        }
    }

    /**
     * Pays for the selected wallpaper. On success, the returned download URL goes into
     * bean.description and the network check follows. Pay start, success and failure are each
     * reported with the bean's free or paid state.
     */
    private void payForWallpaper(final int type) {
        final WallpaperStaticBean bean = pagerAdapter.getWallpaper(currentIndex);
        if (bean != null) {
            AnalyticsConstants.reportEvent(bean.title, "", fromSp, -1, -1,
                    AnalyticsConstants.ACTION_PAY_START, null, bean.free ? AnalyticsConstants.STATE_FREE :
                            AnalyticsConstants.STATE_PAID);
            payHelper.startPayment(PayInfo.fromStaticWallpaper(bean), new PaymentManager.PaymentCallback() {
                @Override
                public void onComplete(PayError error, PayResult result) {
                    // Only a null error together with a non-null result counts as success.
                    if (error == null && result != null) {
                        if (bean.vip && !TextUtils.isEmpty(result.downloadUrl)) {
                            Analytics.logEvent(AppGlobals.getContext(), 30000031,
                                    AppGlobals.getContext().getResources().getString(R.string.wallpaper_vip_free_vip_download_success));
                        } else {
                            Analytics.logEvent(AppGlobals.getContext(), 30000031,
                                    AppGlobals.getContext().getResources().getString(R.string.wallpaper_pay_success));
                            AnalyticsConstants.reportEvent(bean.title, "", fromSp, -1, -1,
                                    AnalyticsConstants.ACTION_PAY_SUCCESS, null,
                                    bean.free ? AnalyticsConstants.STATE_FREE : AnalyticsConstants.STATE_PAID);
                        }
                        // 支付成功后开始下载
                        bean.description = result.downloadUrl;
                        checkNetworkBeforeDownload(type);
                    } else {
                        // On failure, a non-empty error message is shown as a toast before the
                        // failure is reported.
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        AnalyticsConstants.reportEvent(bean.title, "", fromSp, -1, -1,
                                AnalyticsConstants.ACTION_PAY_FAIL, null,
                                bean.free ? AnalyticsConstants.STATE_FREE : AnalyticsConstants.STATE_PAID);
                    }
                }
            }, true);
        }
    }

    /**
     * Downloads straight away on Wi-Fi, or once the user has agreed to mobile data during this
     * activity. Otherwise it asks first.
     */
    private void checkNetworkBeforeDownload(final int type) {
        if (NetworkUtils.isWifiConnected(context) || downloadTipShown) {
            downloadWallpaper(type);
        } else {
            final ConfirmDialog dialog = new ConfirmDialog(context,
                    context.getResources().getString(R.string.static_wallpaper_detail_download_tip), null,
                    context.getResources().getString(R.string.video_detail_circle_play_dialog_not),
                    context.getResources().getString(R.string.video_detail_circle_play_dialog_putin));
            dialog.setCancelable(true);
            dialog.show();
            // Confirm remembers the choice and downloads; cancel forgets it, so the next download
            // asks again.
            dialog.setButtonListener(new ConfirmDialog.ButtonListener() {
                @Override
                public void onConfirm(View v) {
                    downloadTipShown = true;
                    downloadWallpaper(type);
                }

                @Override
                public void onCancel(View v) {
                    downloadTipShown = false;
                }
            });
        }
    }

    /**
     * Starts the static download for the current page and registers a listener on the shared
     * WallpaperDownloadManager. onTaskEnded reads currentIndex when it fires, while
     * onCurrentFinished applies the wallpaper whose download was started here.
     */
    private void downloadWallpaper(final int type) {
        // The click event needs resId as an integer. A parse failure is logged and the download
        // still proceeds.
        try {
            CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98030210,
                    98030211, Integer.parseInt(resId), 5);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // The event is posted with no payload before any bean check, so it goes out even when the
        // page has no wallpaper.
        EventBus.getInstance().post("event_download_add", null);
        final WallpaperStaticBean bean = pagerAdapter.getWallpaper(currentIndex);
        // resId is copied here, so onCurrentFinished applies the wallpaper that was actually
        // downloaded, even if the user pages away before it finishes.
        final String downloadResId = resId;
        if (bean != null) {
            AnalyticsConstants.reportEvent(bean.title, "", fromSp, -1, -1,
                    AnalyticsConstants.ACTION_DOWNLOAD, null,
                    bean.free ? AnalyticsConstants.STATE_FREE : AnalyticsConstants.STATE_PAID);
            WallpaperDownloadManager.getInstance(context).setListener(new WallpaperDownloadManager.DownloadResultListener() {
                @Override
                public void onVoiceSelected(boolean isSelected) {
                }

                @Override
                public void onCurrentFinished() {
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Looks in the cache first, then in the store, where the item written
                            // after downloadStatic below can be found.
                            WallpaperItem item = beanCache.get(downloadResId);
                            if (item == null) {
                                item = SubscribeUserStore.getInstance().findByTag(downloadResId);
                                if (item != null) {
                                    beanCache.put(downloadResId, item);
                                }
                            }
                            // Applies only if the item now points to an existing file. The type
                            // mapping matches applyWallpaper.
                            if (item != null && !TextUtils.isEmpty(item.videoUrl) && new File(item.videoUrl).exists()) {
                                // videoUrl of the stored item is the path written below: the
                                // static wallpaper directory plus the built file name.
                                String localPath = item.videoUrl;
                                if (1 == type) {
                                    presenter.start(StaticWallpaperMultiDetailActivity.this, null, new VideoSourceAdapter(item));
                                } else if (2 == type) {
                                    ForegroundPaperFacade.applyPaper(StaticWallpaperMultiDetailActivity.this, item.videoId, item.videoUrl, 101);
                                } else {
                                    StaticWallPaperActivity.setStaticWallpaper(context, localPath, true);
                                    PlaylistHelper.setPlaylistEnabled(false);
                                }
                                try {
                                    CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98030210,
                                            1 == type ? 98030213 :
                                                    2 == type ? 98030232 : 98030212, Integer
                                                    .parseInt(downloadResId), 5);
                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onTaskEnded(String taskKey) {
                    // The task key is split into parts. The first part is reported as the title,
                    // and the third equal to "1" marks it free. Only keys whose second part is 4
                    // are reported as a finished download. A non-numeric second part is caught and
                    // logged.
                    String[] split = FileNameBuilder.parseTaskKey(taskKey);
                    if (split != null) {
                        try {
                            if (4 == Integer.parseInt(split[1])) {
                                boolean isCurrentFree = "1".equals(split[2]);
                                AnalyticsConstants.reportEvent(split[0], "", fromSp, -1, -1,
                                        AnalyticsConstants.ACTION_DOWNLOAD_DONE, null,
                                        isCurrentFree ? AnalyticsConstants.STATE_FREE : AnalyticsConstants.STATE_PAID);
                            }
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                    // 将下载的视频保存到缓存中，为应用做准备
                    WallpaperStaticBean bean = pagerAdapter.getWallpaper(currentIndex);
                    // Unlike the apply path, this uses the page selected when the task ends, not
                    // the one the download started from.
                    if (bean != null) {
                        String dbKey = FileNameBuilder.buildFileKey(bean);
                        // Builds the task id for that page the same way the key is built and
                        // compares. Only a match caches the stored item under the current resId,
                        // so isVideoCached can find it.
                        if (FileNameBuilder.buildTaskId(FileNameBuilder.buildFileName(bean.title, bean.title.hashCode() +
                                ""), bean.title, dbKey, 4, bean.free).equals(taskKey)) {
                            if (beanCache.get(resId) == null) {
                                WallpaperItem item = SubscribeUserStore.getInstance().findByTag(resId);
                                if (item != null) {
                                    beanCache.put(resId, item);
                                }
                            }
                        }
                    }
                }
            });
            // The listener is set before the task id is prepared and the download started, so it
            // is in place for the finish callbacks.
            WallpaperDownloadManager.getInstance(context).prepareStaticTaskId(bean);
            WallpaperDownloadManager.getInstance(context).downloadStatic(bean);
            try {
                // Writes the stored item with the local path the download targets: the static
                // wallpaper directory plus a file name built from the title and its hashCode. The
                // cache lookups and isVideoCached later check this path for existence. Failures
                // are only logged.
                String fileName = FileNameBuilder.buildFileName(bean.title, bean.title.hashCode() +
                        "");
                WallpaperItem item = WallpaperItem.createStaticWallpaper(
                        bean.title, bean.thumbUrl, NativeHelper.getStaticWallpaperDir() + fileName, bean.subtitle);
                SubscribeUserStore.getInstance().update(item);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * A wallpaper counts as cached only when an item exists, its path is non-empty and the file is
     * on disk. A deleted file therefore leads to a fresh download.
     */
    private boolean isVideoCached() {
        WallpaperItem bean = beanCache.get(resId);
        return bean == null ? false : TextUtils.isEmpty(bean.videoUrl) ? false : new File(bean.videoUrl).exists();
    }

    /**
     * The entrance buttons map to showSetDialog types 0, 1 and 2. The preview button and
     * iv_preview both open the preview; each click also logs its own event.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.entrance_preview:
                showPreview(true);
                Analytics.logEvent(this, 30000007, getResources().getString(R.string
                        .wallpaper_detail_click_preview));
                break;
            case R.id.entrance_set_desktop:
                showSetDialog(0);
                Analytics.logEvent(this, 30000007,
                        getResources().getString(R.string.wallpaper_detail_click_set_desktop));
                break;
            case R.id.entrance_set_lock:
                showSetDialog(1);
                Analytics.logEvent(this, 30000007,
                        getResources().getString(R.string.wallpaper_detail_click_set_lock));
                break;
            case R.id.entrance_set_transparent:
                showSetDialog(2);
                Analytics.logEvent(this, 30000007,
                        getResources().getString(R.string.wallpaper_detail_click_set_transparent));
                break;
            case R.id.iv_preview:
                showPreview(true);
                Analytics.logEvent(this, 30000007, getResources().getString(R.string
                        .wallpaper_detail_click_pic_to_preview));
                break;
            default:
                break;
        }
    }

    /**
     * Resumes the apply presenter, payments, the native ad of the selected page if that page is an
     * ad, and the banner.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.advance();
        }
        if (payHelper != null) {
            payHelper.onResume();
        }
        forEachNativeAd(new NativeAdAction() {
            @Override
            public void onNativeAd(NativeAdItem adItem) {
                adItem.onResume();
            }
        });
        nativeAdBannerView.onResume();
    }

    /**
     * Pauses only the selected page's native ad and the banner; payments are paused in onStop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        forEachNativeAd(new NativeAdAction() {
            @Override
            public void onNativeAd(NativeAdItem adItem) {
                adItem.onPause();
            }
        });
        nativeAdBannerView.onPause();
    }

    /**
     * Releases the shared download manager, closes every dialog and popup that is still open,
     * drops pending handler work and the VIP subscription, and destroys all native ads in the
     * list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The download manager is a shared instance, so this releases it for everyone using it,
        // not just for this screen.
        WallpaperDownloadManager.getInstance(context).release();
        CvAnalysis.submitPageEndEvent(this, 98030210);
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        if (payHelper != null) {
            payHelper.detach();
        }
        // Drops pending posts on mainHandler, such as the hint restart, the exit popup and fetch
        // results, so none run after destruction.
        mainHandler.removeCallbacksAndMessages(null);
        if (previewPopup != null && previewPopup.isShowing()) {
            previewPopup.dismiss();
        }

        // Each dialog dismiss is guarded on its own, so one failure does not skip the rest of the
        // cleanup.
        try {
            if (diyDialog != null && diyDialog.isShowing()) {
                diyDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        try {
            if (coinExchangeDialog != null && coinExchangeDialog.isShowing()) {
                coinExchangeDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        if (vipSubscription != null && !vipSubscription.isUnsubscribed()) {
            vipSubscription.unsubscribe();
        }

        // Ads are destroyed before the adapter's presenter, while the adapter still holds the
        // list.
        if (pagerAdapter != null) {
            destroyNativeAds();
            pagerAdapter.destroyPresenter();
        }
        timingRewardVideoView.release();
    }

    /**
     * Payments pause on stop and resume in onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (payHelper != null) {
            payHelper.onPause();
        }
    }

    /**
     * Shows or hides the full-screen preview. Showing also sends a click event whose integer parse
     * of resId may fail; that failure is only logged.
     */
    private void showPreview(boolean show) {
        if (show) {
            detailPreviewView.setVisibility(View.VISIBLE);
            try {
                CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98030210,
                        98030214, Integer.parseInt(resId), 5);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } else {
            detailPreviewView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPreviewDismissed() {
        showPreview(false);
    }

    @Override
    public void onPreviewSetDesktop() {
        showSetDialog(0);
        Analytics.logEvent(this, 30000007, getResources().getString(R.string
                .wallpaper_detail_click_set_desktop_when_preview));
    }

    @Override
    public void onPreviewSetLock() {
        showSetDialog(1);
        Analytics.logEvent(this, 30000007, getResources().getString(R.string
                .wallpaper_detail_click_set_lock_when_preview));
    }

    @Override
    public void onPreviewStart() {

    }

    @Override
    public void onPreviewEnd() {

    }

    @Override
    public void onPreviewTap() {

    }

    /**
     * Back first closes an open preview and consumes the key. Only when the preview is hidden does
     * the activity handle it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && detailPreviewView.getVisibility() == View.VISIBLE) {
            showPreview(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Pulses the DIY button on the primary page. It scales to 1.2 around its centre for 300 ms,
     * then back with one reverse repeat, 600 ms in total. Message 1 after 1000 ms replays it,
     * looping until stopDiyHintAnimation removes the message. A page without a visible DIY button
     * ends the loop.
     */
    private void playDiyHintAnimation() {
        View pageView = pagerAdapter.getPrimaryView();
        if (pageView != null) {
            View view = pageView.findViewById(R.id.wallpaper_detail_diy_rl);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                ScaleAnimation sa = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                sa.setDuration(300);
                sa.setRepeatCount(1);
                sa.setRepeatMode(ScaleAnimation.REVERSE);
                sa.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        diyAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        diyAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.startAnimation(sa);
                // The 1000 ms delay leaves 400 ms of rest after the 600 ms pulse before the next
                // one.
                activityHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    /**
     * Clears a running pulse and removes any pending replay, so dragging stops the loop. The flag
     * is reset only when the view is found.
     */
    private void stopDiyHintAnimation() {
        if (diyAnimating) {
            View pageView = pagerAdapter.getPrimaryView();
            if (pageView != null) {
                View view = pageView.findViewById(R.id.wallpaper_detail_diy_rl);
                if (view != null) {
                    diyAnimating = false;
                    view.clearAnimation();
                }
            }
        }

        if (activityHandler != null) {
            activityHandler.removeMessages(1);
        }
    }

    /**
     * 将广告item根据策略插入到list数据源中
     */
    private List<WallpaperStaticBean> insertAdItems(List<WallpaperStaticBean> originItems,
                                                    boolean isLoadMore) {
        // Items before currentIndex are copied without ads. This keeps currentIndex pointing at
        // the same wallpaper after placement. From there on, an ad placeholder follows each
        // wallpaper whose adCount is a multiple of 3. On load-more only the new wallpapers come
        // in, and all of them go through the loop.
        if (AppPreferences.getInstance().hasVipAccess()) {       // 如果有VIP权限返回的原始列表不处理
            // VIP users get the list unchanged, with no placeholders.
            return originItems;
        }

        List<WallpaperStaticBean> items = new ArrayList<>();

        // initList is read only on the first build. That build happens from initAdapter, after
        // initList has been checked for null.
        if (!isLoadMore && currentIndex < initList.size()) {
            items.addAll(originItems.subList(0, currentIndex));
            originItems = originItems.subList(currentIndex, originItems.size());
        }
        int count = 0;
        for (WallpaperStaticBean bean : originItems) {
            count++;
            items.add(bean);
            int loadCount = items.size();
            // adCount counts from currentIndex, so the phase follows the selected page. With
            // currentIndex 0, sizes after wallpapers 1, 2 and 3 are 1, 2 and 4, giving adCount 2,
            // 3 and 5, so the first ad follows wallpaper 2 and then every second one. On
            // load-more, items starts empty, so a large currentIndex makes adCount negative;
            // Java's % still gives 0 for -3 or -6.
            int adCount = loadCount - currentIndex + 1;
            // An ad is added only when another item follows in originItems and that item has no
            // tagInfo, so the list never ends with an ad.
            if (adCount % 3 == 0 && originItems.size() >= count + 1 &&
                    originItems.get(count).tagInfo == null) {
                // The placeholder's title is the wallpaper's title written twice. Its NativeAdBean
                // tagInfo is what marks it as an ad for the adapter, updateBeanHeader and the ad
                // lifecycle methods.
                WallpaperStaticBean fakeBean = new WallpaperStaticBean();
                fakeBean.title = bean.title + bean.title;
                fakeBean.tagInfo = new NativeAdBean();
                items.add(fakeBean);
            }
        }

        return items;
    }

    //升级vip后删除广告
    private void removeAdsAfterVip() {
        // Destroys the ad of each placeholder and rebuilds the pager from the remaining
        // wallpapers. Ads before the selected page shift it left. For example, currentIndex 4 with
        // an ad at 2 becomes position 3, the same wallpaper.
        if (AppPreferences.getInstance().hasVipAccess()) {
            List<WallpaperStaticBean> items = new ArrayList<>();
            List<WallpaperStaticBean> wallpapers = pagerAdapter.getWallpapers();
            int removedBeforeCurPos = 0;
            for (int i = 0; i < wallpapers.size(); i++) {
                if (wallpapers.get(i).tagInfo instanceof NativeAdBean) {
                    NativeAdBean bean = (NativeAdBean) wallpapers.get(i).tagInfo;
                    if (bean.adItem != null) {
                        bean.adItem.destroy();
                    }
                    // Only ads strictly before the selected page move it; a selected ad page
                    // itself is not counted.
                    if (i < currentIndex) {
                        removedBeforeCurPos++;
                    }
                } else {
                    items.add(wallpapers.get(i));
                }
            }
            // The new adapter carries the same three listeners as the other rebuilds.
            ultraViewPager.refresh();
            pagerAdapter = new StaticWallpaperDetailPagerAdapter(items);
            pagerAdapter.setItemClickListener(previewClickListener);
            pagerAdapter.setCommodityClickListener(recommendClickListener);
            pagerAdapter.setDiyClickListener(diyClickListener);
            ultraViewPager.setAdapter(pagerAdapter);
            ultraViewPager.setCurrentItem(currentIndex - removedBeforeCurPos);
        }
    }

    /**
     * Only the selected page is visited. Its ad item gets the action if the page is a placeholder
     * with a loaded ad.
     */
    private void forEachNativeAd(NativeAdAction action) {
        if (currentIndex < pagerAdapter.getWallpapers().size()) {
            WallpaperStaticBean bean = pagerAdapter.getWallpaper(currentIndex);
            if (bean.tagInfo instanceof NativeAdBean) {
                NativeAdBean nativeAdBean = (NativeAdBean) bean.tagInfo;
                if (nativeAdBean.adItem != null) {
                    action.onNativeAd(nativeAdBean.adItem);
                }
            }
        }
    }

    /**
     * Unlike forEachNativeAd, this covers every placeholder in the list, so no loaded ad outlives
     * the activity.
     */
    private void destroyNativeAds() {
        List<WallpaperStaticBean> wallpapers = pagerAdapter.getWallpapers();
        for (WallpaperStaticBean wallpaper : wallpapers) {
            if (wallpaper.tagInfo instanceof NativeAdBean) {
                NativeAdBean nativeAdBean = (NativeAdBean) wallpaper.tagInfo;
                if (nativeAdBean.adItem != null) {
                    nativeAdBean.adItem.destroy();
                }
            }
        }
    }

    /**
     * 循环播放DIY提示动画
     */
    private static class ActivityHandler extends android.os.Handler {
        /**
         * Holds the activity weakly, so a pending replay does not keep a finished activity alive.
         * Once the activity is collected, the message is ignored.
         */
        private WeakReference<StaticWallpaperMultiDetailActivity> activityRef;

        ActivityHandler(StaticWallpaperMultiDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StaticWallpaperMultiDetailActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        activity.playDiyHintAnimation();
                        break;
                }
            }
        }
    }

    /**
     * Callback for forEachNativeAd, used to pass resume or pause to the selected page's ad item.
     */
    interface NativeAdAction {
        void onNativeAd(NativeAdItem adItem);
    }
}
