/*
 * Shows a horizontally paged set of WXCircleCover items, starting at the one whose title equals
 * the resId extra, and lets the user preview it, set it through an unlock dialog, or pay for and
 * download its video. onCreate seeds the pager either from the passed initList, with native ad
 * pages mixed in by buildPages for users without VIP access, or from a single detail fetch.
 * Reaching the last page while hasNext is set fetches another page on a TaskExecutor thread and
 * posts the merge back through handler. currentPosition and resId follow the selected page and are
 * read by every later step, and beanCache maps resId to the stored WallpaperItem whose videoUrl
 * decides whether the video is already on disk. Setting a cover runs showSetCircleDialog,
 * applyOrDownload, checkStoragePermission, then purchaseBean or checkDownloadAndStart, and finally
 * startDownload, whose listener launches the video once the current task finishes.
 */
package com.dalneno.videopaper.wallpaper.circlecover;

import android.app.Activity;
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

import com.vellano.account.login.LoginManager;
import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.adsdk.dialog.CoinLackDialog;
import com.dalneno.adsdk.dialog.ExchangeDownloadDialog;
import com.dalneno.adsdk.dialog.RewardVideoUnlockDialog;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.bean.CommodityEnterBean;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.corelib.bean.WallpaperWXCircleCoverBean;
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

import nordaria.api4.ContentApi;
import nordaria.callback.ResultCallback;
import nordaria.common.ActivityLauncher;
import nordaria.common.DisplayUtil;
import nordaria.common.FileNameBuilder;
import nordaria.common.NetworkUtils;
import nordaria.common.PermissionUtil;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.common.WindowHelper;
import nordaria.core2.ListResult;
import nordaria.core2.Response2;
import nordaria.data.SubscribeUserStore;
import nordaria.dialog.ConfirmDialog;
import nordaria.comment.WallpaperDownloadManager;
import nordaria.event.EventBus;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.image.ImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import nordaria.log.ErrorLogger;
import nordaria.model.NativeAdBean;
import nordaria.popup.PopupHelper;
import nordaria.constant.ResourceType;
import nordaria.bus.RxBus;
import nordaria.subscription.Subscription;
import nordaria.unlock.UnlockDialogs;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.dalneno.corelib.base.BaseAppCompatActivity;

/**
 * The activity is its own click, retry, preview and payment-loading listener, so LoadStateView,
 * DetailPreviewView and PaymentManager call straight back into the methods below.
 */
