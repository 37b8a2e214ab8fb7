/*
 * Hosts a paged RecyclerView of video detail pages inside a FrameLayout and coordinates loading,
 * paging, playback, gestures and lifecycle for them. Callers pass params through setData, then
 * initContent inflates the layout, wires the views and starts the first load, either through
 * VideoListLoader when ids are given or through the adapter's loadData. Page scroll callbacks and
 * the shared handler post a delayed reportPageStart for the settled page, while selectIndex marks
 * the current page for the gesture, back, pause and resume paths. Lock broadcasts and a login
 * event on the EventBus adjust playback and position, and release() tears down the pages, the
 * receiver, the listener and the shared player.
 */
package com.dalneno.videopaper.activity.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.OnDataChangeListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.video.VideoPlaybackHelper;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.corelib.widget.SwipeBackLayout;
import com.dalneno.corelib.widget.VideoDetailViewGuide;
import com.dalneno.videopaper.activity.adapter.BaseVideoDetailAdapter;
import com.dalneno.videopaper.activity.presenter.VideoListLoader;
import com.dalneno.videopaper.activity.widget.VideoDetailRecyclerView;

import nordaria.reflect.AppReflectBridge;
import nordaria.common.DisplayUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;
import nordaria.event.EventBus;
import nordaria.event.EventListener;
import nordaria.gesture.GestureHandler;
import nordaria.gesturecallback.GestureListener;
import nordaria.action.ActionHandler;
import nordaria.log.ErrorLogger;
import nordaria.app.SettingsStore;
import nordaria.stat.PageStat;
import nordaria.stats.StatsTracker;

import java.util.ArrayList;

import video.plugin.felink.com.lib_videodetail.R;

