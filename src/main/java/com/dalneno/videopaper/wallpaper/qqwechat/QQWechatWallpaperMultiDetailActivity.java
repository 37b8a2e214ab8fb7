/*
 * Shows a swipeable, paged list of wallpaper items with a full-screen preview, and runs the chain
 * that ends with a wallpaper file downloaded and opened through WallpaperLauncher. The list comes
 * from the intent's initList; without one, it comes from a single detail request for resId.
 * Selecting the last page triggers loadMoreWallpapers, which fetches the next page from the list
 * API chosen by fromSource. Each reload builds a new pager adapter and sets the three click
 * listeners again, while currentPosition and resId track the selected page. For users without VIP
 * access, ad placeholder beans are mixed into the list, and a VipInfo event on the bus strips them
 * again.
 */
package com.dalneno.videopaper.wallpaper.qqwechat;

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
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.adsdk.dialog.ExchangeDownloadDialog;
import com.dalneno.adsdk.dialog.CoinLackDialog;
import com.dalneno.adsdk.dialog.RewardVideoUnlockDialog;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.bean.CommodityEnterBean;
import com.dalneno.corelib.bean.WallpaperQQWechatBean;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.corelib.widget.LoadingDialog;
import com.dalneno.videopaper.R;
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

import nordaria.common.ActivityLauncher;
import nordaria.common.NetworkUtils;
import nordaria.common.TaskExecutor;
import nordaria.common.FileNameBuilder;
import nordaria.common.ToastUtil2;
import nordaria.common.PermissionUtil;
import nordaria.common.DisplayUtil;
import nordaria.common.WindowHelper;

import nordaria.api4.ContentApi;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.bus.RxBus;
import nordaria.callback.ResultCallback;
import nordaria.comment.WallpaperDownloadManager;
import nordaria.core2.ListResult;
import nordaria.core2.Response2;
import nordaria.data.SubscribeUserStore;
import nordaria.dialog.ConfirmDialog;
import nordaria.event.EventBus;
import nordaria.image.ImageOptions;
import nordaria.log.ErrorLogger;
import nordaria.model.NativeAdBean;
import nordaria.popup.PopupHelper;
import nordaria.constant.ResourceType;
import nordaria.subscription.Subscription;
import nordaria.unlock.UnlockDialogs;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.dalneno.corelib.base.BaseAppCompatActivity;