public class WXCircleCoverMultiDetailActivity extends BaseAppCompatActivity implements View.OnClickListener,
		LoadStateView.OnRetryListener, DetailPreviewView.Callback, PaymentManager.LoadingListener {
	@Bind(R.id.toolbar)
	Toolbar toolbar;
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
	@Bind(R.id.ultra_viewpager)
	UltraViewPager ultraViewPager;
	@Bind(R.id.banner_ad_view)
	NativeAdBannerView nativeAdBannerView;
	@Bind(R.id.timing_reward_video_view)
	TimingRewardVideoView timingRewardVideoView;

	/**
	 * Replaced rather than edited whenever the page list changes, and each new instance gets the
	 * three click listeners set again; code should always read this field instead of keeping an
	 * older adapter.
	 */
	private WXCircleCoverDetailPagerAdapter pagerAdapter;
	private LoadingDialog loadingDialog;
	private PaymentManager paymentManager;
	/**
	 * Title of the selected bean: it starts as the intent extra and is reassigned in
	 * onPageSelected. It is the key for beanCache, SubscribeUserStore lookups and the unlock and
	 * invite dialogs.
	 */
	private String resId;
	private String extraId;

	private Context context;
	private PopupWindow popupWindow;

	private Subscription subscription;
	private RewardVideoUnlockDialog setCircleDialog;

	private ExchangeDownloadDialog coinExchangeDialog;
	private CoinLackDialog coinProgressDialog;
	private Handler handler = new Handler();

	/**
	 * Set once the user accepts the download prompt in checkDownloadAndStart, so later downloads
	 * in this activity skip it; cancelling that prompt or the buy dialog clears it.
	 */
	private boolean downloadConfirmed = Boolean.FALSE;
	private ArrayList<WallpaperWXCircleCoverBean> initList;
	/**
	 * Maps resId to the WallpaperItem found in SubscribeUserStore. It is filled when it is
	 * missing: on creation, on page selection, and when a download task for the current bean ends.
	 */
	private HashMap<String, WallpaperItem> beanCache = new HashMap<>();

	/**
	 * Server page number the next fetch asks for, set from the intent and incremented in
	 * onPageSelected before loadNextPage.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;

	private boolean hasNext = true;
	private int currentPosition = 0;
	/**
	 * Source-list constant from the intent; it decides which ContentApi list loadNextPage calls
	 * and is sent with every report.
	 */
	private int fromSp = AnalyticsConstants.FROM_WX_CIRCLE_COVER_LIST;

	/**
	 * Previous positionOffsetPixels seen in onPageScrolled, -1 before the first call; comparing
	 * the next offset with it sets scrollingLeft.
	 */
	private int lastPosition = -1;
	private boolean scrollingLeft = true;
	/**
	 * Set when initPager jumps to a non-zero start page, so the page selection caused by that jump
	 * is not tracked as a user slide.
	 */
	private boolean suppressAnalytics = Boolean.FALSE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_wx_circlecover_multi_detail);
		WindowHelper.setTransparentStatusBar(getWindow());
		// Binding comes before the resId check, so even an activity that finishes at once has its
		// views bound when onDestroy releases timingRewardVideoView.
		ButterKnife.bind(this);

		resId = getIntent().getStringExtra("resId");
		// Without a resId the activity closes immediately and nothing below runs; pagerAdapter
		// then stays null, which onDestroy checks before touching ads and the adapter.
		if (TextUtils.isEmpty(resId)) {
			finish();
			return;
		}
		pageIndex = getIntent().getIntExtra("pageIndex", 1);
		pageSize = getIntent().getIntExtra("pageSize", 20);
		fromSp = getIntent().getIntExtra("fromSp", AnalyticsConstants.FROM_WX_CIRCLE_COVER_LIST);
		extraId = getIntent().getStringExtra("extraId");
		initList = getIntent().getParcelableArrayListExtra("initList");
		// Finds the start page by title; if no title matches, currentPosition stays 0. E.g. titles
		// [a, b, c] with resId b give currentPosition 1.
		if (initList != null && !initList.isEmpty()) {
			int index = 0;
			for (WallpaperWXCircleCoverBean bean : initList) {
				if (resId.equals(bean.title)) {
					currentPosition = index;
					break;
				}
				index++;
			}
		}
		hasNext = getIntent().getBooleanExtra("hasNext", true);

		loadingDialog = new LoadingDialog(WXCircleCoverMultiDetailActivity.this);
		loadingDialog.setMessage(getResources().getString(R.string.data_loading));

		paymentManager = new PaymentManager();
		paymentManager.attach(this);
		paymentManager.setLoadingListener(this);

		// Moves the toolbar down by the status bar height in every case except a translucent
		// status bar on KitKat exactly; the cast requires the toolbar's parent to be a
		// LinearLayout.
		if (!NetworkUtils.isStatusBarTranslucent() || Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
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

		// Seeds beanCache for the starting item so isVideoDownloaded can answer before any page is
		// selected.
		WallpaperItem storeBean = SubscribeUserStore.getInstance().findById(resId);
		if (storeBean != null) {
			beanCache.put(resId, storeBean);
		}

		detailPreviewView.getIvBg().setBackgroundResource(android.R.color.black);
		detailPreviewView.getIvBg().setScaleType(ImageView.ScaleType.FIT_CENTER);
		detailPreviewView.setMode(2);
		detailPreviewView.setCallback(this);

		// Each page takes 0.8 of the width so its neighbours show at the sides, scaled by the
		// transformer. One page on each side is kept alive off screen.
		ultraViewPager.setMultiScreen(0.8f);
		ultraViewPager.setAutoMeasureHeight(true);
		ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
		ultraViewPager.setPageTransformer(false, new CustomUltraScaleTransformer(0.9f));
		ultraViewPager.setOffscreenPageLimit(1);

		ultraViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Direction comes from whether the pixel offset grew or shrank since the last
				// call, and an equal value counts as not left. A zero offset leaves the direction
				// unchanged but still records the pixels. E.g. 40 then 120 sets scrollingLeft
				// true; 120 then 60 sets it false.
				if (positionOffset != 0) {
					if (lastPosition >= positionOffsetPixels) {
						scrollingLeft = false;
					} else if (lastPosition < positionOffsetPixels) {
						scrollingLeft = true;
					}
				}
				lastPosition = positionOffsetPixels;
			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;

				// resId follows whichever bean is selected, including inserted ad beans, whose
				// title is the previous bean's title written twice.
				WallpaperWXCircleCoverBean bean = pagerAdapter.getBean(currentPosition);
				resId = bean.title;

				if (beanCache.get(resId) == null) {
					WallpaperItem storeBean = SubscribeUserStore.getInstance().findById(resId);
					if (storeBean != null) {
						beanCache.put(resId, storeBean);
					}
				}
				updateHeader(bean);

				AnalyticsConstants.report(bean.title, 80033,
						String.valueOf(fromSp), AnalyticsConstants.ACTION_VIEW,
						AnalyticsConstants.EMPTY_VALUE, AnalyticsConstants.EMPTY_VALUE,
						bean.free ? AnalyticsConstants.TYPE_FREE : AnalyticsConstants.TYPE_CHARGE);

				// Selecting the last page while hasNext is set loads the next page; pageIndex is
				// advanced first so the request asks for the following page.
				if (position == pagerAdapter.getCount() - 1 && hasNext) {
					pageIndex++;
					loadNextPage();
				}
				// The first selection after a programmatic jump uses up suppressAnalytics instead
				// of being tracked as a slide.
				if (suppressAnalytics) {
					suppressAnalytics = Boolean.FALSE;
				} else if (scrollingLeft) {
					Analytics.trackEvent(context, 32960003,
							R.string.wx_circle_cover_detail_slide_left);
				} else {
					Analytics.trackEvent(context, 32960003,
							R.string.wx_circle_cover_detail_slide_right);
				}

				// On the first selection the idle branch is run by hand, so the hint animation
				// starts without waiting for a real scroll-state change.
				if (firstLoad) {
					firstLoad = Boolean.FALSE;
					onPageScrollStateChanged(0);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					//ViewPager正在拖动时，停止动画
					stopHintAnimation();
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {//ViewPager空闲时，重新执行动画
					// Posted on handler, so onDestroy's removeCallbacksAndMessages also cancels a
					// restart that is still pending.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							playHintAnimation();
						}
					}, 200l);
				}
			}
		});

		Analytics.trackEvent(this, 32960003, R.string.wx_circle_cover_detail_view);

		// Runs after the page-change listener is attached, so a jump to a non-zero start page goes
		// through onPageSelected.
		initPager();

		if (hintHandler == null) {
			hintHandler = new HintHandler(this);
		}

		try {
			// The exit hint is posted 300 ms later on handler and is dropped if the activity is
			// destroyed first; popupWindow is kept so onDestroy can dismiss it.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					popupWindow = PopupHelper.showExitHint(context, toolbar,
							DisplayUtil.dp2px(AppGlobals.getContext(), 10f), null);
				}
			}, 300);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		// Any VipInfo posted on RxBus re-checks the ad pages, and refreshAdPages only acts when
		// VIP access is now granted; onDestroy unsubscribes.
		subscription = RxBus.getInstance().toObservable(VipInfo.class).subscribe(new ResultCallback<VipInfo>() {
			@Override
			public void onResult(VipInfo vipInfo) {
				refreshAdPages();
			}
		});
		nativeAdBannerView.loadAd(9);

		timingRewardVideoView.setClickAnalyticResId(R.string.timing_reward_video_wallpaper_click);
	}

	/**
	 * Builds the first adapter from initList, or, when no list was passed, installs an empty
	 * adapter and fetches the single bean for resId. Retry and reload call it again, so it always
	 * starts from scratch.
	 */
	private void initPager() {
		if (initList != null) {
			pagerAdapter = new WXCircleCoverDetailPagerAdapter(
					buildPages(initList, Boolean.FALSE));
			ultraViewPager.setAdapter(pagerAdapter);

			// buildPages inserts ads only from currentPosition onward, so currentPosition still
			// points at the same bean in the list that includes ads.
			if (currentPosition < initList.size()) {
				if (currentPosition != 0) {
					suppressAnalytics = Boolean.TRUE;
				}
				ultraViewPager.setCurrentItem(currentPosition);
			}
			// The header is set directly, so it matches the start page whether or not a page
			// selection is reported for it.
			WallpaperWXCircleCoverBean bean = pagerAdapter.getBean(currentPosition);
			updateHeader(bean);
		} else {
			pagerAdapter = new WXCircleCoverDetailPagerAdapter(new ArrayList<WallpaperWXCircleCoverBean>());
			ultraViewPager.setAdapter(pagerAdapter);

			loadSingleBean();
		}
		pagerAdapter.setPreviewListener(previewListener);
		pagerAdapter.setCommodityListener(recommendListener);
		pagerAdapter.setDiyListener(diyListener);
	}

	/**
	 * Ad pages (tagInfo set) clear the title and hide the preview and set entrances; content pages
	 * show the subtitle and load thumbUrl as the preview background. A null bean leaves everything
	 * unchanged.
	 */
	private void updateHeader(WallpaperWXCircleCoverBean bean) {
		if (bean != null) {
			if (bean.tagInfo != null) {
				ToolbarUtils.setToolbarTitle(toolbar, "");
				entranceLayout.setVisibility(View.INVISIBLE);
			} else {
				ToolbarUtils.setToolbarTitle(toolbar, bean.subtitle);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(bean.thumbUrl, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS,
						new SimpleImageLoadingListener() {
							 @Override
							 public void onLoadingStarted(String s, View view) {

							 }

							 @Override
							 public void onLoadingFailed(String s, View view, FailReason failReason) {

							 }

							 @Override
							 public void onLoadingComplete(String s, View view, Bitmap bitmap) {
								 if (bitmap != null) {
									 if (detailPreviewView != null) {
										 detailPreviewView.setBg(bitmap);
									 }
								 }
							 }

							 @Override
							 public void onLoadingCancelled(String s, View view) {

							 }
						 }
				);
				entranceLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fetches the detail for resId on a worker thread and handles the response on the main thread
	 * through handler. A null response or null page info changes nothing; unsuccessful page info
	 * sets load state 2 and missing data sets state 3.
	 */
	private void loadSingleBean() {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Response2 response = ContentApi.getWXCircleCoverDetail(resId);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (response != null) {
							if (response.getPageInfo() != null) {
								if (response.getPageInfo().isSuccess()) {
									if (response.data != null) {
										WallpaperWXCircleCoverBean singleBean = (
												WallpaperWXCircleCoverBean) response.data;
										List<WallpaperWXCircleCoverBean> list = new ArrayList<>();
										list.add(singleBean);
										loadStateView.setLoadState(0);
										// The fetched bean is then wrapped in a fresh one-item
										// adapter, and the three listeners have to be set again
										// because they belong to the adapter instance.
										pagerAdapter.addBeans(list);
										ultraViewPager.refresh();
										pagerAdapter = new WXCircleCoverDetailPagerAdapter(list);
										pagerAdapter.setPreviewListener(previewListener);
										pagerAdapter.setCommodityListener(recommendListener);
										pagerAdapter.setDiyListener(diyListener);
										ultraViewPager.setAdapter(pagerAdapter);
										if (currentPosition < pagerAdapter.getCount()) {
											ultraViewPager.setCurrentItem(currentPosition);
											// Only when position 0 is shown are the header and the
											// view report done here, since no page change follows.
											if (currentPosition == 0) {
												WallpaperWXCircleCoverBean bean = pagerAdapter.getBean(currentPosition);
												updateHeader(bean);

												AnalyticsConstants.report(bean.title, 80033,
														String.valueOf(fromSp), AnalyticsConstants.ACTION_VIEW,
														AnalyticsConstants.EMPTY_VALUE, AnalyticsConstants.EMPTY_VALUE,
														bean.free ? AnalyticsConstants.TYPE_FREE : AnalyticsConstants.TYPE_CHARGE);

												// The next page is requested with pageIndex as it
												// stands, without incrementing it first.
												if (hasNext) {
													loadNextPage();
												}
											}
										}
									} else {
										loadStateView.setLoadState(3);
									}
								} else {
									loadStateView.setLoadState(2);
								}
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Shows load state 1 and fetches pageIndex and pageSize from the list that matches fromSp on a
	 * worker thread, then merges on the main thread. Values of fromSp that match none of the cases
	 * fall back to the plain list.
	 */
	private void loadNextPage() {
		loadStateView.setLoadState(1);
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final ListResult result;
				if (AnalyticsConstants.FROM_WX_CIRCLE_COVER_LIST == fromSp) {
					result = ContentApi.getWXCircleCoverList(pageIndex, pageSize);
				} else if (AnalyticsConstants.FROM_WX_CIRCLE_COVER_HOT == fromSp) {
					result = ContentApi.getHotWXCircleCoverList(pageIndex, pageSize);
				} else if (AnalyticsConstants.FROM_WX_CIRCLE_COVER_TOPIC == fromSp) {
					result = ContentApi.getWXCircleCoverListById(extraId, pageIndex, pageSize);
				} else if (AnalyticsConstants.FROM_WX_CIRCLE_COVER_CATEGORY_HOT == fromSp) {
					// Category sources need a numeric extraId; a null one is replaced by "0" and
					// written back to the field.
					extraId = extraId == null ?
							String.valueOf(0) : extraId;
					result = ContentApi.getWXCircleCoverListByCategory(true, Integer.parseInt(extraId), pageIndex, pageSize);
				} else if (AnalyticsConstants.FROM_WX_CIRCLE_COVER_CATEGORY_NEW == fromSp) {
					extraId = extraId == null ?
							String.valueOf(0) : extraId;
					result = ContentApi.getWXCircleCoverListByCategory(false, Integer.parseInt(extraId), pageIndex, pageSize);
				} else {
					result = ContentApi.getWXCircleCoverList(pageIndex, pageSize);
				}

				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							if (result.getPageInfo() != null) {
								if (result.getPageInfo().isSuccess()) {
									// hasNext is taken from the server paging, so a page that
									// reports no more stops further fetches from onPageSelected.
									hasNext = result.getPaging().hasNext;
									if (result.items != null) {
										if (pagerAdapter != null) {
											// Pages shown so far are kept as they are and only the
											// new beans get ads, and the selection is restored to
											// currentPosition on the new adapter.
											List<WallpaperWXCircleCoverBean> list = new ArrayList<>();
											list.addAll(pagerAdapter.getBeans());
											pagerAdapter.addBeans(result.items);
											// The new items pass through buildPages with
											// isLoadMore true, so the prefix split used for the
											// first screen is skipped.
											list.addAll(buildPages(result.items, Boolean.TRUE));
											ultraViewPager.refresh();
											pagerAdapter = new WXCircleCoverDetailPagerAdapter(
													list);
											pagerAdapter.setPreviewListener(previewListener);
											pagerAdapter.setCommodityListener(recommendListener);
											pagerAdapter.setDiyListener(diyListener);
											ultraViewPager.setAdapter(pagerAdapter);
											if (currentPosition < pagerAdapter.getCount()) {
												ultraViewPager.setCurrentItem(currentPosition);
												if (currentPosition == 0) {
													WallpaperWXCircleCoverBean bean = pagerAdapter.getBean(currentPosition);
													updateHeader(bean);
												}
											}
										}
										// A null items list sets load state 3 instead; a failed
										// page info sets state 2.
										loadStateView.setLoadState(0);
									} else {
										loadStateView.setLoadState(3);
									}
								} else {
									loadStateView.setLoadState(2);
								}
							}
						}
					}
				});
			}
		});
	}

	@Override
	public int getStatusBarColor() {
		return getResources().getColor(R.color.colorPrimary);
	}

	@Override
	public boolean isLightStatusBar() {
		return false;
	}

	/**
	 * Retry and reload both rebuild through initPager, which fetches the single bean again when no
	 * initList was passed.
	 */
	@Override
	public void onRetry() {
		initPager();
	}

	@Override
	public void onReload() {
		initPager();
	}

	/**
	 * Whatever status the unlock dialog reports, completion continues to applyOrDownload for the
	 * current resId.
	 */
	private void showSetCircleDialog() {
		setCircleDialog = UnlockDialogs.showSetActionDialog(this, 4,
				resId, new UnlockDialogs.SetActionListener() {
					@Override
					public void onSetActionDone(int status) {
						applyOrDownload();
					}
				}
		);
	}

	/**
	 * 有视频则直接使用，否则进入下载流程
	 */
	private void applyOrDownload() {
		// isVideoDownloaded and the launch read the same beanCache entry, so an item whose file is
		// on disk skips permission, payment and download.
		if (isVideoDownloaded()) {
			WallpaperItem bean = beanCache.get(resId);
			if (bean != null) {
				CircleCoverVideoLauncher.launch(WXCircleCoverMultiDetailActivity.this,
						bean.videoId, bean.videoUrl);
			}
		} else {
			checkStoragePermission();
		}
	}

	/**
	 * Without write-storage permission it shows a toast and, on API 23 and later, requests the
	 * permission or opens app settings. With permission, free beans go straight to
	 * checkDownloadAndStart and paid beans go to purchaseBean.
	 */
	private void checkStoragePermission() {
		if (!PermissionUtil.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
			ToastUtil2.show(R.string.video_detail_need_storage_permission);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				String[] permissions = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};
				// A rationale being available means the user denied the permission earlier without
				// blocking it, so the request is repeated.
				if (shouldShowRequestPermissionRationale(permissions[0])) {
					requestPermissions(permissions, 1001);
				} else if (SettingsStore.getInstance(AppGlobals.getContext()).getPreferences().
						contains(permissions[0])) {//如果true，说明该Permission被禁用了，否则没有申请过
					// Otherwise a stored flag for the permission decides: if it is present and
					// false, the app settings screen opens; if it is true or absent, the
					// permission is requested.
					boolean perEnable =
							SettingsStore.getInstance(AppGlobals.getContext()).getPreferences().
									getBoolean(permissions[0], false);
					if (!perEnable) {
						PermissionUtil.openAppSettings(context, context.getPackageName());
					} else {
						requestPermissions(permissions, 1001);
					}
				} else {
					requestPermissions(permissions, 1001);
				}
			}
		} else {
			WallpaperWXCircleCoverBean bean = pagerAdapter.getBean(currentPosition);
			if (bean != null) {
				if (bean.free) {
					checkDownloadAndStart();
				} else {
					// Without user info the VIP state is refreshed first, and purchaseBean runs
					// only from the refresh callback.
					if (!LoginManager.getInstance().hasUserInfo()) {
						VipConfigHelper.refreshVipInfo(context, new VipConfigHelper.Callback2() {
							@Override
							public void onRefreshed() {
								purchaseBean(bean);
							}
						});
					} else {
						purchaseBean(bean);
					}
				}
			}
		}
	}

	/**
	 * 已登录，进行查询
	 *
	 * @param bean
	 */
	private void purchaseBean(final WallpaperWXCircleCoverBean bean) {
		// Asks whether this bean is already paid for. A non-empty downloadUrl in the result is
		// stored in bean.description and starts checkDownloadAndStart; otherwise the user is
		// offered a way to pay.
		paymentManager.setPayInfo(PayInfo.fromWXCircleCover(bean));
		paymentManager.queryPayInfo(new PaymentManager.QueryCallback() {
			@Override
			public void onResult(PayResult result) {
				if (result != null) {
					if (bean.vip && !TextUtils.isEmpty(result.downloadUrl)) {
						//VIP用户不弹出购买框，代表直接开始下载。
					}
					if (!TextUtils.isEmpty(result.downloadUrl)) {
						bean.description = result.downloadUrl;
						checkDownloadAndStart();
					} else {
						// The coin-exchange toggle chooses between the coin invite dialog and the
						// paid buy dialog.
						if (GoldCoinConfig.isToggleOn("toggle_fee_wallpaper_coin_exchange")) {
							coinExchangeDialog = UnlockDialogs.showInviteDialog(WXCircleCoverMultiDetailActivity.this,
									4, 4,
									resId, "" + ResourceType.WX_CIRCLE_COVER, bean.getPriceValue(),
									new UnlockDialogs.InviteListener() {
										@Override
										public void onInviteStart(int coinType) {
											startPayment();
										}

										// After a coin exchange the query runs again so the
										// granted downloadUrl is picked up.
										@Override
										public void onInviteDone(int coinType) {
											coinExchangeDialog.dismiss();
											purchaseBean(bean);
										}

										@Override
										public void onInviteFailed(int available, int required) {
											// A failed exchange shows the coin shortfall dialog,
											// and an error from show() is logged instead of
											// thrown.
											coinProgressDialog = new CoinLackDialog(context);
											coinProgressDialog.setCoinNeed(required);
											coinProgressDialog.setCoinAvailable(required - available);
											try {
												coinProgressDialog.show();
											} catch (Exception e) {
												ErrorLogger.log(e);
											}
										}
									}
							);
						} else {
							showBuyDialog();
						}
					}
				}
			}
		}, true);
	}

	/**
	 * PaymentManager reports loading here: status 1 and 2 choose the message, and any status shows
	 * the dialog if it is hidden.
	 */
	@Override
	public void onStatusChanged(int status) {
		if (loadingDialog != null) {
			if (1 == status) {
				loadingDialog.setMessage(getResources().getString(R.string.data_loading));
			} else if (2 == status) {
				loadingDialog.setMessage(getResources().getString(R.string.common_calling_pay_page));
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	/**
	 * Does nothing after onDestroy, which sets loadingDialog to null.
	 */
	@Override
	public void dismiss() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Builds a two-button dialog for the current bean: one button shows the price, discounted for
	 * logged-in VIP users, and the other opens the VIP charge screen.
	 */
	private void showBuyDialog() {
		final WallpaperWXCircleCoverBean videoBean = pagerAdapter.getBean(currentPosition);
		if (videoBean != null) {
			Analytics.trackEvent(AppGlobals.getContext(),
					32960003, R.string.wx_circle_cover_detail_pay_show_dialog);

			boolean isVip = LoginManager.getInstance().hasUserInfo() &&
					AppPreferences.getInstance().isVip();
			// Users who are not VIP get a discount of 1. The product of discount and price goes to
			// ActivityLauncher.round with 2; e.g. 0.8 × 6.0 passes 4.8.
			double discount = isVip ? AppPreferences.getInstance().getVipDiscount() : 1;

			SpannableString originBuy = new SpannableString(
					context.getResources().getString(
							isVip ?
									R.string.wallpaper_detail_vip_buy_now :
									R.string.wallpaper_detail_buy_now,
							ActivityLauncher.round(
									discount * videoBean.getPriceValue(), 2
							)
					));
			// The offsets assume the formatted text starts with a 4-character label (9 for the VIP
			// text) and one separator, followed by the price that is coloured and enlarged;
			// changing either string resource means changing these offsets.
			originBuy.setSpan(new ForegroundColorSpan(
							Color.parseColor("#000000")),
					0, isVip ? 9 : 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			originBuy.setSpan(new AbsoluteSizeSpan(14, true),
					0, isVip ? 9 : 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			originBuy.setSpan(new ForegroundColorSpan(
							Color.parseColor("#fc3a5f")),
					isVip ? 10 : 5, originBuy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			originBuy.setSpan(new AbsoluteSizeSpan(16, true),
					isVip ? 10 : 5, originBuy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


			SpannableString buyWithVip = new SpannableString(
					context.getResources().getString(R.string.wallpaper_detail_buy_vip));
			// VIP-only beans replace the upsell text with the VIP-free text.
			if (videoBean.vip) {
				buyWithVip = new SpannableString(
						context.getResources().getString(R.string.wallpaper_detail_vip_free));
			}
			buyWithVip.setSpan(new ForegroundColorSpan(
							Color.parseColor("#fc3a5f")),
					0, buyWithVip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			buyWithVip.setSpan(new AbsoluteSizeSpan(16, true),
					0, buyWithVip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			final boolean vipDiscount = isVip;
			ConfirmDialog buyDialog = new ConfirmDialog(context,
					context.getResources().getString(R.string.wallpaper_detail_charge_tip),
					buyWithVip,
					context.getResources().getString(R.string.common_button_cancel),
					originBuy, true, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Beans that are not VIP-only open the charge screen at tab 1; VIP-only beans
					// open the default charge screen.
					if (!videoBean.vip) {
						VipChargeActivity.startVipChargeAtTab(AppGlobals.getContext(), 1);
						Analytics.trackEvent(context, 32960003,
								R.string.wx_circle_cover_detail_click_open_super_vip);
					} else {
						VipChargeActivity.startVipCharge(AppGlobals.getContext());
					}
				}
			}
			);
			try {
				buyDialog.show();
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			// Confirm tracks which price was shown and starts payment; cancel clears
			// downloadConfirmed.
			buyDialog.setCancelable(true);
			buyDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
				@Override
				public void onConfirmed(View v) {
					Analytics.trackEvent(context, 32960003,
							vipDiscount ?
									R.string.wx_circle_cover_detail_click_buy_with_vip :
									R.string.wx_circle_cover_detail_click_buy_with_origin);
					startPayment();
				}

				@Override
				public void onCancelled(View v) {
					downloadConfirmed = Boolean.FALSE;
				}
			});
		}
	}

	/**
	 * Reports the payment start and pays for the current bean. Success stores downloadUrl in
	 * description and continues to checkDownloadAndStart; an error or null result only shows the
	 * error message, if any, and reports failure.
	 */
	private void startPayment() {
		final WallpaperWXCircleCoverBean bean = pagerAdapter.getBean(currentPosition);
		if (bean != null) {
			AnalyticsConstants.report(bean.title, 80033,
					String.valueOf(fromSp), AnalyticsConstants.ACTION_PAY_START,
					AnalyticsConstants.EMPTY_VALUE, AnalyticsConstants.EMPTY_VALUE,
					bean.free ? AnalyticsConstants.TYPE_FREE : AnalyticsConstants.TYPE_CHARGE);

			paymentManager.startPayment(PayInfo.fromWXCircleCover(bean),
					new PaymentManager.PaymentCallback() {
						@Override
						public void onComplete(PayError error, PayResult result) {
							if (error != null || result == null) {
								if (error != null && !TextUtils.isEmpty(error.getMessage())) {
									Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
								}
								AnalyticsConstants.report(bean.title, 80033,
										String.valueOf(fromSp), AnalyticsConstants.ACTION_PAY_FAIL,
										AnalyticsConstants.EMPTY_VALUE, AnalyticsConstants.EMPTY_VALUE,
										bean.free ? AnalyticsConstants.TYPE_FREE : AnalyticsConstants.TYPE_CHARGE);
							} else {
								// The success event is skipped only for VIP-only beans that come
								// back with a downloadUrl.
								if (!bean.vip || TextUtils.isEmpty(result.downloadUrl)) {
									Analytics.trackEvent(AppGlobals.getContext(),
											32960003,
											R.string.wx_circle_cover_detail_pay_success);
								}
								AnalyticsConstants.report(bean.title, 80033,
										String.valueOf(fromSp), AnalyticsConstants.ACTION_PAY_SUCCESS,
										AnalyticsConstants.EMPTY_VALUE, AnalyticsConstants.EMPTY_VALUE,
										bean.free ? AnalyticsConstants.TYPE_FREE : AnalyticsConstants.TYPE_CHARGE);

								bean.description = result.downloadUrl;
								checkDownloadAndStart();
							}
						}
					}, true);
		}
	}

	/**
	 * When NetworkUtils reports no connection and the user has not confirmed yet, a prompt decides
	 * whether startDownload runs; after a confirm, later calls go straight through. When
	 * connected, the download starts at once.
	 */
	private void checkDownloadAndStart() {
		if (!NetworkUtils.isNetworkConnected(context)) {
			if (!downloadConfirmed) {
				ConfirmDialog dialog = new ConfirmDialog(context,
						context.getResources().getString(R.string.static_wallpaper_detail_download_tip),
						null,
						context.getResources().getString(R.string.video_detail_circle_play_dialog_not),
						context.getResources().getString(R.string.video_detail_circle_play_dialog_putin));
				dialog.setCancelable(true);
				dialog.show();
				dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
					@Override
					public void onConfirmed(View v) {
						downloadConfirmed = true;
						startDownload();
					}

					@Override
					public void onCancelled(View v) {
						downloadConfirmed = Boolean.FALSE;
					}
				});
			} else {
				startDownload();
			}
		} else {
			startDownload();
		}
	}

	/**
	 * Posts event_download_add and reports the download start. It then sets the result listener,
	 * prepares the task id and starts the download, and finally records the bean in
	 * SubscribeUserStore with the cover directory path.
	 */
	private void startDownload() {
		EventBus.getInstance().post("event_download_add", null);

		final WallpaperWXCircleCoverBean bean = pagerAdapter.getBean(currentPosition);
		if (bean != null) {
			AnalyticsConstants.report(bean.title, 80033,
					String.valueOf(fromSp), AnalyticsConstants.ACTION_DOWNLOAD_START,
					AnalyticsConstants.EMPTY_VALUE, AnalyticsConstants.EMPTY_VALUE,
					bean.free ? AnalyticsConstants.TYPE_FREE : AnalyticsConstants.TYPE_CHARGE);

			WallpaperDownloadManager.getInstance(context)
					.setListener(new WallpaperDownloadManager.DownloadResultListener() {
									 @Override
									 public void onTaskEnded(String taskId) {
										 // taskId is split into parts read as title, type and free
										 // flag; only type 80033 is reported, with "1" meaning
										 // free, and a parse error is logged.
										 String[] pair = FileNameBuilder.parseParts(taskId);
										 if (pair != null) {
											 try {
												 if (80033 == Integer.parseInt(pair[1])) {
													 boolean free = "1".equals(pair[2]);
													 AnalyticsConstants.report(pair[0],
															 80033, String.valueOf(fromSp),
															 AnalyticsConstants.ACTION_DOWNLOAD_COMPLETE,
															 AnalyticsConstants.EMPTY_VALUE, AnalyticsConstants.EMPTY_VALUE,
															 free ? AnalyticsConstants.TYPE_FREE : AnalyticsConstants.TYPE_CHARGE);
												 }
											 } catch (Exception e) {
												 ErrorLogger.log(e);
											 }
										 }

										 // Compares the finished task with the key built for the
										 // bean shown now; on a match, beanCache is filled from
										 // SubscribeUserStore if it has no entry, so
										 // isVideoDownloaded can find the item.
										 WallpaperWXCircleCoverBean currentBean = pagerAdapter.getBean(currentPosition);
										 if (currentBean != null) {
											 String fileName = FileNameBuilder.getFileName(currentBean);
											 String taskKey = FileNameBuilder.buildKey(
													 FileNameBuilder.buildFileName(currentBean.title, "" + currentBean.badgeText),
													 currentBean.title, fileName,
													 80033, currentBean.free);
											 if (taskKey.equals(taskId)) {
												 if (beanCache.get(resId) == null) {
													 WallpaperItem storeBean = SubscribeUserStore.getInstance().findById(resId);
													 if (storeBean != null) {
														 beanCache.put(resId, storeBean);
													 }
												 }
											 }
										 }
									 }

									 @Override
									 public void onCurrentFinished() {
										 // The launch is moved onto the main thread and happens
										 // only if the cached item's file exists.
										 AppGlobals.runOnMainThread(new Runnable() {
											 @Override
											 public void run() {
												 WallpaperItem wallpaperItem = beanCache.get(resId);
												 if (wallpaperItem != null && isVideoDownloaded()) {
													 CircleCoverVideoLauncher.launch(WXCircleCoverMultiDetailActivity.this,
															 wallpaperItem.videoId, wallpaperItem.videoUrl);
												 }
											 }
										 });
									 }

									 @Override
									 public void onVoiceSelected(boolean select) {

									 }
								 }

					);

			WallpaperDownloadManager.getInstance(context).prepareWXCircleTaskId(bean);
			WallpaperDownloadManager.getInstance(context).downloadWXCircleCover(bean);

			// The store record points at NativeHelper's cover directory plus the built file name;
			// a failure here is logged and does not undo the download already started.
			try {
				String fileName = FileNameBuilder.buildFileName(bean.title, "" + bean.badgeText);
				WallpaperItem storeBean = WallpaperItem.createWXCircleCover(bean.title, bean.badgeText, bean.thumbUrl,
						NativeHelper.getWXCircleCoverDir() + fileName, bean.subtitle);
				SubscribeUserStore.getInstance().update(storeBean);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

	/**
	 * Returns true when the cached item's videoUrl exists as a file, or as the same path with .zip
	 * added; a missing cache entry or empty videoUrl gives false. E.g. /x/a.mp4 counts if
	 * /x/a.mp4.zip exists.
	 */
	private boolean isVideoDownloaded() {
		WallpaperItem bean = beanCache.get(resId);
		if (bean == null) {
			return Boolean.FALSE;
		}
		if (TextUtils.isEmpty(bean.videoUrl)) {
			return Boolean.FALSE;
		} else {
			return new File(bean.videoUrl).exists() ||
					new File(bean.videoUrl + ".zip").exists();
		}
	}

	/**
	 * The preview entrance and the page image both open DetailPreviewView; the set-circle entrance
	 * opens the unlock dialog. Each click is tracked with its own event.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.entrance_preview:
				setPreviewVisible(true);
				Analytics.trackEventLabel(this, 32960003,
						getResources().getString(R.string.wx_circle_cover_detail_click_preview));
				break;
			case R.id.entrance_set_circle:
				showSetCircleDialog();
				Analytics.trackEvent(this, 32960003,
						R.string.wx_circle_cover_detail_click_set_cirlce);
				break;
			case R.id.iv_preview:
				setPreviewVisible(true);
				Analytics.trackEvent(this, 32960003,
						R.string.wx_circle_cover_detail_click_pic_to_preview);
				break;
		}
	}

	/**
	 * Only the ad on the selected page is resumed, along with the banner and the payment manager.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (paymentManager != null) {
			paymentManager.onResume();
		}
		applyToNativeAd(new NativeAdCallback() {
			@Override
			public void onNativeAd(NativeAdItem adItem) {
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
		applyToNativeAd(new NativeAdCallback() {
			@Override
			public void onNativeAd(NativeAdItem adItem) {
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
		// Both handler queues are cleared first so no posted fetch result, popup or hint animation
		// runs on a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		if (hintHandler != null) {
			hintHandler.removeCallbacksAndMessages(null);
		}
		// Releases the shared download manager, which still holds the result listener set in
		// startDownload.
		WallpaperDownloadManager.getInstance(context).release();
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
		if (paymentManager != null) {
			paymentManager.detach();
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
		try {
			if (setCircleDialog != null && setCircleDialog.isShowing()) {
				setCircleDialog.dismiss();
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
			if (coinProgressDialog != null && coinProgressDialog.isShowing()) {
				coinProgressDialog.dismiss();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		// the adapter is never created when the activity finished early for a missing resId
		if (pagerAdapter != null) {
			destroyNativeAds();

			pagerAdapter.release();
		}
		timingRewardVideoView.release();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (paymentManager != null) {
			paymentManager.onPause();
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
	public void onPreviewClose() {
		setPreviewVisible(false);
	}

	@Override
	public void onPreviewDownload() {

	}

	@Override
	public void onPreviewShare() {

	}

	@Override
	public void onPreviewFavorite() {

	}

	@Override
	public void onPreviewSetCircle() {
		showSetCircleDialog();
		Analytics.trackEvent(this, 32960003,
				R.string.wx_circle_cover_detail_click_set_circle_when_preview);
	}

	@Override
	public void onPreviewSetWallpaper() {

	}

	/**
	 * Back first closes an open preview and consumes the key; the normal back handling runs only
	 * when the preview is hidden.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && detailPreviewView.getVisibility() == View.VISIBLE) {
			setPreviewVisible(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * True until the first onPageSelected, which then starts the hint animation by hand.
	 */
	private boolean firstLoad = true;

	/**
	 * This listener and the two below are set on every new adapter, and each reads pagerAdapter
	 * and currentPosition at click time.
	 */
	private WXCircleCoverDetailPagerAdapter.PreviewClickListener previewListener =
			new WXCircleCoverDetailPagerAdapter.PreviewClickListener() {
				@Override
				public void onPreviewClick() {
					Analytics.trackEvent(context, 32960003,
							R.string.wx_circle_cover_detail_click_pic_to_preview);
					setPreviewVisible(true);
				}
			};

	private WXCircleCoverDetailPagerAdapter.CommodityClickListener recommendListener =
			new WXCircleCoverDetailPagerAdapter.CommodityClickListener() {
				@Override
				public void onCommodityClick() {
					Analytics.trackEvent(WXCircleCoverMultiDetailActivity.this,
							32960003,
							R.string.wx_circle_cover_detail_click_recommend);
					// Only the first commodity entry is routed; nothing happens when the list is
					// empty.
					WallpaperWXCircleCoverBean bean = pagerAdapter.getBean(currentPosition);
					if (bean.commodityEnters.size() > 0) {
						CommodityEnterBean enterBean = bean.commodityEnters.get(0);
						int sp = ResourceType.WX_CIRCLE_COVER;
						// The bean's title is parsed as the numeric series id for the router.
						long seriesId = Long.parseLong(bean.title);
						CommodityEnterRouter.route(WXCircleCoverMultiDetailActivity.this, sp, seriesId, enterBean);
					}
				}
			};

	private WXCircleCoverDetailPagerAdapter.DiyClickListener diyListener =
			new WXCircleCoverDetailPagerAdapter.DiyClickListener() {
				@Override
				public void onDiyClick(WallpaperWXCircleCoverBean bean) {
					Analytics.trackEvent(WXCircleCoverMultiDetailActivity.this,
							32960003,
							R.string.wx_circle_cover_detail_click_diy);
					// The target is chosen from downloadCount and commentCount: downloadCount -999
					// opens the tile maker, and commentCount 80031 opens the album maker, while
					// 80028 or 80029 open the DIY maker. The last two pass downloadCount as
					// template id, and any other value shows the unsupported toast.
					if ("-999".equals("" + bean.downloadCount)) {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClassName(AppGlobals.getContext(),
								"com.dalneno.videopaper.diy.tile.DiyTileMakeActivity");
						ActivityLauncher.startActivity(WXCircleCoverMultiDetailActivity.this, intent);
					} else if (80031 == bean.commentCount) {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClassName(AppGlobals.getContext(),
								"com.dalneno.videopaper.diy.coolalbum.DiyCoolAlbumActivity");
						intent.putExtra("none_arg", 1);
						intent.putExtra("extra_temp_id", "" + bean.downloadCount);
						ActivityLauncher.startActivity(WXCircleCoverMultiDetailActivity.this, intent);
					} else if (80028 == bean.commentCount || 80029 == bean.commentCount) {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClassName(AppGlobals.getContext(),
								"com.dalneno.videopaper.activity.diymake.DiyMakeActivity");
						intent.putExtra("extra_temp_id", "" + bean.downloadCount);
						intent.putExtra("extra_type", -1);
						ActivityLauncher.startActivity(WXCircleCoverMultiDetailActivity.this, intent);
					} else {
						Toast.makeText(WXCircleCoverMultiDetailActivity.this,
								R.string.video_detail_no_support_diy_template_type,
								Toast.LENGTH_SHORT).show();
					}
				}
			};

	/**
	 * Created in onCreate; stopHintAnimation checks it for null before removing messages.
	 */
	private HintHandler hintHandler = null;

	/**
	 * Holds the activity only weakly, so a queued message does not keep it alive and does nothing
	 * once it is gone; message 1 replays the hint animation.
	 */
	private static class HintHandler extends Handler {
		private WeakReference<WXCircleCoverMultiDetailActivity> activityRef;

		HintHandler(WXCircleCoverMultiDetailActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			WXCircleCoverMultiDetailActivity activity = activityRef.get();
			if (activity != null) {
				if (msg.what == 1) {
					activity.playHintAnimation();
				}
			}
		}
	}

	private boolean hintAnimating = Boolean.FALSE;

	/**
	 * When the DIY button on the primary page is visible, it grows to 1.2 times its size and back,
	 * 300 ms each way. Message 1 is then queued after 1000 ms, so the pulse repeats until
	 * stopHintAnimation removes it.
	 */
	private void playHintAnimation() {
		View primaryView = pagerAdapter.getPrimaryView();
		if (primaryView != null) {
			View diyView = primaryView.findViewById(R.id.wallpaper_detail_diy_rl);
			if (diyView != null) {
				if (diyView.getVisibility() == View.VISIBLE) {
					Animation animation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(300l);
					animation.setRepeatCount(1);
					animation.setRepeatMode(Animation.REVERSE);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							hintAnimating = true;
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							hintAnimating = Boolean.FALSE;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					diyView.startAnimation(animation);
					hintHandler.sendEmptyMessageDelayed(1, 1000);
				}
			}
		}
	}

	/**
	 * Clears any running pulse, and always removes a pending message 1, which ends the repeat
	 * loop.
	 */
	private void stopHintAnimation() {
		if (hintAnimating) {
			View primaryView = pagerAdapter.getPrimaryView();
			if (primaryView != null) {
				View diyView = primaryView.findViewById(R.id.wallpaper_detail_diy_rl);
				if (diyView != null) {
					hintAnimating = Boolean.FALSE;
					diyView.clearAnimation();
				}
			}
		}
		if (hintHandler != null) {
			hintHandler.removeMessages(1);
		}
	}

	/**
	 * For users without VIP access, returns a new list with ad beans inserted; with VIP access it
	 * returns dataList itself. On first load the beans before currentPosition are copied unchanged
	 * and insertion starts at the current page.
	 */
	private List<WallpaperWXCircleCoverBean> buildPages(List<WallpaperWXCircleCoverBean> dataList, boolean isLoadMore) {
		if (!AppPreferences.getInstance().hasVipAccess()) {
			List<WallpaperWXCircleCoverBean> result = new ArrayList<>();
			if (!isLoadMore) {
				if (currentPosition < initList.size()) {
					result.addAll(dataList.subList(0, currentPosition));
					dataList = dataList.subList(currentPosition, dataList.size());
				}
			}
			int index = 0;
			for (WallpaperWXCircleCoverBean bean : dataList) {
				index++;
				result.add(bean);
				// An ad follows a bean when (result size − currentPosition + 1) is a multiple of
				// 3, another bean follows in dataList, and that next bean is not an ad. E.g. with
				// currentPosition 0 and b1 to b6, the result is b1, b2, ad, b3, b4, ad, b5, b6.
				if ((result.size() - currentPosition + 1) % 3 == 0 && dataList.size() >= index + 1
						&& dataList.get(index).tagInfo == null) {
					WallpaperWXCircleCoverBean adFakeBean = new WallpaperWXCircleCoverBean();
					adFakeBean.title = bean.title + bean.title;
					adFakeBean.tagInfo = new NativeAdBean();
					result.add(adFakeBean);
				}
			}
			return result;
		}
		return dataList;
	}

	/**
	 * Once VIP access is granted, removes every ad page and destroys its ad, then rebuilds the
	 * adapter and moves the selection back by the number of ads before it. E.g. b1, b2, ad, b3, b4
	 * with currentPosition 4 selects index 3, which is still b4.
	 */
	private void refreshAdPages() {
		if (AppPreferences.getInstance().hasVipAccess()) {
			List<WallpaperWXCircleCoverBean> tempList = new ArrayList<>();
			List<WallpaperWXCircleCoverBean> beans = pagerAdapter.getBeans();
			int fixAdPosition = 0;
			for (int i = 0; i < beans.size(); i++) {
				if (beans.get(i).tagInfo instanceof NativeAdBean) {
					NativeAdBean tagInfo = (NativeAdBean) beans.get(i).tagInfo;
					if (tagInfo.adItem != null) {
						tagInfo.adItem.destroy();
					}
					if (i < currentPosition) {
						fixAdPosition++;
					}
					continue;
				}
				tempList.add(beans.get(i));
			}
			ultraViewPager.refresh();
			pagerAdapter = new WXCircleCoverDetailPagerAdapter(tempList);
			pagerAdapter.setPreviewListener(previewListener);
			pagerAdapter.setCommodityListener(recommendListener);
			pagerAdapter.setDiyListener(diyListener);
			ultraViewPager.setAdapter(pagerAdapter);
			ultraViewPager.setCurrentItem(currentPosition - fixAdPosition);
		}
	}

	/**
	 * Receives the loaded ad item of the selected page from applyToNativeAd.
	 */
	interface NativeAdCallback {
		void onNativeAd(NativeAdItem adItem);
	}

	/**
	 * Calls back only when the selected page is an ad page with a loaded item; a position beyond
	 * the list is ignored.
	 */
	private void applyToNativeAd(NativeAdCallback callback) {
		if (currentPosition < pagerAdapter.getBeans().size()) {
			WallpaperWXCircleCoverBean bean = pagerAdapter.getBean(currentPosition);
			if (bean.tagInfo instanceof NativeAdBean) {
				NativeAdBean tagInfo = (NativeAdBean) bean.tagInfo;
				if (tagInfo.adItem != null) {
					callback.onNativeAd(tagInfo.adItem);
				}
			}
		}
	}

	/**
	 * Destroys the loaded ad item of every ad page in the current adapter.
	 */
	private void destroyNativeAds() {
		for (WallpaperWXCircleCoverBean bean : pagerAdapter.getBeans()) {
			if (bean.tagInfo instanceof NativeAdBean) {
				NativeAdBean tagInfo = (NativeAdBean) bean.tagInfo;
				if (tagInfo.adItem != null) {
					tagInfo.adItem.destroy();
				}
			}
		}
	}
}