public abstract class AbsVideoDetailActivityContainer extends FrameLayout implements OnDataChangeListener,
		LoadStateView.OnRetryListener, SwipeBackLayout.OnFinishCallback, VideoDetailView.Callback2, VideoListCallback,
		EventListener, GestureListener {

	/**
	 * Message code for the delayed page-start report posted by scheduleDetailShow; the handler
	 * calls reportPageStart on the view carried in msg.obj.
	 */
	public static final int MSG_ENTER_PAGE = 100;
	/**
	 * Broadcast action handled by lockReceiver: its VISIBLE extra (default true) picks resume or
	 * pause, and its HIGH_PRIORITY extra (default false) sets isBlockOnResume.
	 */
	public static final String ACTION_LOCK_VISIBLE_CHANGE = "ACTION_LOCK_VISIBLE_CHANGE";
	public static final String HIGH_PRIORITY = "HIGH_PRIORITY";
	public static final String VISIBLE = "VISIBLE";

	/**
	 * Milliseconds between a page settling and its start report; a newer schedule cancels the
	 * pending one, so quick flips report only the last page.
	 */
	public static final int PLAY_DELAY = 500;
	/**
	 * Posted 1300 ms after initContent shows the load state view; the handler acts on it only if
	 * no load has finished by then.
	 */
	public static final int MSG_PLAY_LOADING = 101;

	/**
	 * Reset to false on each successful list load; sendPlayEndMessage sends the same message
	 * whichever value it holds.
	 */
	public boolean isAutoPlay = false;
	public boolean isListCleared = false;
	/**
	 * Must be set through setData before initContent, which reads hasVideoIds and other fields
	 * without a null check.
	 */
	public VideoPlayParams detailParams = null;
	/**
	 * Adapter position of the current page: starts at initialIndex, may be replaced by a
	 * targetVideoId match, follows onPageSelected and is reset to 0 by handleNewIntent.
	 */
	int selectIndex = 0;
	/**
	 * While this is null, getDetailViewAt returns null, so taps, pause, resume and activity
	 * results reach no page.
	 */
	protected BaseVideoDetailAdapter adapter = null;
	/**
	 * Created in initContent only when the params carry video ids, or lazily by onRetry; loadByIds
	 * does nothing while it is null.
	 */
	VideoListLoader presenter = null;

	ArrayList<MediaItem> videoList = null;
	/**
	 * Lets onDataRefreshed scroll to selectIndex only once, and only if no list has been loaded
	 * yet.
	 */
	protected boolean hasLoadedList = false;

	LoadStateView loadStateView;
	ActionHandler intentHandler = null;

	View bannerAdView;
	VideoDetailViewGuide guideView;
	SwipeBackLayout swipeBackLayout;

	/**
	 * Given to the recycler view in initContent with this container as its listener, so swipes and
	 * taps come back through the GestureListener methods.
	 */
	GestureHandler dataManager;
	private VideoDetailRecyclerView recyclerView;
	private ViewPagerLayoutManager layoutManager;
	RelativeLayout contentLayout;

	/**
	 * Set by onPageReleased just before the guide may be shown; the guide's dismiss callback uses
	 * it.
	 */
	VideoDetailView currentView;
	private int mode;
	/**
	 * When true, resumePlayback still submits page-start events but leaves the video paused;
	 * lockReceiver sets it from the HIGH_PRIORITY extra.
	 */
	private boolean isBlockOnResume;

	/**
	 * Both activity references are handed to the adapter in initContent, so their setters must be
	 * called before it.
	 */
	private Activity realActivity;
	private Activity attachedActivity;

	public void setRealActivity(Activity activity) {
		this.realActivity = activity;
	}

	public void setBlockOnResume(boolean blockOnResume) {
		isBlockOnResume = blockOnResume;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public BaseVideoDetailAdapter getVideoDetailAdapter() {
		return adapter;
	}

	/**
	 * Last index passed to onProgress; starting at -1 makes the first report always switch, and
	 * release uses it to pick the child that reports its end.
	 */
	private int pageIndex = -1;

	/**
	 * Keeps sendPlayEndMessage to one send per container.
	 */
	private boolean isPlayEndSent = false;
	private boolean isDoubleClicked = false;
	/**
	 * Set by pausePlayback(true), which onPause calls; while set, lockReceiver ignores broadcasts,
	 * and resumePlayback(true) clears it.
	 */
	private boolean isPausedByLock = false;
	/**
	 * Passed to the adapter in initContent; handleNewIntent sets it after reloading by ids.
	 */
	private boolean isNewIntent = false;

	/**
	 * Gates onSwipeRight's call to onBackSwipe; on by default.
	 */
	private boolean swipeLeftBackEnabled = true;

	public void setSwipeLeftBack(boolean enabled) {
		this.swipeLeftBackEnabled = enabled;
	}

	public Activity getAttachedActivity() {
		return attachedActivity;
	}

	public void setAttachedActivity(Activity attachedActivity) {
		this.attachedActivity = attachedActivity;
	}

	/**
	 * Each constructor registers for the login event so dealEvent can re-seek; release unregisters
	 * it.
	 */
	public AbsVideoDetailActivityContainer(Context context) {
		super(context);
		registerLoginListener();
	}

	public AbsVideoDetailActivityContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerLoginListener();
	}

	public AbsVideoDetailActivityContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		registerLoginListener();
	}

	/**
	 * Must run before initContent; the subclass's createController supplies the handler that
	 * dispatchActivityResult, handleNewIntent and hasPendingIntent dereference directly.
	 */
	public void setData(VideoPlayParams detailParams) {
		this.detailParams = detailParams;
		this.selectIndex = detailParams.initialIndex;
		intentHandler = createController();
	}

	/**
	 * The layout must hold the ids looked up in initViews and initContent, plus
	 * banner_ad_container whenever a banner view is created.
	 */
	public int getLayoutId() {
		return R.layout.activity_video_detail_recycler;
	}

	public abstract ActionHandler createController();

	/**
	 * Stored mode is passed to setPageIndex on each VideoListLoader created here.
	 */
	public void setGetPrivate(int mode) {
		this.mode = mode;
	}

	public void setOnNewIntent(boolean isNewIntent) {
		this.isNewIntent = isNewIntent;
	}

	/**
	 * A banner is attached and loaded only when the bridge returns a view for this context.
	 */
	private void addBannerAd() {
		bannerAdView = AppReflectBridge.createNativeAdBannerView(getContext());
		if (bannerAdView != null) {
			ViewGroup bannerContainer = (ViewGroup) findViewById(R.id.banner_ad_container);
			bannerContainer.addView(bannerAdView);
			AppReflectBridge.loadAd(bannerAdView, 10);
		}
	}

	/**
	 * Every lookup goes through findViewById, so this must run after the layout is inflated, as
	 * initContent does. Each page callback takes the container at a position, treats its first
	 * child as the VideoDetailView and acts only if it is visible.
	 */
	public void initViews() {
		dataManager = new GestureHandler(getContext());
		recyclerView = (VideoDetailRecyclerView) findViewById(R.id.view_video_rv);
		loadStateView = (LoadStateView) findViewById(R.id.view_load_state);
		contentLayout = (RelativeLayout) findViewById(R.id.layout_content);

		layoutManager = new ViewPagerLayoutManager(getContext(), 1);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(getVideoDetailDataAdapter());
		layoutManager.setPageScrollListener(new PageScrollListener() {
			@Override
			public void onPageReleased() {
				// On settle: the page at selectIndex gets a start report scheduled, becomes
				// currentView, and shows the guide if its authorize type is 0.
				final RelativeLayout childView1 = (RelativeLayout) layoutManager.findViewByPosition(selectIndex);
				if (childView1 != null) {
					View childView2 = childView1.getChildAt(0);
					if (childView2 != null && childView2 instanceof VideoDetailView) {
						if (childView2.getVisibility() == View.VISIBLE) {
							scheduleDetailShow(childView2);
							currentView = (VideoDetailView) childView2;
							if (currentView.getAuthorizeType() == 0) {
								showGuideIfNeeded(currentView);
							}
						}
					}
				}
			}

			@Override
			public void onPageChanging(boolean next, int index) {
				// The page at the given index reports its end and learns the slide direction.
				RelativeLayout childView1 = (RelativeLayout) layoutManager.findViewByPosition(index);
				if (childView1 != null) {
					View childView2 = childView1.getChildAt(0);
					if (childView2 != null && childView2 instanceof VideoDetailView
							&& childView2.getVisibility() == View.VISIBLE) {
						((VideoDetailView) childView2).reportPageEnd();
						((VideoDetailView) childView2).onSlideChanged(next);
					}
				}
			}

			@Override
			public void onPageSelected(int position, boolean next) {
				// selectIndex is updated before the lookup so later gestures and back handling
				// target the new page; that page gets a start report scheduled and its video
				// released.
				selectIndex = position;
				RelativeLayout childView1 = (RelativeLayout) layoutManager.findViewByPosition(position);
				if (childView1 != null) {
					View childView2 = childView1.getChildAt(0);
					if (childView2 != null && childView2 instanceof VideoDetailView) {
						if (childView2.getVisibility() == View.VISIBLE) {
							scheduleDetailShow(childView2);
							((VideoDetailView) childView2).releaseVideo();
						}
					}
				}
			}

			@Override
			public void onPageScrollEnd(int position, boolean next) {
				// Persists that the user has scrolled once, then hides the touch guide on the page
				// where the scroll ended.
				SettingsStore.getInstance(getContext()).setHasScrolled(true);
				RelativeLayout childView1 = (RelativeLayout) layoutManager.findViewByPosition(position);
				if (childView1 != null) {
					View childView2 = childView1.getChildAt(0);
					if (childView2 != null && childView2 instanceof VideoDetailView
							&& childView2.getVisibility() == View.VISIBLE) {
						((VideoDetailView) childView2).hideTouchGuide();
					}
				}
			}
		});
		guideView = (VideoDetailViewGuide) findViewById(R.id.video_detail_view_guide);
		// Recording the tag makes showGuideIfNeeded skip the guide from then on; control returns
		// to currentView, which onPageReleased set before showing it.
		guideView.setOnCallback(new VideoDetailViewGuide.OnGuideDismissListener() {
			@Override
			public void onGuideDismiss() {
				StatsTracker.setTagShown("tag_is_show_video_detail_view_guide");
				guideView.setVisibility(GONE);
				currentView.setIsShowGuide(false);
				currentView.resumeAfterGuide();
				currentView.showTopPanelPopup();
			}
		});
	}

	/**
	 * Shows the one-time guide and, on each global layout of the bottom layout, frames the mask
	 * between the comment view and the share layout. Example at 2 px per dp: comment at x=100
	 * width 40, share at x=300, so l=100+40+8=148, r=300-8=292, centerX=148+144/2=220.
	 */
	private void showGuideIfNeeded(final VideoDetailView detailView) {
		if (!StatsTracker.isTagShown("tag_is_show_video_detail_view_guide")) {
			guideView.setVisibility(View.VISIBLE);
			detailView.setIsShowGuide(true);
			detailView.getVideoDetailBottomLayout().getViewTreeObserver()
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							int[] location1 = new int[2];
							detailView.getVideoDetailViewComment().getLocationInWindow(location1);
							int[] location2 = new int[2];
							detailView.getVideoDetailShareLayout().getLocationInWindow(location2);
							int verticalRang = DisplayUtil.dp2px(getContext(), 10);
							int horizontalRang = DisplayUtil.dp2px(getContext(), 4);
							int l = location1[0] + detailView.getVideoDetailViewComment().getWidth() + horizontalRang;
							int t = location1[1] - verticalRang;
							int r = location2[0] - horizontalRang;
							int b = location2[1] + detailView.getVideoDetailShareLayout().getHeight() + verticalRang;
							guideView.setMaskPosition(l, t, r, b);
							int centerX = l + (r - l) / 2;
							guideView.setGuideLayoutCenterX(centerX);
						}
					});
		} else {
			guideView.setVisibility(View.GONE);
		}
	}

	/**
	 * A failed registration is only logged; unregisterLockReceiver likewise only logs the
	 * exception Android throws for an unregistered receiver.
	 */
	private void registerLockReceiver() {
		try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ACTION_LOCK_VISIBLE_CHANGE);
			getContext().registerReceiver(lockReceiver, intentFilter);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	private void unregisterLockReceiver() {
		try {
			getContext().unregisterReceiver(lockReceiver);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Called many times here to set listeners, bind params and load, so every call must return the
	 * same adapter.
	 */
	protected abstract BaseVideoDetailAdapter getVideoDetailDataAdapter();

	public abstract String getSessionId();

	/**
	 * Runs after setData and the optional setters: inflates the layout, builds the views, then
	 * starts the first load.
	 */
	public void initContent() {
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		View contentView = mInflater.inflate(getLayoutId(), null);
		this.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		addBannerAd();
		initViews();
		// Unless the params skip it, the load state view is shown and MSG_PLAY_LOADING is posted,
		// so its state changes only if loading is still unfinished 1300 ms later.
		if (detailParams != null && !detailParams.skipLoadingView) {
			loadStateView.setOnRetryListener(this);
			loadStateView.setVisibility(View.VISIBLE);
			getVideoDetailDataAdapter().setDataChangeListener(this);
			handler.sendEmptyMessageDelayed(MSG_PLAY_LOADING, 1300);
		} else {
			loadStateView.setVisibility(GONE);
		}
		// Binding happens before either load path starts.
		getVideoDetailDataAdapter().bindParams(detailParams, isNewIntent, intentHandler, this);
		AppReflectBridge.statUserOperation("");
		// With explicit ids the loader, given this container as its callback, fetches the list;
		// otherwise the adapter loads from loadArgs and reports through the data change listener
		// methods.
		if (detailParams.hasVideoIds()) {
			presenter = new VideoListLoader(this);
			presenter.setPageIndex(mode);
			presenter.loadVideos(getContext(), detailParams.videoIds, detailParams.loadType, detailParams.loadExtra,
					getSessionId());
		} else {
			getVideoDetailDataAdapter().loadData((Bundle) null, detailParams.loadArgs);
		}
		// Selecting an item makes the adapter reload its data from scratch.
		getVideoDetailDataAdapter().setOnItemSelectListener(new OnItemSelectListener() {
			@Override
			public void onItemSelect() {
				getVideoDetailDataAdapter().reloadData((Bundle) null);
			}
		});
		dataManager.setListener(this);
		recyclerView.setDataParam(detailParams.isRecommend, dataManager);
		findViewById(R.id.layout_content).setBackgroundColor(Color.parseColor("#00000000"));

		swipeBackLayout = (SwipeBackLayout) findViewById(R.id.layout_detail);
		if (swipeBackLayout != null) {
			swipeBackLayout.setFinishCallback(this);
		}

		// The activity references reach the adapter only if the field is already non-null at this
		// point.
		if (adapter != null) {
			adapter.setActivityContext(attachedActivity);
			adapter.setRealActivity(realActivity);
		}
		// Registered last; release unregisters it.
		registerLockReceiver();
	}

	public void enablePullback() {
		if (swipeBackLayout != null) {
			swipeBackLayout.setDisablePullback(false);
		}
	}

	public void disablePullback() {
		if (swipeBackLayout != null) {
			swipeBackLayout.setDisablePullback(true);
		}
	}

	@Override
	public void onPlayEnd() {
		// Does nothing unless the params carry a callback handler; otherwise sends what 10000 with
		// arg1 1.
		if (detailParams != null && detailParams.callbackHandler != null) {
			Message m = detailParams.callbackHandler.obtainMessage();
			m.what = 10000;
			m.arg1 = 1;
			detailParams.callbackHandler.sendMessage(m);
		}

	}

	/**
	 * Reuses the first load's loadType, loadExtra and session; a no-op when the params had no ids
	 * and onRetry never made a loader.
	 */
	public void loadByIds(long[] videoIds) {
		if (presenter != null) {
			presenter.loadVideos(getContext(), videoIds, detailParams.loadType, detailParams.loadExtra, getSessionId());
		}
	}

	public String getCurrentWallpaperPlay() {
		return SettingsStore.getInstance(getContext()).getCurrentWallpaper();
	}

	@Override
	public void onDataLoaded(ArrayList<MediaItem> medialist) {
		// A null or empty list falls back to the adapter's own load with loadArgs.
		if (medialist == null || medialist.size() == 0) {
			loadStateView.setState(1);
			getVideoDetailDataAdapter().loadData((Bundle) null, detailParams.loadArgs);
		} else {
			hasLoadedList = true;
			AppReflectBridge.statUserOperation("");
			isAutoPlay = false;
			// The first item matching targetVideoId replaces selectIndex; with no match the
			// earlier index stays.
			if (!TextUtils.isEmpty(detailParams.targetVideoId)) {
				for (int i = 0; i < medialist.size(); i++) {
					MediaItem m = medialist.get(i);
					if (detailParams.targetVideoId.equals(m.id)) {
						selectIndex = i;
						break;
					}
				}
			}
			this.videoList = medialist;
			resetLoadState();

			// Every item is marked selected and copied; the one whose id equals the current
			// wallpaper id takes the params' wallpaperPlayState.
			ArrayList<MediaItem> list = new ArrayList<MediaItem>();
			String id = getCurrentWallpaperPlay();
			for (int i = 0; i < medialist.size(); i++) {
				MediaItem m = medialist.get(i);
				m.selected = true;
				if (!TextUtils.isEmpty(id) && id.equals(m.id)) {
					m.playing = detailParams.wallpaperPlayState;
				}
				list.add(m);
			}
			// clearData followed by appendPage replaces the pages rather than extending them; the
			// scroll runs only when selectIndex is inside the new list.
			getVideoDetailAdapter().clearData();
			getVideoDetailDataAdapter().appendPage(list, selectIndex);
			if (selectIndex >= 0 && selectIndex < medialist.size()) {
				recyclerView.scrollToPosition(selectIndex);
			}
		}
	}

	/**
	 * Marks loading finished and drops the cached list, so a recommendation failure ends like an
	 * empty result.
	 */
	private void clearList() {
		isListCleared = true;
		resetLoadState();
		videoList = null;
	}

	@Override
	public void onLoadFailed() {
		if (detailParams.isRecommend) {// 推荐上返回空数据
			clearList();
		} else {
			// Removing the pending MSG_PLAY_LOADING keeps the delayed handler from replacing the
			// state 2 set next.
			handler.removeMessages(MSG_PLAY_LOADING);
			loadStateView.setState(2);
		}
	}

	@Override
	public void onRetry() {
		// Offline, only a toast appears; online, a loader is created if missing and whichever load
		// path initContent chose is repeated.
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			ToastUtil2.showRes(R.string.frame_viewfacotry_net_break_text, 1);
		} else {
			if (detailParams != null) {
				if (presenter == null) {
					presenter = new VideoListLoader(this);
					presenter.setPageIndex(mode);
				}
				if (detailParams.hasVideoIds()) {
					presenter.loadVideos(getContext(), detailParams.videoIds, detailParams.loadType,
							detailParams.loadExtra, getSessionId());
				} else {
					getVideoDetailDataAdapter().loadData((Bundle) null, detailParams.loadArgs);
				}
			}
		}
	}

	@Override
	public void onRetryCancel() {

	}

	@Override
	public void onProgress(int index) {
		// Only a change of index switches pages; repeated reports of the same index are ignored.
		if (this.pageIndex != index) {
			switchPlayingView(this.pageIndex, index);
			this.pageIndex = index;
		}
	}

	@Override
	public void onSwipeRight() {
		// Swipe right becomes back handling unless setSwipeLeftBack(false) turned it off.
		Log.i("llbeing", "onSwipeLeft");
		if (swipeLeftBackEnabled)
			onBackSwipe();
	}

	public boolean isDoubleClick() {
		return isDoubleClicked;
	}

	@Override
	public void onDoubleTap() {
		Log.i("llbeing", "onDoubleClick");
		// Stores the hint flag, sets isDoubleClicked, which nothing here resets, and likes the
		// current page.
		SettingsStore.getInstance(getContext()).setDoubleTapHint(true);
		isDoubleClicked = true;
		VideoDetailView currentView = getDetailViewAt(selectIndex);
		if (currentView != null) {
			currentView.handleLikeClick(true);
		}
	}

	@Override
	public void onSingleTap() {
		VideoDetailView currentView = getDetailViewAt(selectIndex);
		if (currentView != null) {
			currentView.setTabToPause();
		}
	}

	public VideoDetailView getCurrentDetailView() {
		return getDetailViewAt(selectIndex);
	}

	/**
	 * 获取焦点的DetailView
	 */
	private VideoDetailView getDetailViewAt(int position) {
		// Returns null while adapter is null, when the position has no laid-out page, when its
		// first child is not a visible VideoDetailView, or when the lookup throws, which is
		// logged.
		try {
			if (adapter == null) {
				return null;
			}
			RelativeLayout childView1 = (RelativeLayout) layoutManager.findViewByPosition(position);
			if (childView1 != null) {
				View childView2 = childView1.getChildAt(0);
				if (childView2 != null) {
					if (childView2 instanceof VideoDetailView && childView2.getVisibility() == View.VISIBLE) {
						return (VideoDetailView) childView2;
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}

	private void sendPlayEndMessage() {
		// Only the first call sends what 10000; both branches send the same message, and
		// callbackHandler is dereferenced without a check.
		if (!isPlayEndSent) {
			isPlayEndSent = true;
			if (isAutoPlay) {
				detailParams.callbackHandler.sendEmptyMessage(10000);
			} else {
				detailParams.callbackHandler.sendEmptyMessage(10000);
			}
		}
	}

	public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		// The controller sees the result before the visible current page.
		intentHandler.onActivityResult(requestCode, resultCode, data);
		VideoDetailView currentView = getDetailViewAt(selectIndex);
		if (currentView != null) {
			currentView.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Both indices are treated as recycler child indices and must be below the child count.
	 * Example: pageIndex -1 to index 0 with 3 children gives getChildAt(-1)==null, so only child 0
	 * gets a start report.
	 */
	private void switchPlayingView(int lastIndex, int nextIndex) {
		int childCount = recyclerView.getChildCount();
		if (lastIndex < childCount && nextIndex < childCount) {
			View lastView = recyclerView.getChildAt(lastIndex);
			View nextView = recyclerView.getChildAt(nextIndex);
			if (lastView != null && lastView instanceof VideoDetailView) {
				((VideoDetailView) lastView).reportPageEnd();
			}
			if (nextView != null && nextView instanceof VideoDetailView) {
				scheduleDetailShow(nextView);
			}
		}
	}

	public void onBack() {
		onBackSwipe();
	}

	@Override
	public void onBackSwipe() {
		// Back first reaches the current page's handleBack; if its preview is visible it is hidden
		// and nothing more happens, otherwise the one-time play-end message goes out.
		RelativeLayout childView1 = (RelativeLayout) layoutManager.findViewByPosition(selectIndex);
		if (childView1 != null) {
			View childView2 = childView1.getChildAt(0);
			if (childView2 != null) {
				if (childView2 instanceof VideoDetailView && childView2.getVisibility() == View.VISIBLE) {
					VideoDetailView currentView = ((VideoDetailView) childView2);
					currentView.handleBack();
					View detailPreview = currentView.getDetailPreviewView();
					if (detailPreview != null) {
						if (detailPreview.getVisibility() == View.VISIBLE) {
							currentView.setPreviewVisible(false);
							return;
						}
					}
				}
			}
		}
		sendPlayEndMessage();
	}

	@Override
	public void onRefresh() {
		// Publishes the refresh event with an empty bundle; when exactly one page child exists it
		// also sends what 10000 to the callback handler.
		Bundle data = new Bundle();
		EventBus.getInstance().publish("event_set_video_anthor_refresh", data);
		if (recyclerView.getChildCount() == 1) {
			detailParams.callbackHandler.sendEmptyMessage(10000);
		}
	}

	public void handleNewIntent(Intent intent) {
		// If the controller did not consume the intent, paging restarts at 0 and reloads the
		// params' ids; if it did, the flag is cleared for the next intent.
		intentHandler.handleIntent(intent);
		if (!intentHandler.isConsumed()) {
			selectIndex = 0;
			long[] videoIds = detailParams.videoIds;
			loadByIds(videoIds);
			setOnNewIntent(true);
		} else {
			intentHandler.setConsumed(false);
		}
	}

	public void release() {
		// Pending start reports are cancelled first so none fires for a released page.
		if (handler != null) {
			handler.removeMessages(MSG_ENTER_PAGE);
		}
		if (recyclerView != null) {
			// The child at pageIndex reports its end before every child page is released; the
			// remaining teardown runs only once initViews has set recyclerView.
			for (int i = 0; i < recyclerView.getChildCount(); i++) {
				View v = recyclerView.getChildAt(i);
				if (v != null && v instanceof VideoDetailView) {
					if (pageIndex == i) {
						((VideoDetailView) v).reportPageEnd();
					}
					((VideoDetailView) v).releaseResources();
				}
			}
			unregisterLockReceiver();
			VideoPlayerManager.getInstance().stop();
			unregisterLoginListener();

			getVideoDetailDataAdapter().onLoadFinished();
		}
	}

	public boolean hasPendingIntent() {
		return intentHandler.isConsumed();
	}

	private void scheduleDetailShow(View view) {
		// Only one start report is pending at a time, for the most recently scheduled view.
		handler.removeMessages(MSG_ENTER_PAGE);
		Message m = handler.obtainMessage();
		m.what = MSG_ENTER_PAGE;
		m.obj = view;
		handler.sendMessageDelayed(m, PLAY_DELAY);
	}

	/**
	 * Passing true marks isPausedByLock, so lock broadcasts are ignored until onResume.
	 */
	public void onPause() {
		pausePlayback(true);
		getVideoDetailDataAdapter().onPageSelected(selectIndex);
		AppReflectBridge.pauseAdView(bannerAdView);
	}

	/**
	 * Pauses the current page, submits page-end events for the fixed id and for
	 * PageStat.currentPageId when non-zero, stops the shared player and cancels any pending start
	 * report.
	 */
	public void pausePlayback(boolean fromLock) {
		VideoDetailView currentView = getDetailViewAt(selectIndex);
		if (currentView != null) {
			currentView.onPauseView();
		}
		CvAnalysis.submitPageEndEvent(getContext(), 98020001);
		if (PageStat.currentPageId != 0) {
			CvAnalysis.submitPageEndEvent(getContext(), PageStat.currentPageId);
		}
		VideoPlayerManager.getInstance().stop();
		if (fromLock) {
			isPausedByLock = true;
		}
		handler.removeMessages(MSG_ENTER_PAGE);
	}

	public void releaseCurrentView() {
		VideoDetailView currentView = getDetailViewAt(selectIndex);
		if (currentView != null) {
			currentView.onRecycle();
		}
	}

	/**
	 * Mirrors onPause: resume with fromLock true, notify the adapter of selectIndex, resume the
	 * banner.
	 */
	public void onResume() {
		resumePlayback(true);
		getVideoDetailDataAdapter().onPageScrolled(selectIndex);
		AppReflectBridge.resumeAdView(bannerAdView);
	}

	public void resumePlayback(boolean fromLock) {
		// Page-start events are submitted even when resuming is blocked.
		CvAnalysis.submitPageStartEvent(getContext(), 98020001);
		if (PageStat.currentPageId != 0) {
			CvAnalysis.submitPageStartEvent(getContext(), PageStat.currentPageId);
		}
		// While blocked, a fromLock call only clears isPausedByLock and the video stays paused.
		if (isBlockOnResume) {
			if (fromLock) {
				isPausedByLock = false;
			}
			return;
		}
		VideoPlaybackHelper.prepare(getContext());
		VideoDetailView currentView = getDetailViewAt(selectIndex);
		// The page resumes for lock broadcasts (fromLock false) or when a pause from onPause is
		// pending. Example: onPause sets the flag, a broadcast is ignored, onResume resumes and
		// clears it.
		if (isPausedByLock || !fromLock) {
			if (currentView != null) {
				currentView.onResumeView();
				if (fromLock) {
					isPausedByLock = false;
				}
			}
		}
		notifyAllViews();
	}

	public MediaItem getCurrentDetailBean() {
		// Null before initViews; afterwards reads the item at selectIndex through getItemSafely.
		if (recyclerView == null) {
			return null;
		} else {
			return adapter.getItemSafely(selectIndex);
		}
	}

	private void notifyAllViews() {
		if (recyclerView != null) {
			// Refreshes the comment count on each child that is a VideoDetailView.
			for (int i = 0; i < recyclerView.getChildCount(); i++) {
				View v = recyclerView.getChildAt(i);
				if (v != null && v instanceof VideoDetailView) {
					((VideoDetailView) v).refreshCommentCount();
				}
			}
		}
	}

	@Override
	public void onLoadingChanged(boolean isLoading) {

	}

	@Override
	public void onLoadError(boolean canShowEmptyPage, boolean isVideoDeleted, int resultCode, String msg) {
		// With an empty adapter and canShowEmptyPage, shows state 2 with the result code; for the
		// two delete-notice sources with a deleted video it also shows the deleted text and hides
		// retry.
		if (canShowEmptyPage && adapter != null && adapter.getItemCount() == 0) {
			isLoadFinished = true;
			loadStateView.setErrorCode(resultCode);
			loadStateView.setState(2);
			if ((detailParams.fromType == AnalyticsConstants.DELETE_NOTICE_SOURCE
					|| detailParams.fromType == AnalyticsConstants.DELETE_NOTICE_SOURCE_ALT) && isVideoDeleted) {
				loadStateView.setErrorCause(getContext().getResources().getString(R.string.video_detail_video_deleted));
				loadStateView.setRetryButtonVisibility(View.GONE);
			}
		} else {
			// Otherwise only a deleted video with an empty adapter shows state 2; every other case
			// resets the load state.
			if (isVideoDeleted && adapter != null && adapter.getItemCount() == 0) {
				loadStateView.setState(2);
			} else {
				resetLoadState();
			}
		}
	}

	@Override
	public void onDataRefreshed(boolean result, int addCount) {
		resetLoadState();
		// Scrolls only on the first refresh before any list load, and only when selectIndex lies
		// inside the adapter's list.
		if (selectIndex >= 0 && selectIndex < getVideoDetailDataAdapter().getDataList().size() && !hasLoadedList) {
			hasLoadedList = true;
			recyclerView.scrollToPosition(selectIndex);
		}
	}

	/**
	 * Ignored while a pause from onPause is pending; otherwise visible resumes and hidden pauses,
	 * both with fromLock false. HIGH_PRIORITY is applied even when the broadcast is ignored.
	 */
	BroadcastReceiver lockReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_LOCK_VISIBLE_CHANGE.equals(intent.getAction())) {
				boolean visible = intent.getBooleanExtra(VISIBLE, true);
				boolean block = intent.getBooleanExtra(HIGH_PRIORITY, false);
				setBlockOnResume(block);
				Log.i("llbeing", "ACTION_LOCK_VISIBLE_CHANGE:" + visible + "," + isPausedByLock + ","
						+ System.currentTimeMillis());
				if (!isPausedByLock) {
					if (visible) {
						resumePlayback(false);
					} else {
						pausePlayback(false);
					}

				}
			}
		}
	};
	private int retryCount = 0;
	/**
	 * UI 处理S
	 */
	private boolean isLoadFinished = false;
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the container;
	 * MSG_ENTER_PAGE reports a start only if msg.obj is a VideoDetailView.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_ENTER_PAGE) {
				Object obj = msg.obj;
				if (obj instanceof VideoDetailView) {
					((VideoDetailView) obj).reportPageStart();
				}
			} else if (msg.what == MSG_PLAY_LOADING) {
				if (!isLoadFinished) {
					loadStateView.setState(1);
				}
			}
		}
	};

	/**
	 * Marks loading finished so a pending MSG_PLAY_LOADING does nothing, then sets state 0 if the
	 * view exists.
	 */
	private void resetLoadState() {
		isLoadFinished = true;
		if (loadStateView != null) {
			loadStateView.setState(0);
		}
	}

	private void registerLoginListener() {
		EventBus.getInstance().register("event_video_detail_login_success", this);
	}

	private void unregisterLoginListener() {
		EventBus.getInstance().unregister("event_video_detail_login_success", this);
	}

	@Override
	public void dealEvent(String eventId, Bundle data) {
		if ("event_video_detail_login_success".equals(eventId)) {
			// After login, selectIndex is mapped through the adapter's getDataPosition and the
			// list scrolls there if the result is in range.
			selectIndex = getVideoDetailDataAdapter().getDataPosition(selectIndex);

			if (selectIndex >= 0 && selectIndex < getVideoDetailDataAdapter().getDataList().size()) {
				recyclerView.scrollToPosition(selectIndex);
			}
		}
	}


	/**
	 * Lets the pages be flipped again after a page handled a drag itself.
	 */
	public void enableScroll() {
		// A no-op before initViews assigns recyclerView.
		if (recyclerView != null) {
			recyclerView.setScrollEnabled(true);
		}
	}

	/**
	 * Holds the pages still while the current page handles a drag (for example a seek bar).
	 */
	public void disableScroll() {
		// Paging stays off until enableScroll is called; nothing else here turns it back on.
		if (recyclerView != null) {
			recyclerView.setScrollEnabled(false);
		}
	}
}