public class QQWechatWallpaperMultiDetailActivity extends BaseAppCompatActivity
    implements View.OnClickListener, LoadStateView.OnRetryListener, DetailPreviewView.Callback,
    PaymentManager.LoadingListener {

    /**
     * Filled by the generated ViewBinder when onCreate calls ButterKnife.bind; each id must exist
     * in the content layout or binding fails.
     */
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.load_state_view) LoadStateView loadStateView;
    @Bind(R.id.entrance_layout) View entranceLayout;
    @Bind(R.id.entrance_preview) TextView entrancePreview; //预览
    @Bind(R.id.entrance_set_transparent) TextView entranceSetTransparent; //设为透明壁纸
    @Bind(R.id.detail_preview) DetailPreviewView detailPreviewView;
    @Bind(R.id.ultra_viewpager) UltraViewPager ultraViewPager;
    @Bind(R.id.banner_ad_view) NativeAdBannerView nativeAdBannerView;
    @Bind(R.id.timing_reward_video_view) TimingRewardVideoView timingRewardVideoView;//定时器&视频广告

    /**
     * Set to this activity in onCreate; the anonymous listeners use it for analytics, dialogs and
     * toasts.
     */
    private Context context;

    /**
     * Replaced with a new instance on each load, retry and ad removal rather than updated in
     * place. The preview, commodity and DIY listeners must be set again on every new instance.
     */
    private QQWechatWallpaperDetailPagerAdapter pagerAdapter;

    /**
     * These three dialogs are kept so onDestroy can dismiss them if they are still showing;
     * coinDialog is also dismissed from its own invite callback.
     */
    private RewardVideoUnlockDialog videoDialog;
    private ExchangeDownloadDialog coinDialog;
    private CoinLackDialog progressDialog;
    /**
     * Attached in onCreate with this activity as loading listener, given resume and pause from
     * onResume and onStop, and detached in onDestroy.
     */
    private PaymentManager paymentHelper;
    private LoadingDialog loadingDialog;
    private PopupWindow popupWindow;
    private Subscription busSubscription;

    /**
     * Created while the activity is built on the main thread, so results from TaskExecutor posted
     * through it run on the UI thread; onDestroy drops any pending callbacks.
     */
    private Handler mainHandler = new Handler();

    /**
     * Set once the user accepts the mobile-data download prompt, so later downloads skip the
     * prompt; cancelling that prompt or the buy dialog clears it again.
     */
    private boolean downloadTipShown = false;

    /**
     * Maps a wallpaper id (a bean's title) to its stored WallpaperItem from SubscribeUserStore. An
     * entry is added only when the store returns one, and isVideoCached and the open paths read it
     * for the current resId.
     */
    private HashMap<String, WallpaperItem> videoInfoCache = new HashMap<>();

    /**
     * Id of the wallpaper on the current page. It must be present in the intent and is overwritten
     * with the bean title on each page selection; it is also parsed as an int for CvAnalysis, with
     * parse failures only logged.
     */
    private String resId;
    /**
     * Paging for loadMoreWallpapers; onPageSelected raises pageIndex by one before each fetch.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    /**
     * Whether more pages exist; taken from the intent, then from each fetched page's paging info,
     * and it gates every loadMoreWallpapers call.
     */
    private boolean hasNext = true;
    private int currentPosition = 0;
    /**
     * Chooses which list API loadMoreWallpapers calls and is reported as a string in each
     * analytics event.
     */
    private int fromSource = AnalyticsConstants.SOURCE_DEFAULT;
    /**
     * Category id for SOURCE_CATEGORY, or a numeric id for SOURCE_QQ and SOURCE_WECHAT, where null
     * is replaced by "0".
     */
    private String extraId;
    /**
     * Holds the previous positionOffsetPixels, not a page index; comparing the new value against
     * it sets slidingLeft.
     */
    private int lastPosition = -1;
    /**
     * Picks the slide-left or slide-right analytics event in onPageSelected.
     */
    private boolean slidingLeft = true;
    /**
     * Set when the pager is moved in code to the starting page, so that selection is not logged as
     * a user slide.
     */
    private boolean suppressSlideEvent = false;
    /**
     * Created once in onCreate after the adapter; carries message 1, the repeating DIY hint pulse.
     */
    private WeakHandler weakHandler = null;
    /**
     * True between the start and end of a hint pulse; stopHintAnimation clears the view's
     * animation only while this is set.
     */
    private boolean hintAnimating = false;
    /**
     * Lets the first onPageSelected start the hint cycle as if the pager had just gone idle.
     */
    private boolean firstPageSelect = true;
    /**
     * Initial list from the intent; null makes initPagerAdapter load the single item for resId
     * instead.
     */
    private ArrayList<WallpaperQQWechatBean> wallpaperList;

    private QQWechatWallpaperDetailPagerAdapter.PreviewClickListener previewListener
        = new QQWechatWallpaperDetailPagerAdapter.PreviewClickListener() {
        // Tapping the picture on a page opens the same preview overlay as the preview entrance.
        @Override public void onPreviewClick() {
            Analytics.onEvent(context, 31000011,
                getResources().getString(R.string.wallpaper_detail_click_pic_to_preview));
            setPreviewVisible(true);
        }
    };

    private QQWechatWallpaperDetailPagerAdapter.CommodityClickListener recommendListener =
        new QQWechatWallpaperDetailPagerAdapter.CommodityClickListener() {

            // Uses only the first commodity entry of the current page's bean. The title is parsed
            // as the long resource id, so a non-numeric title throws here.
            @Override public void onCommodityClick() {
                Analytics.onEvent(QQWechatWallpaperMultiDetailActivity.this,
                    31000011,
                    getResources().getString(R.string.wallpaper_detail_click_recommend));
                WallpaperQQWechatBean bean = pagerAdapter.getBean(currentPosition);
                if (bean.commodityEnters.size() > 0) {
                    final CommodityEnterBean enterBean = bean.commodityEnters.get(0);

                    int resourceType = ResourceType.QQ_WECHAT;
                    long resourceId = Long.parseLong(bean.title);
                    CommodityEnterRouter.route(QQWechatWallpaperMultiDetailActivity.this,
                        resourceType, resourceId, enterBean);
                }
            }
        };

    private QQWechatWallpaperDetailPagerAdapter.DiyClickListener diyListener =
        new QQWechatWallpaperDetailPagerAdapter.DiyClickListener() {

            // Chooses an editor from fields of the bean. A downloadCount of -999 opens the tile
            // maker; otherwise commentCount 80031 opens the album maker, and 80028 or 80029 open
            // the general maker, both given downloadCount as extra_temp_id. Any other value shows
            // a not-supported toast. The checks run in this order, so a -999 downloadCount wins
            // over any commentCount. Targets are named by class string, so a renamed class fails
            // only at runtime.
            @Override
            public void onDiyClick(WallpaperQQWechatBean bean) {
                Analytics
                    .onEvent(QQWechatWallpaperMultiDetailActivity.this, 31000011,
                        getResources()
                            .getString(R.string.qq_wechat_wallpaper_detail_click_diy));
                // downloadCount is compared as text, so only the exact value -999 matches.
                if ("-999".equals("" + bean.downloadCount)) {
                    final Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClassName(AppGlobals.getContext(),
                        "com.dalneno.videopaper.diy.tile.DiyTileMakeActivity");
                    ActivityLauncher.startActivity(QQWechatWallpaperMultiDetailActivity.this, intent);
                } else if (80031 == bean.commentCount) {
                    final Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClassName(AppGlobals.getContext(),
                        "com.dalneno.videopaper.diy.coolalbum.DiyCoolAlbumActivity");
                    intent.putExtra("none_arg", 1);
                    intent.putExtra("extra_temp_id",
                        "" + bean.downloadCount);
                    ActivityLauncher.startActivity(QQWechatWallpaperMultiDetailActivity.this, intent);
                } else if (80028 == bean.commentCount || 80029 == bean.commentCount) {
                    final Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClassName(AppGlobals.getContext(),
                        "com.dalneno.videopaper.activity.diymake.DiyMakeActivity");
                    intent.putExtra("extra_temp_id",
                        "" + bean.downloadCount);
                    intent.putExtra("extra_type", -1);
                    ActivityLauncher.startActivity(QQWechatWallpaperMultiDetailActivity.this, intent);
                } else {
                    Toast.makeText(QQWechatWallpaperMultiDetailActivity.this,
                        R.string.video_detail_no_support_diy_template_type, Toast.LENGTH_SHORT)
                        .show();
                }
            }
        };

    /**
     * Reads the intent, sets up the toolbar, preview and pager, and then builds the first adapter.
     * ButterKnife.bind must follow setContentView. The page-change listener is registered before
     * initPagerAdapter so the initial setCurrentItem reaches it. Without a resId, the activity
     * finishes before any adapter exists.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_wallpaper_qqwechat_multi_detail);

        WindowHelper.setTranslucentStatusBar(getWindow());
        ButterKnife.bind(this);

        resId = getIntent().getStringExtra("resId");
        if (TextUtils.isEmpty(resId)) {
            finish();
            return;
        }

        pageIndex = getIntent().getIntExtra("pageIndex", 1);
        pageSize = getIntent().getIntExtra("pageSize", 20);
        fromSource = getIntent().getIntExtra("fromSp", AnalyticsConstants.SOURCE_DEFAULT);
        extraId = getIntent().getStringExtra("extraId");
        // Finds the starting page by matching resId against each title; with no match,
        // currentPosition stays 0.
        wallpaperList = getIntent().getParcelableArrayListExtra("initList");
        if (wallpaperList != null && !wallpaperList.isEmpty()) {
            for (int i = 0; i < wallpaperList.size(); i++) {
                if (resId.equals(wallpaperList.get(i).title)) {
                    currentPosition = i;
                    break;
                }
            }
        }
        // Defaults to true, so without the extra, selecting the last page still tries to fetch one
        // more.
        hasNext = getIntent().getBooleanExtra("hasNext", true);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.data_loading));

        // The payment helper is bound to this activity and reports loading through onStatusChanged
        // and dismiss.
        paymentHelper = new PaymentManager();
        paymentHelper.attach(this);
        paymentHelper.setLoadingListener(this);

        // Pushes the toolbar below the translucent status bar by the status bar height. The margin
        // is skipped only when needsToolbarMargin is true and the device runs KitKat.
        if (!NetworkUtils.needsToolbarMargin() || Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.topMargin = WindowHelper.getStatusBarHeight(this);
            toolbar.setLayoutParams(layoutParams);
        }

        ToolbarUtils.setToolbarTitle(toolbar, getString(R.string.loading_ing));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });

        entrancePreview.setOnClickListener(this);
        entranceSetTransparent.setOnClickListener(this);

        // The load-state view lets the pager show through, and its retry goes to onRetry or
        // onRetryReloadPage.
        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);

        // Seeds the cache for the starting item, so an already-downloaded file can be opened
        // without a new download.
        WallpaperItem wallpaperItem = SubscribeUserStore.getInstance().findByAuthor(resId);
        if (null != wallpaperItem) {
            videoInfoCache.put(resId, wallpaperItem);
        }

        detailPreviewView.getIvBg().setBackgroundResource(android.R.color.black);
        detailPreviewView.getIvBg().setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The preview reports close, set-transparent and the other events back through the
        // Callback methods below.
        detailPreviewView.setMode(1);
        detailPreviewView.setCallback(this);
        // Each page takes 80% of the width so its neighbours show at the edges, scaled by the
        // transformer. One page is kept alive on each side.
        ultraViewPager.setMultiScreen(0.8f);
        ultraViewPager.setAutoMeasureHeight(true);
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        ultraViewPager.setPageTransformer(false, new CustomUltraScaleTransformer(0.9f));
        ultraViewPager.setOffscreenPageLimit(1);

        ultraViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
                // Direction comes from whether the offset pixels shrank or grew since the last
                // callback. A zero offset leaves the flag alone but still updates lastPosition.
                // Example: 120 then 300 sets slidingLeft true, and 300 then 120 sets it false.
                if (positionOffset != 0) {
                    if (lastPosition >= positionOffsetPixels) {
                        slidingLeft = false;
                    } else if (lastPosition < positionOffsetPixels) {
                        slidingLeft = true;
                    }
                }
                lastPosition = positionOffsetPixels;
            }

            // Keeps resId and the cache in step with the newly selected page, refreshes the
            // toolbar and entrances, and reports a view event.
            @Override public void onPageSelected(int position) {
                currentPosition = position;
                WallpaperQQWechatBean bean = pagerAdapter.getBean(currentPosition);
                resId = bean.title;
                if (videoInfoCache.get(resId) == null) {
                    WallpaperItem wallpaperItem =
                        SubscribeUserStore.getInstance().findByAuthor(resId);
                    if (null != wallpaperItem) {
                        videoInfoCache.put(resId, wallpaperItem);
                    }
                }
                updateEntrance(bean);

                AnalyticsConstants.reportEvent(bean.title, 80026, String.valueOf(fromSource),
                    AnalyticsConstants.ACTION_VIEW, AnalyticsConstants.VALUE_NONE,
                    AnalyticsConstants.VALUE_NONE,
                    bean.free ? AnalyticsConstants.TYPE_FREE : AnalyticsConstants.TYPE_PAID);
                // Selecting the last page fetches the next one. pageIndex is raised first, so with
                // the default pageIndex 1 the request asks for page 2.
                if (position == pagerAdapter.getCount() - 1 && hasNext) {
                    pageIndex += 1;
                    loadMoreWallpapers();
                }

                // A programmatic jump only consumes the flag; every other selection logs a slide
                // in the direction tracked by onPageScrolled.
                if (suppressSlideEvent) {
                    suppressSlideEvent = false;
                } else {
                    if (slidingLeft) {
                        Analytics.onEvent(context, 31000011, context.getResources().getString
                            (R.string.wallpaper_detail_slide_left));
                    } else {
                        Analytics.onEvent(context, 31000011, context.getResources().getString
                            (R.string.wallpaper_detail_slide_right));
                    }
                }
                // Feeds an idle state into the first selection, so the DIY hint is scheduled
                // without waiting for a scroll to settle.
                if (firstPageSelect) {
                    firstPageSelect = false;
                    onPageScrollStateChanged(0);
                }
            }

            // Dragging cancels the pulse and its pending repeat; going idle schedules a new pulse
            // on mainHandler 200 ms later.
            @Override public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    stopHintAnimation();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override public void run() {
                            playHintAnimation();
                        }
                    }, 200);
                }
            }
        });

        Analytics.onEvent(this, 31000011,
            getResources().getString(R.string.wallpaper_view));
        CvAnalysis
            .submitPageStartEvent(this, 98030234);

        initPagerAdapter();

        if (weakHandler == null) {
            weakHandler = new WeakHandler(this);
        }
        try {
            // The exit hint popup is shown 300 ms later, anchored to the toolbar with 10 dp
            // converted to pixels, and is kept so onDestroy can dismiss it.
            mainHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    popupWindow = PopupHelper
                        .showExitHint(context, toolbar,
                            DisplayUtil.dip2px(AppGlobals.getContext(), 10.0f), null);
                }
            }, 300);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Any VipInfo event rebuilds the pager without ads; onDestroy ends the subscription.
        busSubscription =
            RxBus.getInstance().ofType(VipInfo.class).subscribe(new ResultCallback<VipInfo>() {
                @Override public void onResult(VipInfo vipInfo) {
                    rebuildWithoutAds();
                }
            });
        timingRewardVideoView.setClickAnalyticResId(R.string.timing_reward_video_wallpaper_click);
        nativeAdBannerView.loadAd(9);
    }

    /**
     * With an initial list, wraps it with ad placeholders and selects currentPosition. Without
     * one, starts with an empty adapter and requests the single item. Both retry callbacks also
     * call this, so a retry rebuilds from the intent list or refetches the item. Listeners are set
     * at the end on whichever adapter is current at that moment.
     */
    private void initPagerAdapter() {
        if (wallpaperList != null) {
            // Placeholders are only inserted after currentPosition, so that index still points at
            // the chosen item in the padded list.
            pagerAdapter =
                new QQWechatWallpaperDetailPagerAdapter(insertAdPlaceholders(wallpaperList, false));
            ultraViewPager.setAdapter(pagerAdapter);
            if (currentPosition < wallpaperList.size()) {
                // At position 0 the pager does not move, so there is no slide to suppress.
                if (currentPosition != 0) {
                    suppressSlideEvent = true;
                }
                ultraViewPager.setCurrentItem(currentPosition);
            }
            // Called directly so the toolbar and entrances match the starting page even when no
            // selection event fires.
            updateEntrance(pagerAdapter.getBean(currentPosition));
        } else {
            pagerAdapter = new QQWechatWallpaperDetailPagerAdapter(new ArrayList<>());
            ultraViewPager.setAdapter(pagerAdapter);
            loadSingleWallpaper();
        }
        pagerAdapter.setPreviewClickListener(previewListener);
        pagerAdapter.setCommodityClickListener(recommendListener);
        pagerAdapter.setDiyClickListener(diyListener);
    }

    /**
     * An ad placeholder bean (non-null tagInfo) clears the title and hides the entrances. A real
     * item shows its subtitle and loads its thumbnail as the preview background. A null bean
     * changes nothing.
     */
    private void updateEntrance(WallpaperQQWechatBean bean) {
        if (bean != null) {
            if (bean.tagInfo != null) {
                ToolbarUtils.setToolbarTitle(toolbar, "");
                entranceLayout.setVisibility(View.INVISIBLE);
            } else {
                ToolbarUtils.setToolbarTitle(toolbar, bean.subtitle);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                    .loadImage(bean.thumbUrl, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS,
                        new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                Bitmap loadedImage) {
                                // The image loads asynchronously, so both the bitmap and the
                                // preview view are checked before use.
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
     * Fetches the detail for resId on a TaskExecutor thread and applies it on the main thread
     * through mainHandler. On success it builds a one-item adapter and, at position 0, shows the
     * item, reports a view and then fetches more pages if hasNext. loadStateView gets 0 after
     * success, 3 when data is null and 2 when page info reports failure; a null response or page
     * info leaves the state as it was.
     */
    private void loadSingleWallpaper() {
        TaskExecutor.execute(new Runnable() {
            @Override public void run() {
                final Response2 response = ContentApi.getWallpaperDetail(resId);
                mainHandler.post(new Runnable() {
                    @Override public void run() {
                        if (response != null && response.getPageInfo() != null) {
                            if (response.getPageInfo().isSuccess()) {
                                if (response.data != null) {
                                    WallpaperQQWechatBean loaded = (WallpaperQQWechatBean) response.data;
                                    List<WallpaperQQWechatBean> list = new ArrayList<>();
                                    list.add(loaded);

                                    loadStateView.setState(0);

                                    pagerAdapter.addBeans(list);
                                    ultraViewPager.refresh();
                                    // A new adapter replaces the old one, so the three listeners
                                    // are set on it again before it is attached.
                                    pagerAdapter = new QQWechatWallpaperDetailPagerAdapter(list);
                                    pagerAdapter.setPreviewClickListener(previewListener);
                                    pagerAdapter.setCommodityClickListener(recommendListener);
                                    pagerAdapter.setDiyClickListener(diyListener);
                                    ultraViewPager.setAdapter(pagerAdapter);

                                    // With no initial list, currentPosition is still 0, so this
                                    // normally selects and reports the loaded item.
                                    if (currentPosition < pagerAdapter.getCount()) {
                                        ultraViewPager.setCurrentItem(currentPosition);
                                        if (currentPosition == 0) {
                                            WallpaperQQWechatBean bean =
                                                pagerAdapter.getBean(currentPosition);
                                            updateEntrance(bean);
                                            AnalyticsConstants.reportEvent(bean.title,
                                                80026,
                                                String.valueOf(
                                                    fromSource),
                                                AnalyticsConstants.ACTION_VIEW,
                                                AnalyticsConstants.VALUE_NONE,
                                                AnalyticsConstants.VALUE_NONE,
                                                bean.free ? AnalyticsConstants.TYPE_FREE
                                                    : AnalyticsConstants.TYPE_PAID);
                                            if (hasNext) {
                                                loadMoreWallpapers();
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
     * Shows load state 1, then fetches page pageIndex on a background thread from the API that
     * matches fromSource, with unknown sources using the default list. On the main thread, the new
     * items are appended after the shown ones and the adapter is rebuilt. The same state codes as
     * loadSingleWallpaper are used for success, empty and failure.
     */
    private void loadMoreWallpapers() {
        loadStateView.setState(1);
        TaskExecutor.execute(new Runnable() {
            @Override public void run() {
                final ListResult result;
                if (AnalyticsConstants.SOURCE_DEFAULT == fromSource) {
                    result = ContentApi.getDefaultList(pageIndex, pageSize);
                } else if (AnalyticsConstants.SOURCE_LATEST == fromSource) {
                    result = ContentApi.getLatestList(pageIndex, pageSize);
                } else if (AnalyticsConstants.SOURCE_CATEGORY == fromSource) {
                    result = ContentApi.getCategoryList(extraId, pageIndex, pageSize);
                } else if (AnalyticsConstants.SOURCE_QQ == fromSource) {
                    // extraId is parsed as an int; null becomes "0" and is stored back, so later
                    // pages reuse it.
                    extraId = extraId == null ? String.valueOf(0) : extraId;
                    result = ContentApi.getQQWechatList(true, Integer.parseInt(extraId), pageIndex, pageSize);
                } else if (AnalyticsConstants.SOURCE_WECHAT == fromSource) {
                    extraId = extraId == null ? String.valueOf(0) : extraId;
                    result = ContentApi.getQQWechatList(false, Integer.parseInt(extraId), pageIndex, pageSize);
                } else {
                    result = ContentApi.getDefaultList(pageIndex, pageSize);
                }
                mainHandler.post(new Runnable() {
                    @Override public void run() {
                        if (result != null && result.getPageInfo() != null) {
                            if (result.getPageInfo().isSuccess()) {
                                // hasNext is updated from paging before the items are checked, so
                                // an empty but successful page still ends or continues paging.
                                hasNext = result.getPaging().hasNext;
                                if (result.items != null) {
                                    if (null != pagerAdapter) {
                                        List<WallpaperQQWechatBean> beans = new ArrayList<>();
                                        // The pages shown so far are kept as they are, and only
                                        // the new items get placeholders.
                                        beans.addAll(pagerAdapter.getBeans());
                                        pagerAdapter.addBeans(result.items);
                                        // Beans taken from the old adapter already carry their
                                        // placeholders. Only the new page goes through
                                        // insertAdPlaceholders, with append true so the
                                        // before-currentPosition split is skipped.
                                        beans.addAll(insertAdPlaceholders(result.items, true));
                                        ultraViewPager.refresh();
                                        pagerAdapter = new QQWechatWallpaperDetailPagerAdapter(
                                                beans);
                                        pagerAdapter.setPreviewClickListener(previewListener);
                                        pagerAdapter.setCommodityClickListener(recommendListener);
                                        pagerAdapter.setDiyClickListener(diyListener);
                                        ultraViewPager.setAdapter(pagerAdapter);

                                        // Re-selects currentPosition on the new adapter; the
                                        // entrance is refreshed directly only at position 0.
                                        if (currentPosition < pagerAdapter.getCount()) {
                                            ultraViewPager.setCurrentItem(currentPosition);

                                            if (currentPosition == 0) {
                                                WallpaperQQWechatBean bean = pagerAdapter.getBean(currentPosition);
                                                updateEntrance(bean);
                                            }
                                        }
                                    }
                                    // State 0 is set whenever items came back, even if no adapter
                                    // existed to take them.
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

    @Override public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override public boolean isLightStatusBar() {
        return false;
    }

    /**
     * Rebuilds from the intent list, or refetches the single item when there was no list.
     */
    @Override public void onRetry() {
        initPagerAdapter();
    }

    /**
     * Same rebuild as onRetry.
     */
    @Override public void onRetryReloadPage() {
        initPagerAdapter();
    }

    /**
     * Opens the set-action dialog for resId, and applyVideoWallpaper runs only when the dialog
     * reports done. The dialog is kept so onDestroy can dismiss it.
     */
    private void showSetTransparentDialog() {
        videoDialog = UnlockDialogs
            .showSetActionDialog(this, 2, resId, new UnlockDialogs.SetActionListener() {
                @Override public void onSetActionDone(int resourceType) {
                    applyVideoWallpaper();
                }
            });
    }

    /**
     * If the file for resId is already on disk, opens it at once and logs the click. Otherwise
     * starts the permission, payment and download chain. resId is parsed inside the try, so a
     * non-numeric id only skips the analytics.
     */
    private void applyVideoWallpaper() {
        if (isVideoCached()) {
            WallpaperItem wallpaperItem = videoInfoCache.get(resId);
            if (null != wallpaperItem) {
                WallpaperLauncher.open(this, mainHandler, wallpaperItem.videoId,
                    wallpaperItem.videoUrl);
                try {
                    CvAnalysis
                        .submitClickEvent(AppGlobals.getContext(),
                            98030234,
                            98030237,
                            Integer.parseInt(resId), 33);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        } else {
            checkStoragePermission();
        }
    }

    /**
     * Without write permission, shows a toast and, on API 23 and up, either requests the
     * permission or opens the app settings page. Settings open when no rationale is due and the
     * settings store holds false under the permission name. With permission, free items download
     * at once and paid items go through payForWallpaper, after a VIP refresh when no user info is
     * held.
     */
    private void checkStoragePermission() {
        if (!PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtil2.showShortRes(R.string.video_detail_need_storage_permission);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] MULTI_PERMISSIONS =
                    { Manifest.permission.WRITE_EXTERNAL_STORAGE };
                if (shouldShowRequestPermissionRationale(MULTI_PERMISSIONS[0])) {
                    requestPermissions(MULTI_PERMISSIONS, 1001);
                } else {
                    // permission has been denied, judge if permission has been asked before
                    if (SettingsStore.getInstance(AppGlobals.getContext()).getPreferences()
                        .contains(MULTI_PERMISSIONS[0]) && !SettingsStore
                        .getInstance(AppGlobals.getContext()).getPreferences()
                        .getBoolean(MULTI_PERMISSIONS[0], false)) {
                        PermissionUtil.openAppSettings(context, context.getPackageName());
                    } else {
                        requestPermissions(MULTI_PERMISSIONS, 1001);
                    }
                }
            }
        } else {
            // Reads the bean at currentPosition when the chain runs, so it acts on whatever page
            // is selected at that moment.
            final WallpaperQQWechatBean bean = pagerAdapter.getBean(currentPosition);
            if (null != bean) {
                if (bean.free) {
                    downloadWithTip();
                } else {
                    if (!com.vellano.account.login.LoginManager.getInstance().hasUserInfo()) {
                        VipConfigHelper.refreshVipInfo(context, new VipConfigHelper.Callback2() {
                            @Override public void onRefreshed() {
                                payForWallpaper(bean);
                            }
                        });
                    } else {
                        payForWallpaper(bean);
                    }
                }
            }
        }
    }

    /**
     * Sets the pay info for this bean and queries it. A non-empty downloadUrl is stored in
     * bean.description and the download starts. Without one, the coin exchange dialog opens when
     * toggle_fee_wallpaper_coin_exchange is on; otherwise the buy dialog opens. A null result does
     * nothing.
     */
    private void payForWallpaper(final WallpaperQQWechatBean bean) {
        paymentHelper.setPayInfo(PayInfo.fromQQWechat(bean));
        paymentHelper.queryPayInfo(new PaymentManager.QueryCallback() {
            @Override public void onResult(PayResult result) {
                if (result != null) {
                    // The VIP download-success event is logged only for vip-flagged items that
                    // came back with a URL.
                    if (bean.vip && !TextUtils.isEmpty(result.downloadUrl)) {
                        Analytics.onEvent(AppGlobals.getContext(), 31000012,
                            AppGlobals.getContext().getResources().getString(R.string.wallpaper_vip_free_vip_download_success));
                    }

                    if (!TextUtils.isEmpty(result.downloadUrl)) {
                        bean.description = result.downloadUrl;
                        downloadWithTip();
                    } else {
                        if (GoldCoinConfig.isToggleOn(
                            "toggle_fee_wallpaper_coin_exchange")) {
                            coinDialog = UnlockDialogs
                                .showInviteDialog(QQWechatWallpaperMultiDetailActivity.this,
                                    2, 4, resId, "50",
                                    bean.getPriceValue(), new UnlockDialogs.InviteListener() {
                                        @Override
                                        public void onInviteStart(int resourceType) {
                                            // Starting the exchange runs the normal purchase flow
                                            // for the current bean.
                                            doPurchase();
                                        }

                                        @Override
                                        public void onInviteDone(int resourceType) {
                                            coinDialog.dismiss();
                                            // 金币购买完重新刷新下载信息
                                            payForWallpaper(bean);
                                        }

                                        @Override
                                        public void onInviteFailed(int totalAvail, int totalNeed) {
                                            progressDialog = new CoinLackDialog(context);
                                            progressDialog.setCoinNeed(totalNeed);
                                            progressDialog.setCoinAvailable(totalNeed - totalAvail);
                                            try {
                                                progressDialog.show();
                                            } catch (Exception e) {
                                                ErrorLogger.log(e);
                                            }
                                        }
                                    });
                        } else {
                            showBuyDialog();
                        }
                    }
                }
            }
        }, true);
    }

    /**
     * Called by PaymentManager. 1 sets the data-loading text, 2 the calling-pay-page text, and any
     * other value keeps the last text; the dialog is then shown if hidden. onDestroy nulls
     * loadingDialog, so later calls do nothing.
     */
    @Override public void onStatusChanged(int visible) {
        if (loadingDialog != null) {
            if (1 == visible) {
                loadingDialog.setMessage(getResources().getString(R.string.data_loading));
            } else if (2 == visible) {
                loadingDialog.setMessage(
                    getResources().getString(R.string.common_calling_pay_page));
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Hides the loading dialog if it is showing; does nothing after onDestroy has nulled it.
     */
    @Override public void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds a confirm dialog with a buy-now button and a VIP button for the current bean.
     * Logged-in VIP users see the price times their VIP discount, rounded to two places; others
     * see the full price. Example: price 6.0 with discount 0.8 shows 4.8.
     */
    private void showBuyDialog() {
        final WallpaperQQWechatBean bean = pagerAdapter.getBean(currentPosition);
        if (null != bean) {
            Analytics.onEvent(AppGlobals.getContext(), 31000012,
                AppGlobals.getContext().getResources()
                    .getString(R.string.wallpaper_pay_show_dialog));
            final boolean loginActive =
                com.vellano.account.login.LoginManager.getInstance().hasUserInfo();
            // Being VIP counts only with stored user info; without a login the discount stays 1.0.
            final boolean vip = loginActive && AppPreferences.getInstance().isVip();
            double discount = vip ? AppPreferences.getInstance().getVipDiscount() : 1.0;
            String buyNow = context.getResources().getString(
                vip ? R.string.wallpaper_detail_vip_buy_now
                    : R.string.wallpaper_detail_buy_now,
                ActivityLauncher.roundTo(discount * bean.getPriceValue(), 2));
            // The span offsets assume the formatted text has a 4-character label (9 for the VIP
            // version), then one separator, then the price. The label is drawn black at 14sp, and
            // from index 5 (or 10) to the end is drawn at 16sp in the accent colour. Both string
            // resources must keep those lengths.
            SpannableString buyNowSpan = new SpannableString(buyNow);
            buyNowSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0,
                vip ? 9 : 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            buyNowSpan
                .setSpan(new AbsoluteSizeSpan(14, true), 0,
                    vip ? 9 : 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            buyNowSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#fc3a5f")), vip ? 10 : 5,
                buyNowSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            buyNowSpan.setSpan(new AbsoluteSizeSpan(16, true), vip ? 10 : 5,
                buyNowSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString buyVip = new SpannableString(
                context.getResources().getString(R.string.wallpaper_detail_buy_vip));
            // Vip-flagged items show the VIP-free text instead of the buy-VIP text; either is
            // drawn fully in the accent colour at 16sp.
            if (bean.vip) {
                buyVip = new SpannableString(context.getResources().getString(R.string.wallpaper_detail_vip_free));
            }
            buyVip.setSpan(new ForegroundColorSpan(Color.parseColor("#fc3a5f")), 0,
                buyVip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            buyVip.setSpan(new AbsoluteSizeSpan(16, true), 0, buyVip.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ConfirmDialog dialog = new ConfirmDialog(context,
                context.getResources().getString(R.string.wallpaper_detail_charge_tip),
                buyVip,
                context.getResources().getString(R.string.common_button_cancel), buyNowSpan, true,
                new View.OnClickListener() {
                    // Non-vip items open the VIP charge page at tab 1; vip items open the default
                    // charge page.
                    @Override public void onClick(View v) {
                        if (!bean.vip) {
                            VipChargeActivity.startVipChargeAtTab(AppGlobals.getContext(), 1);
                            Analytics.onEvent(context, 31000011,
                                R.string.qq_wechat_wallpaper_detail_click_open_super_vip);
                        } else {
                            VipChargeActivity.startVipCharge(AppGlobals.getContext());
                            Analytics.onEvent(AppGlobals.getContext(), 31000012,
                                R.string.wallpaper_detail_click_buy_vip_for_free);
                        }
                    }
                });
            // show is wrapped so a failure, such as a window that is already gone, is only logged.
            // Cancelable and the button listener are set after showing.
            try {
                dialog.show();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            dialog.setCancelable(true);
            // Confirm logs which price the user saw and starts the purchase. Cancel clears
            // downloadTipShown, so the mobile-data prompt appears again.
            dialog.setButtonListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override public void onConfirm(View view) {
                    Analytics.onEvent(context,
                        31000011, vip ? R.string.qq_wechat_wallpaper_detail_click_buy_with_vip : R.string.qq_wechat_wallpaper_detail_click_buy_with_origin);
                    Analytics.onEvent(AppGlobals.getContext(), 31000012,
                        AppGlobals.getContext()
                            .getResources()
                            .getString(R.string.wallpaper_pay_show_dialog_click_confirm));
                    doPurchase();
                }

                @Override public void onCancel(View view) {
                    downloadTipShown = false;
                }
            });
        }
    }

    /**
     * Re-reads the bean at currentPosition, reports a buy click and starts payment. On success,
     * the download URL is stored in bean.description and the download begins. On failure, a toast
     * shows any error message and a pay-fail event is reported.
     */
    private void doPurchase() {
        final WallpaperQQWechatBean bean = pagerAdapter.getBean(currentPosition);
        if (null != bean) {
            AnalyticsConstants.reportEvent(bean.title, 80026, String.valueOf(fromSource),
                AnalyticsConstants.ACTION_BUY_CLICK, AnalyticsConstants.VALUE_NONE,
                AnalyticsConstants.VALUE_NONE,
                bean.free ? AnalyticsConstants.TYPE_FREE : AnalyticsConstants.TYPE_PAID);
            paymentHelper.startPayment(PayInfo.fromQQWechat(bean), new PaymentManager.PaymentCallback() {
                @Override
                public void onComplete(PayError error, PayResult result) {
                    if (error == null && result != null) {
                        if (bean.vip && !TextUtils.isEmpty(result.downloadUrl)) {
                            Analytics.onEvent(AppGlobals.getContext(), 31000012,
                                AppGlobals.getContext().getResources().getString(R.string.wallpaper_vip_free_vip_download_success));
                        } else {
                            Analytics.onEvent(AppGlobals.getContext(), 31000012,
                                AppGlobals.getContext().getResources().getString(R.string.wallpaper_pay_success));
                        }
                        AnalyticsConstants.reportEvent(bean.title, 80026,
                            String.valueOf(fromSource), AnalyticsConstants.ACTION_PAY_SUCCESS,
                            AnalyticsConstants.VALUE_NONE, AnalyticsConstants.VALUE_NONE,
                            bean.free ? AnalyticsConstants.TYPE_FREE : AnalyticsConstants.TYPE_PAID);

                        bean.description = result.downloadUrl;
                        downloadWithTip();
                    } else {
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            Toast.makeText(context, error.getMessage(),
                                Toast.LENGTH_SHORT).show();
                        }
                        AnalyticsConstants.reportEvent(bean.title, 80026,
                            String.valueOf(fromSource), AnalyticsConstants.ACTION_PAY_FAIL,
                            AnalyticsConstants.VALUE_NONE, AnalyticsConstants.VALUE_NONE,
                            bean.free ? AnalyticsConstants.TYPE_FREE : AnalyticsConstants.TYPE_PAID);
                    }
                }
            }, true);
        }
    }

    /**
     * On Wi-Fi, or once the user has accepted the prompt, downloads straight away; otherwise it
     * asks first and downloads only on confirm.
     */
    private void downloadWithTip() {
        if (NetworkUtils.isWifiConnected(context) || downloadTipShown) {
            startDownload();
        } else {
            ConfirmDialog dialog = new ConfirmDialog(context, context.getResources().getString(
                R.string.static_wallpaper_detail_download_tip), null, context.getResources()
                .getString(R.string.video_detail_circle_play_dialog_not), context.getResources()
                .getString(
                    R.string.video_detail_circle_play_dialog_putin));
            dialog.setCancelable(true);
            dialog.show();
            dialog.setButtonListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override public void onConfirm(View view) {
                    downloadTipShown = true;
                    startDownload();
                }

                @Override public void onCancel(View view) {
                    downloadTipShown = false;
                }
            });
        }
    }

    /**
     * Logs the download and registers a result listener on the shared download manager. It then
     * queues the current bean and records it in SubscribeUserStore with its local path, so
     * findByAuthor can find it later. Nothing after the first analytics call runs if no bean is
     * selected.
     */
    private void startDownload() {
        try {
            CvAnalysis.submitClickEvent(AppGlobals.getContext(),
                98030234,
                98030235,
                Integer.parseInt(resId), 33);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Broadcasts event_download_add before the download is queued.
        EventBus.getInstance().post("event_download_add", null);
        WallpaperQQWechatBean bean = pagerAdapter.getBean(currentPosition);
        if (null != bean) {
            AnalyticsConstants.reportEvent(bean.title, 80026, String.valueOf(fromSource),
                AnalyticsConstants.ACTION_DOWNLOAD, AnalyticsConstants.VALUE_NONE,
                AnalyticsConstants.VALUE_NONE,
                bean.free ? AnalyticsConstants.TYPE_FREE : AnalyticsConstants.TYPE_PAID);

            WallpaperDownloadManager.getInstance(context)
                .setListener(new WallpaperDownloadManager.DownloadResultListener() {
                    @Override
                    public void onTaskEnded(String taskId) {
                        // Task ids split into fields: [0] is the wallpaper id, [1] the resource
                        // type and [2] "1" for free. Only type 80026 is reported as done, and bad
                        // fields are only logged.
                        String[] fields = FileNameBuilder.splitFields(taskId);
                        if (null != fields) {
                            try {
                                if (80026 == Integer.parseInt(fields[1])) {
                                    boolean free = "1".equals(fields[2]);
                                    AnalyticsConstants.reportEvent(fields[0], 80026,
                                        String.valueOf(fromSource),
                                        AnalyticsConstants.ACTION_DOWNLOAD_DONE,
                                        AnalyticsConstants.VALUE_NONE, AnalyticsConstants.VALUE_NONE,
                                        free ? AnalyticsConstants.TYPE_FREE : AnalyticsConstants.TYPE_PAID);
                                }
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }
                        // Rebuilds the task id of the page now shown and, if it matches the ended
                        // task, caches the stored item so onCurrentFinished can open it. If the
                        // user has swiped to another page, the ids differ and nothing is cached.
                        WallpaperQQWechatBean bean = pagerAdapter.getBean(currentPosition);
                        if (bean != null) {
                            String suffix = FileNameBuilder.buildSuffix(bean);
                            String fileName = FileNameBuilder
                                .buildFileName(bean.title, bean.badgeText);
                            String curTaskId = FileNameBuilder
                                .buildTaskId(fileName, bean.title, suffix,
                                    80026, bean.free);
                            if (curTaskId.equals(taskId) &&
                                videoInfoCache.get(resId) == null) {
                                WallpaperItem wallpaperItem =
                                    SubscribeUserStore.getInstance().findByAuthor(resId);
                                if (null != wallpaperItem) {
                                    videoInfoCache.put(resId, wallpaperItem);
                                }
                            }
                        }
                    }

                    @Override
                    public void onCurrentFinished() {
                        // Runs on the main thread; opens the file only when the cache has an item
                        // for resId and the file or its .zip exists.
                        AppGlobals.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                WallpaperItem wallpaperItem = videoInfoCache.get(resId);
                                if (null != wallpaperItem) {
                                    if (isVideoCached()) {
                                        WallpaperLauncher.open(QQWechatWallpaperMultiDetailActivity.this, mainHandler,
                                            wallpaperItem.videoId, wallpaperItem.videoUrl);
                                        try {
                                            CvAnalysis.submitClickEvent(
                                                    AppGlobals.getContext(),
                                                    98030234,
                                                    98030237,
                                                    Integer.parseInt(resId), 33);
                                        } catch (Exception e) {
                                            ErrorLogger.log(e);
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onVoiceSelected(boolean selected) {
                    }
                });

            WallpaperDownloadManager.getInstance(context).prepareQQWechatTaskId(bean);
            WallpaperDownloadManager.getInstance(context).downloadQQWechat(bean);

            // The stored path is the directory from NativeHelper plus the same buildFileName
            // result used for the task id in onTaskEnded. Failures are logged and do not stop the
            // download.
            try {
                String fileName = FileNameBuilder.buildFileName(bean.title, bean.badgeText);
                WallpaperItem wallpaperItem =
                    WallpaperItem.createQQWechatWallpaper(bean.title, bean.badgeText, bean.thumbUrl,
                        NativeHelper.getQQWechatWallpaperDir() + fileName, bean.subtitle);
                SubscribeUserStore.getInstance().update(wallpaperItem);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * True only if the cache holds an item for resId with a non-empty videoUrl, and that path or
     * the same path plus .zip exists. Example: videoUrl /x/a.mp4 counts if /x/a.mp4 or
     * /x/a.mp4.zip is on disk.
     */
    private boolean isVideoCached() {
        boolean isVIdeoCached = true;
        WallpaperItem wallpaperItem = videoInfoCache.get(resId);
        if (null != wallpaperItem) {
            if (TextUtils.isEmpty(wallpaperItem.videoUrl)) {
                isVIdeoCached = false;
            } else {
                File file = new File(wallpaperItem.videoUrl);
                File zipFile = new File(wallpaperItem.videoUrl + ".zip");
                if (!file.exists() && !zipFile.exists()) {
                    isVIdeoCached = false;
                }
            }
        } else {
            isVIdeoCached = false;
        }
        return isVIdeoCached;
    }

    /**
     * The preview entrance and the picture tap both open the preview; the set-transparent entrance
     * opens the action dialog. Each also logs its own click event.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.entrance_preview:
                setPreviewVisible(true);
                Analytics.onEvent(this, 31000011,
                    getResources().getString(R.string.wallpaper_detail_click_preview));
                break;
            case R.id.entrance_set_transparent:
                showSetTransparentDialog();
                Analytics.onEvent(this, 31000011,
                    getResources().getString(R.string.wallpaper_detail_click_set_transparent));
                break;
            case R.id.iv_preview:
                setPreviewVisible(true);
                Analytics.onEvent(this, 31000011,
                    getResources().getString(R.string.wallpaper_detail_click_pic_to_preview));
                break;
            default:
                break;
        }
    }

    /**
     * Resumes the payment helper, the ad item if the current page is an ad placeholder, and the
     * banner ad.
     */
    @Override protected void onResume() {
        super.onResume();
        if (paymentHelper != null) {
            paymentHelper.onResume();
        }
        applyToCurrentNativeAd(new NativeAdAction() {
            @Override public void perform(NativeAdItem item) {
                item.onResume();
            }
        });
        nativeAdBannerView.onResume();
    }

    /**
     * Pauses the current page's ad item and the banner; the payment helper is paused in onStop
     * instead.
     */
    @Override protected void onPause() {
        super.onPause();
        applyToCurrentNativeAd(new NativeAdAction() {
            @Override public void perform(NativeAdItem item) {
                item.onPause();
            }
        });
        nativeAdBannerView.onPause();
    }

    /**
     * Drops pending handler work first, so no delayed runnable runs against the destroyed
     * activity. It then releases the download manager, dialogs and bus subscription, and finally
     * the ad items, the adapter's presenter and the reward view. Each dialog dismiss has its own
     * try, so one failure does not stop the rest.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
        if (weakHandler != null) {
            weakHandler.removeCallbacksAndMessages(null);
        }
        WallpaperDownloadManager.getInstance(context).release();
        CvAnalysis.submitPageEndEvent(this, 98030234);
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        if (null != paymentHelper) {
            paymentHelper.detach();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        try {
            if (null != videoDialog && videoDialog.isShowing()) {
                videoDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        try {
            if (null != coinDialog && coinDialog.isShowing()) {
                coinDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        try {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        if (null != busSubscription && !busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
        // the adapter is never created when the activity finishes early in onCreate
        if (pagerAdapter != null) {
            destroyNativeAds();
            pagerAdapter.releasePresenter();
        }
        timingRewardVideoView.release();
    }

    /**
     * Pausing payment on stop matches the resume in onResume, so payment is not paused while the
     * activity is only partly covered.
     */
    @Override protected void onStop() {
        super.onStop();

        if (paymentHelper != null) {
            paymentHelper.onPause();
        }
    }

    /**
     * Showing the preview also reports a preview click to CvAnalysis, with a non-numeric resId
     * only logged; hiding it reports nothing.
     */
    private void setPreviewVisible(boolean visible) {
        if (visible) {
            detailPreviewView.setVisibility(View.VISIBLE);
            try {
                CvAnalysis.submitClickEvent(
                    AppGlobals.getContext(),
                    98030234,
                    98030236,
                    Integer.parseInt(resId),
                    33);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } else {
            detailPreviewView.setVisibility(View.GONE);
        }
    }

    @Override public void onPreviewClose() {
        setPreviewVisible(false);
    }

    @Override public void onPreviewOpen() {

    }

    @Override public void onPreviewPressed() {

    }

    @Override public void onPreviewSetTransparent() {
        showSetTransparentDialog();
        Analytics.onEvent(this, 31000011,
            getResources().getString(
                R.string.wallpaper_detail_click_set_transparent_when_preview));
    }

    @Override public void onPreviewScaleStart() {

    }

    @Override public void onPreviewScaleEnd() {

    }

    /**
     * Back closes a visible preview and consumes the key; otherwise normal back handling runs.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && detailPreviewView.getVisibility() == View.VISIBLE) {
            setPreviewVisible(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the activity weakly so queued hint messages do not keep it in memory. Message 1 plays
     * the hint; other values are ignored, as are messages that arrive after the activity is gone.
     */
    private static class WeakHandler extends Handler {

        private WeakReference<QQWechatWallpaperMultiDetailActivity> activityReference;

        WeakHandler(QQWechatWallpaperMultiDetailActivity activity) {
            this.activityReference = new WeakReference<>(activity);
        }

        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QQWechatWallpaperMultiDetailActivity activity = activityReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    activity.playHintAnimation();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Pulses the DIY button on the page in view: it scales to 120% around its centre over 300 ms
     * and back, 600 ms in all. It then schedules the next pulse 1000 ms after the start through
     * weakHandler, which leaves 400 ms at rest. The cycle ends when stopHintAnimation removes the
     * message or the page has no visible DIY view.
     */
    private void playHintAnimation() {
        View primaryItem = pagerAdapter.getPrimaryItem();
        if (primaryItem != null) {
            View diyView = primaryItem
                .findViewById(R.id.wallpaper_detail_diy_rl);
            if (diyView != null && diyView.getVisibility() == View.VISIBLE) {
                ScaleAnimation animation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(300);
                animation.setRepeatCount(1);
                animation.setRepeatMode(Animation.REVERSE);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        hintAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        hintAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                diyView.startAnimation(animation);

                // repeat the hint pulse while the page stays idle
                weakHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    /**
     * Clears the view's animation only while a pulse is running, but always drops a pending repeat
     * message.
     */
    private void stopHintAnimation() {
        if (hintAnimating) {
            View primaryItem = pagerAdapter.getPrimaryItem();
            if (primaryItem != null) {
                View diyView = primaryItem
                        .findViewById(R.id.wallpaper_detail_diy_rl);
                if (diyView != null) {
                    hintAnimating = false;
                    diyView.clearAnimation();
                }
            }
        }
        if (weakHandler != null) {
            weakHandler.removeMessages(1);
        }
    }

    /**
     * Action run on the current page's ad item by applyToCurrentNativeAd, used to forward
     * lifecycle calls.
     */
    interface NativeAdAction {
        void perform(NativeAdItem nativeAdItem);
    }

    // for users without VIP access, inserts a native ad placeholder bean every few items
    private List<WallpaperQQWechatBean> insertAdPlaceholders(List<WallpaperQQWechatBean> list, boolean append) {
        // With VIP access, the input list is returned unchanged.
        if (AppPreferences.getInstance().hasVipAccess()) {
            return list;
        }
        List<WallpaperQQWechatBean> result = new ArrayList<>();
        // On the first build, items before currentPosition are copied as they are, so the selected
        // item keeps its index; appended pages skip this split.
        if (!append && currentPosition < wallpaperList.size()) {
            result.addAll(list.subList(0, currentPosition));
            list = list.subList(currentPosition, list.size());
        }
        int index = 0;
        for (WallpaperQQWechatBean bean : list) {
            index++;
            result.add(bean);
            // A placeholder follows the bean when result.size() - currentPosition + 1 is a
            // multiple of 3 and the next input item exists and is not itself tagged. Example with
            // currentPosition 0: after the 2nd item the size is 2, and 2 + 1 = 3, so an ad goes at
            // index 2; after the 4th item one goes at index 5, leaving two items between ads. The
            // last item is never followed by an ad.
            if ((result.size() - currentPosition + 1) % 3 == 0 && list.size() >= index + 1 && list.get(index).tagInfo == null) {
                WallpaperQQWechatBean wallpaperQQWechatBean = new WallpaperQQWechatBean();
                // The placeholder's title is the preceding item's title written twice, and its
                // NativeAdBean tagInfo marks it as an ad.
                wallpaperQQWechatBean.title = bean.title + bean.title;
                wallpaperQQWechatBean.tagInfo = new NativeAdBean();
                result.add(wallpaperQQWechatBean);
            }
        }
        return result;
    }

    /**
     * Acts only once the user has VIP access. It drops every ad placeholder, destroying loaded ad
     * items, and counts how many sat before currentPosition so the same wallpaper stays selected.
     * Example: ads at 2 and 5 with currentPosition 6 give remove 2, so the wallpaper is reselected
     * at 4.
     */
    private void rebuildWithoutAds() {
        if (!AppPreferences.getInstance().hasVipAccess()) return;
        List<WallpaperQQWechatBean> wallpaperBeanList = new ArrayList<>();
        List<WallpaperQQWechatBean> beans = pagerAdapter.getBeans();
        int remove = 0;
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).tagInfo instanceof NativeAdBean) {
                NativeAdBean nativeAdBean = (NativeAdBean) beans.get(i).tagInfo;
                if (nativeAdBean.adItem != null) {
                    nativeAdBean.adItem.destroy();
                }
                if (i < currentPosition) remove++;
            } else {
                wallpaperBeanList.add(beans.get(i));
            }
        }
        ultraViewPager.refresh();
        pagerAdapter = new QQWechatWallpaperDetailPagerAdapter(wallpaperBeanList);
        pagerAdapter.setPreviewClickListener(previewListener);
        pagerAdapter.setCommodityClickListener(recommendListener);
        pagerAdapter.setDiyClickListener(diyListener);
        ultraViewPager.setAdapter(pagerAdapter);
        ultraViewPager.setCurrentItem(currentPosition - remove);
    }

    /**
     * Acts only when the current page is an ad placeholder with a loaded item; the bounds check
     * skips a position past the end of the list.
     */
    private void applyToCurrentNativeAd(NativeAdAction action) {
        if (currentPosition < pagerAdapter.getBeans().size()) {
            WallpaperQQWechatBean bean = pagerAdapter.getBean(currentPosition);
            if (bean.tagInfo instanceof NativeAdBean) {
                NativeAdBean nativeAdBean = (NativeAdBean) bean.tagInfo;
                if (nativeAdBean.adItem != null) {
                    action.perform(nativeAdBean.adItem);
                }
            }
        }
    }

    /**
     * Destroys each loaded ad item in the current adapter; placeholders with no item are skipped.
     */
    private void destroyNativeAds() {
        List<WallpaperQQWechatBean> beans = pagerAdapter.getBeans();
        for (WallpaperQQWechatBean bean : beans) {
            if (bean.tagInfo instanceof NativeAdBean) {
                NativeAdBean nativeAdBean = (NativeAdBean) bean.tagInfo;
                if (nativeAdBean.adItem != null) {
                    nativeAdBean.adItem.destroy();
                }
            }
        }
    }
}
