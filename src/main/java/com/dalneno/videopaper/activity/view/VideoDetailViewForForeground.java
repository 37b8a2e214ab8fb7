/*
 * Renders the detail page for one foreground video item. It plays the item in a looping player,
 * shows its price, VIP and bind-picture controls, and drives the unlock, purchase, download and
 * set-as-foreground flow. Construction inflates and wires the views and builds the presenter;
 * bindInfo fills them from a MediaItem; the host then calls startPlayback or onResume, onPause,
 * onLeave and onStop. Purchase and download results arrive asynchronously through the event bus
 * into dealEvent, which updates infoBean's download URLs and moves on to download confirmation or
 * to coin or pay dialogs. Two static flags keep network-cost confirmations for the whole process,
 * and a weakly-held handler loops a hint animation.
 */
package com.dalneno.videopaper.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalneno.adsdk.dialog.ExchangeDownloadDialog;
import com.dalneno.adsdk.dialog.CoinLackDialog;
import com.dalneno.adsdk.dialog.RewardVideoUnlockDialog;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.bean.CommodityEnterBean;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.corelib.widget.VideoDetailGuideView;
import com.dalneno.videopaper.activity.activity.ForegroundCombinedPreviewActivity;
import com.dalneno.videopaper.activity.presenter.IVideoDetailItemViewForForeground;
import com.dalneno.videopaper.activity.presenter.VideoDetailPresenter;
import com.dalneno.videopaper.activity.view.preview.DetailPreviewView;
import com.dalneno.videopaper.goldcoin.view.TimingRewardVideoView;
import com.dalneno.videopaper.loader.NativeHelper;
import com.dalneno.videopaper.util.WallpaperDownloader2;
import com.dalneno.videopaper.util.WallpaperHelper;

import nordaria.common.ActivityLauncher;
import nordaria.common.NetworkUtils;
import nordaria.common.FileNameBuilder;
import nordaria.common.ToastUtil2;
import nordaria.common.PermissionUtil;
import nordaria.common.DisplayUtil;
import nordaria.common.EntryNameCodec;
import nordaria.comment.WallpaperDownloadManager;
import nordaria.data.SubscribeUserStore;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.event.EventBus;
import nordaria.event.EventListener;
import nordaria.constants.ResourceTypes;
import nordaria.stats.StatsTracker;
import nordaria.reflect.AppReflectBridge;
import nordaria.dialog.ConfirmDialog;
import nordaria.popup.DownloadProgressDialog;
import nordaria.log.ErrorLogger;
import nordaria.unlock.UnlockDialogs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

import video.plugin.felink.com.lib_videodetail.R;

/**
 * 动态前景详情View
 *
 */
public abstract class VideoDetailViewForForeground extends IVideoDetailItemViewForForeground implements View.OnClickListener, DetailPreviewView.PreviewCallback, EventListener {
    /**
     * Process-wide flag shared by every instance. resumePlayback sets it on any resume, Wi-Fi
     * included, and from then on initViews and setTabToPause skip the mobile-data prompt.
     */
    public static boolean flowDialogAccepted = false;   //accepted in current process
    /**
     * 环播确认
     */
    private static boolean circlePlayConfirmed = false;
    private static int unusedDefaultInt = -1;
    /**
     * When true, bindInfo and startPlayback keep the player INVISIBLE, and startPlayback neither
     * seeks nor starts playback.
     */
    protected boolean playerHidden = false;//播放器是否隐藏

    /**
     * Built once by createPresenter during construction; startPlayback, onResume, onLeave and
     * dealEvent use it.
     */
    protected VideoDetailPresenter presenter;
    /**
     * The item set by bindInfo; almost every later method reads it, so bindInfo must run before
     * playback, clicks or bus events.
     */
    protected MediaItem infoBean;

    TextView titleText;
    FrameLayout playerContainer;

    protected int dataType = 0;

    VideoPlayerView player;
    TextView titleBarStub;
    LinearLayout topLayout;
    VideoDetailGuideView touchGuideView;
    /**
     * 返回按钮回调
     */
    private VideoDetailBackListener backListener;
    /**
     * Compared with 15 in onLoadEnd; when it equals 15 the touch guide is never shown.
     */
    private int fromType;
    /**
     * Seek position handed to the player in startPlayback before play starts; it stays 0 unless
     * setSeekDuration is called first.
     */
    private int seekDuration = 0;
    /**
     * Set by onLeave and cleared by onResume. While it is true, onLoadStart pauses the shared
     * VideoPlayerManager, so a page the user has left does not start playing.
     */
    private boolean resumePending = false;
    /**
     * initViews computes it from the flow-warning setting, Wi-Fi state and flowDialogAccepted.
     * togglePlayState then reuses it as the play toggle: true means the player was last paused
     * there, false means it was resumed.
     */
    private boolean needFlowWarning = false;
    private View diyLayout;
    private View diyImageView;
    private View commodityLayout;
    private TextView commodityTitleView;
    /**
     * Used for dialogs, downloads and launching screens. Several paths cast it to Activity, so
     * setActivityContext must supply an Activity before bindInfo (for items with a bind pic) or
     * any unlock flow runs.
     */
    private Context activityContext;
    /**
     * 用于请求权限的Activity
     */
    private Activity realActivity;
    /**
     * 授权设置前景相关
     */
    private View authorizeForegroundLayout;
    private View authorizeUserInfoLayout;
    private View authorizePreviewLayout;
    private View authorizeRightLayout;
    private TextView priceTextView;
    private ImageView vipImageView;
    private ImageView vipFreeImageView;
    /**
     * Holds the most recent set-action dialog so onDetachedFromWindow can dismiss it.
     */
    protected RewardVideoUnlockDialog purchaseDialog;
    private DetailPreviewView detailPreviewView;
    /**
     * 金币用视频功能View
     */
    private TimingRewardVideoView timingRewardView;
    /**
     * 金币兑换对话框
     */
    private ExchangeDownloadDialog payDialog;
    /**
     * Coin-shortage dialog built when an invite fails; onDetachedFromWindow dismisses it if it is
     * showing.
     */
    private CoinLackDialog downloadProgressDialog;
    /**
     * 下载的进度条
     */
    private DownloadProgressDialog downloadingDialog = null;
    /**
     * Display-unit price derived in bindInfo, with discountPrice taking precedence over price. The
     * pay, invite and VIP dialogs and the combined preview reuse it as the amount. It starts at 0.
     */
    private double displayPrice;
    /**
     * Set from outside by setIsShowGuide. While it is false, startPlayback checks the tracker flag
     * to decide whether the touch guide may appear.
     */
    private boolean guideShown = false;
    private boolean hasCommodity = false;//是否有商品推荐
    /**
     * Latched true in startPlayback and read in onLoadEnd; this class never resets it, so once set
     * it stays set for the view's lifetime.
     */
    boolean shouldShowGuide = false;//是否需要显示提示
    /**
     * Set by bindInfo when the item has a bind pic; showPreview(false) uses it to decide whether
     * to restore the bind-pic views.
     */
    private boolean hasBindPic = false;//是否有配图
    private View bindPicLayout;
    private VideoDetailBindPicWindow bindPicWindow;//配图预览布局
    /**
     * Created per bound item in the bind-pic branch of bindInfo. It drives the combined
     * foreground-plus-picture download and VIP prompt. It stays null for items without a bind pic,
     * and every use checks for null.
     */
    private WallpaperDownloader2 setHelper;
    /**
     * Captured in initState from getContext(); used for resource strings and the pay dialog.
     */
    private Context viewContext;
    /**
     * Created lazily in bindInfo. startHintAnimation and stopHintAnimation post to it, so neither
     * may run before bindInfo.
     */
    private ForegroundHandler hintHandler = null;

    /**
     * All three constructors end in initState, which inflates, wires the views and calls the
     * abstract createPresenter. This runs inside the superclass constructor, so subclass field
     * initializers have not yet run when createPresenter and getLayoutId are called.
     */
    public VideoDetailViewForForeground(Context context) {
        super(context);
        initState();
    }

    public VideoDetailViewForForeground(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    public VideoDetailViewForForeground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initState();
    }

    /**
     * Read only by checkStoragePermission to request the storage permission. When it is null on
     * Android 6.0 and later, the user is sent to the app settings screen instead.
     */
    public void setRealActivity(Activity realActivity) {
        this.realActivity = realActivity;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setSeekDuration(int seekDuration) {
        this.seekDuration = seekDuration;
    }

    public void setActivityContext(Context context) {
        activityContext = context;
    }

    public MediaItem getInfoBean() {
        return infoBean;
    }

    /**
     * Passed to the player together with the item metadata in bindInfo.
     */
    public abstract String getSessionId();

    public abstract VideoDetailPresenter createPresenter();

    public VideoDetailPresenter getPresenter() {
        return presenter;
    }

    /**
     * Overridable factory called from initViews; the returned view is added to fill the player
     * container.
     */
    public VideoPlayerView createPlayerView() {
        return new VideoPlayerView(getContext());
    }

    /**
     * Looks up every child of the inflated layout, registers this view as click listener and
     * preview callback, hides the guide and derives the starting needFlowWarning. It needs the
     * layout already inflated, which initState ensures.
     */
    private void initViews() {
        ((View) findViewById(R.id.iv_more)).setVisibility(View.GONE);

        player = createPlayerView();
        playerContainer = (FrameLayout) findViewById(R.id.layout_video_player_container);
        playerContainer.addView(player, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        titleBarStub = (TextView) findViewById(R.id.tv_title_bar_stub);
        titleText = (TextView) findViewById(R.id.tv_title);
        topLayout = (LinearLayout) findViewById(R.id.layout_video_unit_detail_top);
        touchGuideView = (VideoDetailGuideView) findViewById(R.id.videodetailguideView);
        diyLayout = findViewById(R.id.video_detail_authorize_diy_rl);
        diyLayout.setOnClickListener(this);
        diyImageView = findViewById(R.id.video_detail_authorize_diy_image_view);
        commodityLayout = findViewById(R.id.video_detail_commodity_layout);
        commodityLayout.setOnClickListener(this);
        commodityTitleView = (TextView) findViewById(R.id.video_detail_commodity_title);
        bindPicLayout = findViewById(R.id.video_detail_bind_pic_layout);
        bindPicLayout.setOnClickListener(this);
        bindPicWindow = (VideoDetailBindPicWindow) findViewById(R.id.video_detail_bind_pic_window);
        authorizeRightLayout = findViewById(R.id.video_detail_authorize_right_layout);
        authorizePreviewLayout = findViewById(R.id.video_detail_authorize_preview_rl);
        authorizePreviewLayout.setOnClickListener(this);
        authorizeForegroundLayout = findViewById(R.id.video_detail_authorize_foreground_rl);
        authorizeForegroundLayout.setOnClickListener(this);
        authorizeUserInfoLayout = findViewById(R.id.video_detail_authorize_user_info_layout);
        priceTextView = (TextView) findViewById(R.id.video_detail_authorize_price);
        vipImageView = (ImageView) findViewById(R.id.video_detail_authorize_vip);
        vipImageView.setOnClickListener(this);
        vipFreeImageView = (ImageView) findViewById(R.id.video_detail_authorize_vip_free);
        vipFreeImageView.setOnClickListener(this);
        detailPreviewView = (DetailPreviewView) findViewById(R.id.video_detail_preview);
        detailPreviewView.setMode(3);
        detailPreviewView.setCallback(this);

        timingRewardView = (TimingRewardVideoView) findViewById(R.id.timing_reward_video_view);
        timingRewardView.setClickAnalyticResId(R.string.timing_reward_video_video_click);

        setTouchGuideShow(false);

        findViewById(R.id.goBack).setOnClickListener(this);

        //非WiFi且开启流量提醒时需要提示
        boolean isWifi = NetworkUtils.isWifi(getContext());
        // needFlowWarning becomes true only when the setting is on, the device is off Wi-Fi and
        // flowDialogAccepted is still false. For example, setting on, mobile data and a fresh
        // process gives true; the same on Wi-Fi gives false.
        boolean isFlagOn = SettingsStore.getInstance(getContext()).isFlowWarningEnabled();
        if (!isFlagOn) {
            needFlowWarning = false;
        } else if (isWifi) {
            needFlowWarning = false;
        } else if (flowDialogAccepted) {
            needFlowWarning = false;
        } else {
            needFlowWarning = true;
        }
    }

    /**
     * Hides only the top layout; nothing in this class shows it again.
     */
    public void setHiddenTopAndBottomMargin() {
        topLayout.setVisibility(View.GONE);
    }

    public void setCallback(VideoDetailBackListener callBack) {
        this.backListener = callBack;
    }

    public int getLayoutId() {
        return R.layout.layout_video_unit_detail_for_foreground;
    }

    /**
     * Order matters here. viewContext is captured first, the layout is inflated into this view
     * before initViews looks up its children, and the presenter is created last.
     */
    public void initState() {
        viewContext = getContext();
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);

        initViews();

        presenter = createPresenter();
    }

    /**
     * Stores the item. Only when shouldSeek is true does it configure the looping player and fill
     * the title, DIY button, bind-pic controls and price area. With shouldSeek false, only
     * infoBean and the hint handler are set and earlier view state stays as it was. It must run
     * before startPlayback, which reads infoBean and may start the hint animation.
     */
    public void bindInfo(final MediaItem info, boolean shouldSeek) {
        infoBean = info;

        if (shouldSeek) {
            player.setHandleTouch(false);
            player.setLooping(true);
            player.setmMetadata(info, getSessionId());

            if (playerHidden) {
                player.setVisibility(View.INVISIBLE);
                titleBarStub.setVisibility(View.GONE);
            } else {
                player.setVisibility(View.VISIBLE);
                // On API 17 and below the title bar stub stays hidden even when the player is
                // visible.
                if (android.os.Build.VERSION.SDK_INT <= 17) {
                    titleBarStub.setVisibility(View.GONE);
                } else {
                    titleBarStub.setVisibility(View.VISIBLE);
                }
            }

            authorizeRightLayout.setVisibility(View.VISIBLE);
            authorizeUserInfoLayout.setVisibility(View.VISIBLE);

            titleText.setVisibility(View.VISIBLE);
            titleText.setText(info.title);

            // A non-zero templateId shows the DIY button; startPlayback starts its pulsing hint
            // only while that button is visible.
            if (info.templateId != 0) {
                diyLayout.setVisibility(View.VISIBLE);
            } else {
                diyLayout.setVisibility(View.INVISIBLE);
            }

            //是否有配图
            if (info.bindPic != null) {
                // With a bind pic, the window is bound and a downloader for this item is created
                // and asked to load its wallpaper info. Tapping the preview opens the combined
                // preview. Tapping the button opens the set-action dialog, and completing that
                // dialog starts the helper's download.
                bindPicLayout.setVisibility(View.VISIBLE);
                bindPicWindow.setVisibility(View.VISIBLE);
                bindPicWindow.bind(info.bindPic);
                // The cast requires activityContext to be an Activity at this point.
                setHelper = new WallpaperDownloader2((Activity) activityContext, info);
                setHelper.loadWallpaperInfo();
                bindPicWindow.setPreviewClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCombinedPreview();
                    }
                });
                bindPicWindow.setButtonClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the same action type 5 that the foreground buttons pass to
                        // startAuthorizeFlow.
                        purchaseDialog = UnlockDialogs.showSetActionDialog((Activity) activityContext, 5, info.id, new UnlockDialogs.SetActionListener() {
                            @Override
                            public void onSetActionDone(int type) {
                                if (setHelper != null) {
                                    setHelper.startDownload();
                                }
                            }
                        });
                    }
                });
                hasBindPic = true;
            } else {
                bindPicLayout.setVisibility(View.GONE);
                bindPicWindow.setVisibility(View.GONE);
            }

            // Resets background, height, text size and icons to the plain pill style first, so a
            // view earlier styled for coins starts from the default look.
            priceTextView.setBackgroundResource(R.drawable.wallpaper_price_bg);
            priceTextView.getLayoutParams().height = DisplayUtil.dpToPx(AppGlobals.getContext(), 19);
            priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            priceTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            if (info.free) {
                priceTextView.setText(viewContext.getResources().getString(R.string.common_free));
                vipImageView.setVisibility(View.GONE);
                vipFreeImageView.setVisibility(View.GONE);
            } else {
                // Discount wins over list price: when discountPrice is positive, only it goes
                // through toDisplayPrice and is shown after the currency sign.
                if (info.discountPrice > 0) {
                    displayPrice = EntryNameCodec.toDisplayPrice(info.discountPrice);
                    priceTextView.setText("￥" + displayPrice);
                } else if (info.price > 0) {
                    displayPrice = EntryNameCodec.toDisplayPrice(info.price);
                    priceTextView.setText("￥" + displayPrice);
                }

                // In coin mode the money text is replaced by the coin price with a coin icon.
                // displayPrice still holds the converted money value that the later dialogs use.
                if (AppConfig.coinFlag && !info.free) {
                    priceTextView.setBackground(null);
                    priceTextView.setText("" + info.coinPrice);
                    priceTextView.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    priceTextView.setShadowLayer(1f, 1f, 1f, Color.parseColor("#99000000"));
                    priceTextView.setCompoundDrawablePadding(DisplayUtil.dpToPx(AppGlobals.getContext(), 4));
                    priceTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gold_coin_icon_mini, 0, 0, 0);
                }

                // vipFree decides which of the two VIP badges is visible; onClick sends each badge
                // to the VIP charge screen with a different action code.
                if (info.vipFree) {
                    vipImageView.setVisibility(View.GONE);
                    vipFreeImageView.setVisibility(View.VISIBLE);
                } else {
                    vipImageView.setVisibility(View.VISIBLE);
                    vipFreeImageView.setVisibility(View.GONE);
                }
            }
        }
        // Created once and kept across rebinds, so pending hint messages stay tied to this view.
        if (hintHandler == null)
            hintHandler = new ForegroundHandler(this);
    }

    /**
     * Records the item in SubscribeUserStore as a foreground wallpaper. Its path is the foreground
     * directory plus the name built from id and fileKey, the same path that isForegroundDownloaded
     * and setAsForeground use. Failures are only logged.
     */
    public void addForegroundDownloadTask() {
        try {
            String name = FileNameBuilder.buildName(infoBean.id, infoBean.fileKey);
            WallpaperItem item = WallpaperItem.createForegroundWallpaper(infoBean.id, infoBean.fileKey, infoBean.iconUrl,
                    NativeHelper.getForegroundWallpaperDir() + name, infoBean.title);
            SubscribeUserStore.getInstance().update(item);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Called from onResume and setOnNewIntent. Logs a view event, starts the player unless it is
     * hidden, arms the guide check, installs load callbacks, re-registers bus events and restarts
     * the DIY hint when that button is visible.
     */
    public void startPlayback() {
        Analytics.record(getContext(), 32970002, R.string.foreground_wp_detail_view);

        if (null != player) {
            if (playerHidden) {
                player.setVisibility(View.INVISIBLE);
            } else {
                player.setVisibility(View.VISIBLE);
                player.setSeekPosition(seekDuration);
                // Tapping the player's play control goes through setTabToPause, so the mobile-data
                // check runs before play toggles.
                player.setOnClickPlayListener(new VideoPlayerView.OnClickPlayListener() {
                    @Override
                    public void onPlayClick(boolean isPlay) {
                        setTabToPause();
                    }
                });
                player.onPlayButtonPressed();
            }
        }

        // The tracker flag is consulted only while the host has not marked the guide as shown; a
        // true flag latches shouldShowGuide for onLoadEnd.
        if (!guideShown) {
            //首次进入时在视频加载完成后显示提示
            boolean shouldShowUserGuide = StatsTracker.isFlagSet("tag_is_show_video_detail_view_guide");
            if (shouldShowUserGuide)
                shouldShowGuide = true;
        }

        // The listener is installed even when playerHidden is true, so the guide logic and the
        // full-play record still run if a load happens.
        player.setOnLoadListener(new VideoPlayerView.OnLoadListener() {
            @Override
            public void onLoadStart() {
                // Pauses the shared manager while the page is left, so a load started in the
                // background does not play.
                if (resumePending)
                    VideoPlayerManager.getInstance().pause();
            }

            @Override
            public void onLoadProgress(int percent, int speed) {

            }

            @Override
            public void onLoadEnd() {
                //点击引导
                boolean isTouchGuideShown = SettingsStore.getInstance(getContext()).isTouchGuideShown();
                boolean isPlayGuideShown = SettingsStore.getInstance(getContext()).isPlayGuideShown();

                // The touch guide appears at most once: its setting is written before it is shown,
                // and it is skipped when fromType is 15 or shouldShowGuide is false. When the
                // touch guide was already shown, or fromType is 15, this branch marks the play
                // guide as shown instead.
                if (!isTouchGuideShown && (fromType != 15)) {
                    if (shouldShowGuide) {
                        SettingsStore.getInstance(getContext()).setTouchGuideShown(true);
                        showTouchGuide(VideoDetailGuideView.GUIDE_TYPE_TOUCH);
                    }
                } else {
                    if (!isPlayGuideShown) {
                        SettingsStore.getInstance(getContext()).setPlayGuideShown(true);
                    }
                }

                if (null != player) {//防止空指针
                    player.recordFullPlay();
                }
            }
        });

        // When the item's detail is not loaded, the id is parsed as a long for the presenter call;
        // a non-numeric id throws NumberFormatException here.
        if (!infoBean.detailLoaded) {
            presenter.uncollectVideo(Long.parseLong(infoBean.id));
        }
        // Unregistering first drops any registration left from an earlier call before registering
        // again, since this method can run several times.
        unregisterEvents();
        registerEvents();

        if (diyLayout.getVisibility() == View.VISIBLE)
            startHintAnimation();

    }

    /**
     * Scales the DIY icon from 1.0 to 1.2 and back, 300 ms each way, and posts message 1 after
     * 1000 ms. ForegroundHandler answers that message by calling this method again, so the pulse
     * repeats about once a second until stopHintAnimation removes the pending message.
     */
    public void startHintAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        diyImageView.startAnimation(scaleAnimation);
        hintHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Removes only the queued message; a pulse already running finishes.
     */
    public void stopHintAnimation() {
        hintHandler.removeMessages(1);
    }

    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * Closes the preview if it is open, stops the hint, releases the player, hides the guide and
     * drops bus registrations. Because needFlowWarning is reset to false, the first tap after a
     * resume makes togglePlayState flip it to true and pause.
     */
    public void onPause() {
        stopHintAnimation();
        if (detailPreviewView.getVisibility() == View.VISIBLE) {
            showPreview(false);
        }

        needFlowWarning = false;

        if (null != player) {//防止空指针
            player.release();
        }

        if (touchGuideView != null && touchGuideView.getVisibility() == View.VISIBLE) {
            setTouchGuideShow(false);
        }
        unregisterEvents();
    }

    /**
     * Each dialog is dismissed inside its own try block, so an exception from one does not stop
     * the others; the timing reward view is released last.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterEvents();
        try {
            if (purchaseDialog != null && purchaseDialog.isShowing()) {
                purchaseDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        try {
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        try {
            if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
                downloadProgressDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        timingRewardView.release();
    }

    /**
     * Subscribes to these eight event types; unregisterEvents removes the same names and the two
     * must stay in step.
     */
    private void registerEvents() {
        EventBus.getInstance().register("event_download_progress", this);
        EventBus.getInstance().register("event_download_finish", this);
        EventBus.getInstance().register("event_download_failed", this);
        EventBus.getInstance().register("event_buy_video_complete", this);
        EventBus.getInstance().register("event_buy_video_query_complete", this);
        EventBus.getInstance().register("event_buy_fg_combined_complete", this);
        EventBus.getInstance().register("event_buy_fg_combined_query_complete", this);
        EventBus.getInstance().register("event_auto_set_foreground", this);
    }

    private void unregisterEvents() {
        EventBus.getInstance().unregister("event_download_progress", this);
        EventBus.getInstance().unregister("event_download_finish", this);
        EventBus.getInstance().unregister("event_download_failed", this);
        EventBus.getInstance().unregister("event_buy_video_complete", this);
        EventBus.getInstance().unregister("event_buy_video_query_complete", this);
        EventBus.getInstance().unregister("event_buy_fg_combined_complete", this);
        EventBus.getInstance().unregister("event_buy_fg_combined_query_complete", this);
        EventBus.getInstance().unregister("event_auto_set_foreground", this);
    }

    /**
     * Entry point for the play button. If the setting is off, or on but flowDialogAccepted is set
     * or the device is on Wi-Fi, play simply toggles. Otherwise a confirm dialog appears and only
     * its confirm button resumes. If the dialog cannot be built or shown, play resumes as if
     * confirmed.
     */
    public void setTabToPause() {
        //非WiFi且开启流量提醒时需要确认
        boolean isWifi = NetworkUtils.isWifi(getContext());
        boolean isFlagOn = SettingsStore.getInstance(getContext()).isFlowWarningEnabled();
        if (isFlagOn) {
            if (flowDialogAccepted || isWifi) {
                togglePlayState();
            } else {
                try {
                    ConfirmDialog mDialog = new ConfirmDialog(activityContext, getContext().getString(R.string.video_detail_donsum_flow_dialog), null
                            , getContext().getString(R.string.video_detail_wifi_play_dialog_cancle)
                            , getContext().getString(R.string.video_detail_donsum_flow_dialog_submit));
                    mDialog.show();
                    mDialog.setButtonListener(new ConfirmDialog.ButtonListener() {

                        @Override
                        public void onConfirm(View v) {
                            needFlowWarning = false;
                            resumePlayback();
                        }

                        @Override
                        public void onCancel(View v) {
                        }

                    });
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    needFlowWarning = false;
                    resumePlayback();
                }
            }
        } else {
            togglePlayState();
        }
    }

    /**
     * Each call flips needFlowWarning, then pauses on true or resumes on false. Example: after
     * initViews on Wi-Fi the value is false, so the first tap sets it true and pauses, and the
     * second sets it false and resumes.
     */
    private void togglePlayState() {
        needFlowWarning = !needFlowWarning;
        if (needFlowWarning) {
            player.pause();
        } else {
            resumePlayback();
        }
    }

    /**
     * Marks the process-wide acceptance, then starts the player if it has never started and
     * otherwise resumes it.
     */
    private void resumePlayback() {
        flowDialogAccepted = true;
        if (!player.started) {
            player.onPlayClicked();
        } else {
            player.resume();
        }
    }

    /**
     * The presenter refreshes first, and resumePending is cleared before startPlayback so loads
     * started now are not paused by onLoadStart.
     */
    public void onResume() {
        resumePending = false;
        presenter.onRefresh();
        startPlayback();
    }

    public void onStop() {
        //可能视频还在继续加载，这里也需要中断加载
        if (null != player) {
            player.stopLoading();
        }
        AppReflectBridge.buyForegroundOnDestroy();
    }

    //================================================================== EventBus ================================================================================

    @Override
    public void dealEvent(String type, final Bundle args) {
        // Dispatches by event type. The state-changed branch forwards only events whose
        // identification matches the task id built from this item's title, name and id, so other
        // downloads are ignored; missing args end it early.
        if ("event_download_state_changed".equals(type)) {
            if (null == args) {
                return;
            }
            String identification = args.getString("identification");
            String target = FileNameBuilder.buildTaskId(infoBean.title,
                    FileNameBuilder.buildName("" + Long.parseLong(infoBean.id), infoBean.fileKey), infoBean.id);
            if (EntryNameCodec.matches(identification, target)) {
                int state = args.getInt("state", 6);
                int progress = args.getInt("progress");
                String filePath = args.getString("filepath");
                getPresenter().onShareResult(state, progress, identification, filePath);
            }
        } else if ("event_download_progress".equals(type)) {
            //显示进度条
            AppGlobals.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The progress dialog is built on the first progress event and reused
                        // until a failure, or a finish with album saving, clears it. It is not
                        // cancelable, so the user cannot close it mid-download.
                        if (downloadingDialog == null) {
                            downloadingDialog = new DownloadProgressDialog(activityContext);
                            downloadingDialog.setCancelable(false);
                            Log.d("vd123", "EVENT_DOWNLOAD_PROGRESS activityContext:" + String.valueOf(activityContext));
                            downloadingDialog.show();
                        }
                        float progress = args.getFloat("progress", 0);
                        // Without album saving, the reported fraction is scaled to 15 percent
                        // before it becomes a percentage: 0.5 becomes 0.075 and shows 7. With
                        // album saving, 0.5 shows 50.
                        if (!SettingsStore.getInstance(activityContext).isSaveToAlbumEnabled())
                            progress *= 0.15F;
                        int _progress = (int) (progress * 100);
                        downloadingDialog.setProgress(_progress);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            });
        } else if ("event_download_finish".equals(type)) {
            // 保存到系统相册
            if (SettingsStore.getInstance(activityContext).isSaveToAlbumEnabled()) {
                // Only with album saving enabled does a finish close the progress dialog and copy
                // the file; otherwise this branch does nothing.
                saveVideoToAlbum(args);
            }
        } else if ("event_download_failed".equals(type)) {
            // Runs on the main thread. Closes the progress dialog and forgets it so the next
            // progress event builds a fresh one, then shows a failure toast.
            AppGlobals.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // 关闭下载进度框
                    if (downloadingDialog != null) {
                        if (downloadingDialog.isShowing()) {
                            downloadingDialog.dismiss();
                        }
                        downloadingDialog = null;
                    }
                    ToastUtil2.show(R.string.save_download_failed);
                }
            });
        } else if ("event_buy_video_complete".equals(type)) {
            // A completed purchase delivers the download URL. It is stored on infoBean before
            // showDownloadConfirm, because downloadAndPlay reads it from there.
            String url = args.getString("DownloadUrl");
            int downloadType = args.getInt("DownloadForType");
            infoBean.downloadUrl = url;
            showDownloadConfirm(downloadType);
        } else if ("event_buy_video_query_complete".equals(type)) {
            // An empty URL is treated as not purchased. With the coin toggle on, the user gets the
            // coin invite; with it off, the money pay dialog. A non-empty URL is stored and goes
            // straight to download confirmation.
            String url = args.getString("DownloadUrl");
            int downloadType = args.getInt("DownloadForType");
            if (TextUtils.isEmpty(url)) {
                if (AppReflectBridge.isGoldCoinToggleEnable(AppReflectBridge.getFeeWallpaperCoinExchangeToggleKey())) {
                    // The invite's start callback buys the foreground. Its done callback closes
                    // the dialog and queries ownership again, which ends in another query-complete
                    // event. A coin shortage opens the coin-lack dialog instead.
                    payDialog = UnlockDialogs.showInviteDialog((Activity) activityContext, downloadType, 4, infoBean.id, "" + ResourceTypes.TYPE_FOREGROUND, displayPrice, new UnlockDialogs.InviteListener() {
                        @Override
                        public void onInviteStart(int type) {
                            AppReflectBridge.buyForeground(activityContext, infoBean, type);
                        }

                        @Override
                        public void onInviteDone(int type) {
                            payDialog.dismiss();
                            AppReflectBridge.queryForegroundBought(activityContext, infoBean, type);
                        }

                        @Override
                        public void onInviteFailed(int coinAvailable, int coinNeed) {
                            downloadProgressDialog = new CoinLackDialog(activityContext);
                            downloadProgressDialog.setCoinNeed(coinNeed);
                            downloadProgressDialog.setCoinAvailable(coinNeed - coinAvailable);
                            try {
                                downloadProgressDialog.show();
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }
                    });
                } else {
                    showPayDialog(downloadType);
                }
            } else {
                infoBean.downloadUrl = url;
                showDownloadConfirm(downloadType);
            }
        } else if ("event_buy_fg_combined_complete".equals(type)) {
            // Only non-empty URLs overwrite infoBean's, so a side that came back empty keeps its
            // earlier URL; the helper then queues the combined download.
            String downloadUrl = args.getString("ForegroundDownloadUrl");
            String bindPicDownloadUrl = args.getString("BindPicDownloadUrl");
            if (!TextUtils.isEmpty(downloadUrl)) {
                infoBean.downloadUrl = downloadUrl;
            }
            if (!TextUtils.isEmpty(bindPicDownloadUrl)) {
                infoBean.bindPic.downloadUrl = bindPicDownloadUrl;
            }
            if (setHelper != null) {
                setHelper.prepareDownloadQueue();
            }
        } else if ("event_buy_fg_combined_query_complete".equals(type)) {
            //查询动态前景+配图的购买结果
            handleDownloadUrls(args.getString("ForegroundDownloadUrl"),
                    args.getString("BindPicDownloadUrl"));
        } else if ("event_auto_set_foreground".equals(type)) {
            // Applies the wallpaper one second after the event, on the main thread.
            AppGlobals.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    setAsForeground();
                }
            }, 1000);
        }
    }

    /**
     * Picks the next step of the combined foreground-plus-picture flow from which URLs came back.
     * With both present, it stores them and queues the download. Otherwise, with the coin toggle
     * on, it opens an invite for whatever is missing. With the toggle off, it opens the helper's
     * VIP dialog, where the first flag stands for the foreground and the second for the picture.
     * It reads infoBean.bindPic, so the item must have a bind pic.
     */
    private void handleDownloadUrls(String downloadUrl, String bindPicDownloadUrl) {
        boolean needForeground;
        boolean needBindPic;
        if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(bindPicDownloadUrl)) {
            infoBean.downloadUrl = downloadUrl;
            infoBean.bindPic.downloadUrl = bindPicDownloadUrl;
            if (setHelper != null) {
                setHelper.prepareDownloadQueue();
            }
        } else if (AppReflectBridge.isGoldCoinToggleEnable(AppReflectBridge.getFeeWallpaperCoinExchangeToggleKey())) {
            // Defaults describe the foreground alone: coin type 4, its id and its display price.
            int coinType = 4;
            String typeId = infoBean.id;
            double coinCost = displayPrice;
            // Both missing: the cost adds the bind pic's converted price to displayPrice. The coin
            // type becomes 10 or 11 for the two bind-pic resource types and stays 4 otherwise. The
            // target id packs the wallpaper id and the bind-pic resId into one value.
            if (TextUtils.isEmpty(downloadUrl) && TextUtils.isEmpty(bindPicDownloadUrl)) {
                coinCost += EntryNameCodec.toDisplayPrice(infoBean.bindPic.price);
                if (infoBean.bindPic.resType == ResourceTypes.TYPE_BIND_PIC_A) {
                    coinType = 10;
                } else if (infoBean.bindPic.resType == ResourceTypes.TYPE_BIND_PIC_G) {
                    coinType = 11;
                }
                long wallpaperId = Long.parseLong(infoBean.id);
                typeId = WallpaperHelper.packIds(wallpaperId, infoBean.bindPic.resId) + "";
                needForeground = true;
                needBindPic = true;
            } else if (TextUtils.isEmpty(downloadUrl)) {
                infoBean.bindPic.downloadUrl = bindPicDownloadUrl;
                needForeground = true;
                needBindPic = false;
            } else if (TextUtils.isEmpty(bindPicDownloadUrl)) {
                infoBean.downloadUrl = downloadUrl;
                coinCost = EntryNameCodec.toDisplayPrice(infoBean.bindPic.price);
                if (infoBean.bindPic.resType == ResourceTypes.TYPE_BIND_PIC_A) {
                    coinType = 5;
                }
                typeId = infoBean.bindPic.resId + "";
                needForeground = false;
                needBindPic = true;
            } else {
                coinType = 4;
                needForeground = false;
                needBindPic = false;
            }

            // Copied into final locals so the anonymous listener can capture them; onInviteStart
            // passes them on to say which parts to buy.
            final boolean needForegroundCopy = needForeground;
            final boolean needBindPicCopy = needBindPic;
            payDialog = UnlockDialogs.showInviteDialog((Activity) activityContext, 5, coinType, typeId, "", coinCost, new UnlockDialogs.InviteListener() {
                @Override
                public void onInviteStart(int type) {
                    AppReflectBridge.buyForegroundCombined(activityContext, infoBean, needForegroundCopy, needBindPicCopy);
                }

                @Override
                public void onInviteDone(int type) {
                    // Re-queries combined ownership. The answer comes back as the combined
                    // query-complete event and re-enters this method.
                    payDialog.dismiss();
                    AppReflectBridge.queryForegroundCombinedBought(activityContext, infoBean);
                }

                @Override
                public void onInviteFailed(int coinAvailable, int coinNeed) {
                    downloadProgressDialog = new CoinLackDialog(activityContext);
                    downloadProgressDialog.setCoinNeed(coinNeed);
                    downloadProgressDialog.setCoinAvailable(coinNeed - coinAvailable);
                    try {
                        downloadProgressDialog.show();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            });
        } else if (TextUtils.isEmpty(downloadUrl) && TextUtils.isEmpty(bindPicDownloadUrl)) {
            if (setHelper != null) {
                setHelper.showBuyVipDialog(displayPrice, true, true);
            }
        } else if (TextUtils.isEmpty(downloadUrl)) {
            infoBean.bindPic.downloadUrl = bindPicDownloadUrl;

            if (setHelper != null) {
                setHelper.showBuyVipDialog(displayPrice, true, false);
            }
        } else if (TextUtils.isEmpty(bindPicDownloadUrl)) {
            infoBean.downloadUrl = downloadUrl;
            if (setHelper != null) {
                setHelper.showBuyVipDialog(displayPrice, false, true);
            }
        }
    }

    /**
     * On the main thread, closes the progress dialog, copies SrcPath to DstPath in 1 KB chunks,
     * asks the media scanner to index the copy, deletes the source and toasts the album folder.
     * Any exception, including a null SrcPath, is only logged and skips the toast.
     */
    private void saveVideoToAlbum(final Bundle args) {
        AppGlobals.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (downloadingDialog != null) {
                        if (downloadingDialog.isShowing()) {
                            downloadingDialog.dismiss();
                        }
                        downloadingDialog = null;
                    }
                    String source = args.getString("SrcPath");
                    String destination = args.getString("DstPath");
                    if (destination != null) {
                        String tmpDirectory = "";
                        // The parent directory is the part of DstPath before the last slash:
                        // "/a/b/c.mp4" gives "/a/b", and a path with no slash gives an empty
                        // string. mkdir creates only that last level, so a missing grandparent
                        // ends in the failure toast.
                        int lastIndex = destination.lastIndexOf("/");
                        if (lastIndex != -1) {
                            tmpDirectory = destination.substring(0, lastIndex);
                        }
                        File dir = new File(tmpDirectory);
                        if (!dir.exists() && !dir.mkdir()) {
                            ToastUtil2.showToast(viewContext.getString(R.string.save_to_album_failed));
                            return;
                        }
                        // The nested finally blocks close the output and input streams even when a
                        // read or write throws.
                        FileInputStream tmpIs = new FileInputStream(source);
                        try {
                            FileOutputStream tmpOs = new FileOutputStream(destination);
                            try {
                                byte[] buffer = new byte[1024];
                                int len;
                                while ((len = tmpIs.read(buffer)) != -1) {
                                    tmpOs.write(buffer, 0, len);
                                }

                                tmpOs.flush();
                            } finally {
                                tmpOs.close();
                            }
                        } finally {
                            tmpIs.close();
                        }

                        // The scan URI is built from AppConfig.albumDirectory and DstPath's file
                        // name, not from DstPath itself.
                        String fileName = "";
                        int lastSep = destination.lastIndexOf("/");
                        if (lastSep != -1) {
                            fileName = destination.substring(lastSep + 1);
                        }
                        AppGlobals.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + AppConfig.albumDirectory + fileName)));
                    }
                    // The source file is deleted whenever SrcPath is non-empty, whether or not a
                    // copy was made above.
                    if (!TextUtils.isEmpty(source)) {
                        File file = new File(source);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    ToastUtil2.showToast(viewContext.getString(R.string.save_success_tips, AppConfig.albumDirectory));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
    }

    /**
     * Sets resumePending so a load already in progress pauses, lets the presenter record the
     * favored state, records play time and releases the shared download manager.
     */
    public void onLeave() {
        resumePending = true;
        VideoDetailPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onVideoFavored(infoBean);
        }
        if (player != null) {
            player.recordPlayTime();
        }
        WallpaperDownloadManager.getInstance(activityContext).release();
    }

    public void onUserChange() {
        AppReflectBridge.buyForegroundOnStop();
    }

    public void onDestroyView() {
    }

    /**
     * Only a new intent restarts playback; false does nothing.
     */
    public void setOnNewIntent(boolean isNew) {
        if (isNew) {
            startPlayback();
        }
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Routes clicks by view id; each tracked action first records an analytics event under the
     * shared event id, then acts.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goBack) {
            if (null != backListener) {
                backListener.onBackClick();
            }
        } else if (v.getId() == R.id.video_detail_authorize_preview_rl) {
            Analytics.record(getContext(), 32970002, R.string.foreground_wp_detail_click_preview);
            showPreview(true);
        } else if (v.getId() == R.id.video_detail_authorize_foreground_rl) {
            Analytics.record(getContext(), 32970002, R.string.foreground_wp_detail_click_set_fg);
            startAuthorizeFlow(5);
        } else if (v.getId() == R.id.video_detail_authorize_vip || v.getId() == R.id.video_detail_authorize_vip_free) {
            Analytics.record(getContext(), 32970002, R.string.foreground_wp_detail_click_vip_hint);
            // The plain VIP badge passes action 1 to the charge screen and the VIP-free badge
            // passes 0.
            AppReflectBridge.startVipChargeActivity(getContext(), v.getId() == R.id.video_detail_authorize_vip ? 1 : 0);
        } else if (v.getId() == R.id.video_detail_authorize_diy_rl) {
            Analytics.record(getContext(), 32970002, R.string.foreground_wp_detail_click_diy);
            stopHintAnimation();
            // A templateId equal to -999, compared as a string, opens the tile maker. Specific
            // templateType values open the album maker or the general maker with the template id
            // as an extra. Any other type shows an unsupported-template toast.
            if ("-999".equals("" + infoBean.templateId)) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName(getContext(), "com.dalneno.videopaper.diy.tile.DiyTileMakeActivity");
                ActivityLauncher.launch(activityContext, intent);
            } else if (80031 == infoBean.templateType) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName(getContext(), "com.dalneno.videopaper.diy.coolalbum.DiyCoolAlbumActivity");
                intent.putExtra("none_arg", 1);
                intent.putExtra("extra_temp_id",
                        "" + infoBean.templateId);
                ActivityLauncher.launch(activityContext, intent);
            } else if (80028 == infoBean.templateType
                    || 80029 == infoBean.templateType) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName(getContext(), "com.dalneno.videopaper.activity.diymake.DiyMakeActivity");
                intent.putExtra("extra_temp_id", "" + infoBean.templateId);
                intent.putExtra("extra_type", -1);
                ActivityLauncher.launch(activityContext, intent);
            } else {
                Toast.makeText(activityContext, R.string.video_detail_no_support_diy_template_type, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.video_detail_commodity_layout) {
            Analytics.record(getContext(), 32970002, R.string.foreground_wp_detail_click_recommend);
            //商品推荐：优先取类型为2的入口，否则取最后一个类型为0的入口
            CommodityEnterBean target = null;
            // An entry of type 2 wins and stops the loop; otherwise the last type-0 entry is kept.
            // Types [0, 1, 0] pick index 2, types [0, 2, 0] pick index 1, and with no 0 or 2
            // nothing opens.
            for (int i = 0; i < infoBean.commodities.size(); i++) {
                CommodityEnterBean commodityEnterBean = infoBean.commodities.get(i);
                if (commodityEnterBean.enterType == 0) {
                    target = commodityEnterBean;
                } else if (commodityEnterBean.enterType == 2) {
                    target = commodityEnterBean;
                    break;
                }
            }
            if (target != null) {
                AppReflectBridge.showCommodity(activityContext, ResourceTypes.TYPE_FOREGROUND, Long.valueOf(infoBean.id), target);
            }
        } else if (v.getId() == R.id.video_detail_bind_pic_layout) {
            //配图布局，点击后预览配图条
            bindPicWindow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Showing the preview hides the info, commodity, bind-pic and right-side layouts and turns the
     * container's pull-back off. Hiding it restores them, restores commodity and bind-pic only
     * when the item has them, and turns pull-back back on.
     */
    public void showPreview(boolean show) {
        if (show) {
            detailPreviewView.setVisibility(View.VISIBLE);
            authorizeUserInfoLayout.setVisibility(View.GONE);
            commodityLayout.setVisibility(View.GONE);
            bindPicLayout.setVisibility(View.GONE);
            bindPicWindow.setVisibility(View.GONE);
            authorizeRightLayout.setVisibility(View.GONE);
            setParentScrollLocked(false);
        } else {
            detailPreviewView.setVisibility(View.GONE);
            authorizeUserInfoLayout.setVisibility(View.VISIBLE);

            if (hasCommodity) {
                commodityLayout.setVisibility(View.VISIBLE);
            }

            if (hasBindPic) {
                bindPicLayout.setVisibility(View.VISIBLE);
                bindPicWindow.setVisibility(View.VISIBLE);
            }

            authorizeRightLayout.setVisibility(View.VISIBLE);
            setParentScrollLocked(true);
        }
    }

    /**
     * Starts from the grandparent and walks up to the first AbsVideoDetailActivityContainer. An
     * argument of true enables pull-back and false disables it; if no container is found, nothing
     * happens.
     */
    private void setParentScrollLocked(final boolean scrollable) {
        View view = (View) this.getParent();
        if (null != view) {
            ViewParent vp = view.getParent();
            while (null != vp) {
                if (vp instanceof AbsVideoDetailActivityContainer) {
                    if (scrollable) {
                        ((AbsVideoDetailActivityContainer) vp).enablePullback();
                    } else {
                        ((AbsVideoDetailActivityContainer) vp).disablePullback();
                    }
                    break;
                }

                vp = vp.getParent();
            }
        }
    }

    @Override
    public void onPreviewClosed() {
        showPreview(false);
    }

    @Override
    public void onPreviewStarted() {
    }

    @Override
    public void onPreviewPaused() {
    }

    @Override
    public void onPreviewResumed() {
    }

    @Override
    public void onPreviewEnded() {
    }

    @Override
    public void onSetAsForegroundFromPreview() {
        // Setting the foreground from inside the preview closes the preview first, then runs the
        // same authorize flow as the foreground button.
        Analytics.record(getContext(), 32970002, R.string.foreground_wp_detail_click_set_fg_when_preview);
        showPreview(false);
        //授权用户信息（设为前景）
        startAuthorizeFlow(5);
    }

    public DetailPreviewView getDetailPreviewView() {
        return detailPreviewView;
    }

    /**
     * Opens the set-action dialog for this item. When the user completes it, the chosen type goes
     * to checkStoragePermission, which continues toward the download. The dialog is kept in
     * purchaseDialog so detaching can dismiss it.
     */
    private void startAuthorizeFlow(final int actionType) {
        purchaseDialog = UnlockDialogs.showSetActionDialog((Activity) activityContext, actionType, infoBean.id, new UnlockDialogs.SetActionListener() {
            @Override
            public void onSetActionDone(int type) {
                checkStoragePermission(type);
            }
        });
    }

    /**
     * 6.0检测权限
     */
    private void checkStoragePermission(int type) {
        // Without write-storage permission, the user gets a toast and, on Android 6.0 and later, a
        // system request with code 1001 or the app settings screen. With permission, an item
        // already on disk goes straight to confirmation. A priced item first queries whether it
        // was bought, logging in first when needed, and the answer returns as the query-complete
        // bus event. An unpriced item goes to confirmation directly.
        if (!PermissionUtil.hasPermission(activityContext, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            ToastUtil2.show(R.string.video_detail_need_storage_permission);
            //6.0 请求权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (realActivity != null) {
                    String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
                    String[] permissions = {permission};
                    // When the system would show a rationale, the permission is requested again.
                    // Otherwise a stored preference keyed by the permission name decides: if the
                    // key exists with value false, the user goes to app settings; if it is absent
                    // or true, the request is made.
                    boolean isShow = realActivity.shouldShowRequestPermissionRationale(permissions[0]);
                    if (isShow) {
                        realActivity.requestPermissions(permissions, 1001);
                    } else {
                        //没弹过弹框
                        boolean firstRequest = SettingsStore.getInstance(AppGlobals.getContext()).getPreferences().contains(permission);
                        //如果一直拒绝不弹框，则再次获取跳入系统设置
                        if (firstRequest && !SettingsStore.getInstance(AppGlobals.getContext()).getPreferences().getBoolean(permission, false)) {
                            PermissionUtil.openAppSettings(activityContext, activityContext.getPackageName());
                        } else {
                            realActivity.requestPermissions(permissions, 1001);
                        }
                    }
                } else {
                    PermissionUtil.openAppSettings(activityContext, activityContext.getPackageName());
                }
            }
        } else {
            if (isForegroundDownloaded(infoBean)) {
                showDownloadConfirm(type);
            } else if (infoBean.price > 0) {
                if (!AppReflectBridge.hasLogined()) {
                    AppReflectBridge.loginAndQueryForegroundBought(activityContext, infoBean, type);
                } else {
                    AppReflectBridge.queryForegroundBought(activityContext, infoBean, type);
                }
            } else {
                showDownloadConfirm(type);
            }
        }
    }

    /**
     * 显示付费购买对话框
     * @param type
     */
    private void showPayDialog(final int type) {
        // Builds a confirm dialog with a VIP button and a buy button. The buy price is
        // displayPrice times the VIP discount, rounded to two places: 6.0 at a 0.8 discount shows
        // 4.8, and non-VIPs see the full price. Confirm buys the foreground, and the result
        // returns as the purchase-complete bus event.
        Analytics.record(AppGlobals.getContext(), 32970002, R.string.foreground_wp_detail_pay_show_dialog);
        boolean isVip = false;
        if (AppReflectBridge.hasLogined() && AppReflectBridge.isVip()) {
            isVip = true;
        }

        double rate = 1d;
        if (isVip) {
            rate = AppReflectBridge.getVipDiscount();
        }

        SpannableString nonVipTitle = new SpannableString(viewContext.getResources().getString(isVip ? R.string.wallpaper_detail_vip_buy_now : R.string.wallpaper_detail_buy_now,
                ActivityLauncher.roundPrice(rate * displayPrice, 2)));//预先求出价格
        // The span ranges rely on fixed prefix lengths in the two string resources: the first 4
        // characters (9 for VIP) are drawn black at 14sp and the rest red at 16sp.
        nonVipTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, isVip ? 9 : 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nonVipTitle.setSpan(new AbsoluteSizeSpan(14, true), 0, isVip ? 9 : 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nonVipTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#fc3a5f")), isVip ? 10 : 5, nonVipTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nonVipTitle.setSpan(new AbsoluteSizeSpan(16, true), isVip ? 9 : 5, nonVipTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString vipTitle = new SpannableString(viewContext.getResources().getString(R.string.wallpaper_detail_buy_vip));
        if (infoBean.vipFree) {
            vipTitle = new SpannableString(viewContext.getResources().getString(R.string.wallpaper_detail_vip_free));
        }
        vipTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#fc3a5f")), 0, vipTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vipTitle.setSpan(new AbsoluteSizeSpan(16, true), 0, vipTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ConfirmDialog mDialog = new ConfirmDialog(viewContext, viewContext.getResources().getString(R.string.wallpaper_detail_charge_tip), vipTitle
                , viewContext.getResources().getString(R.string.common_button_cancel)
                , nonVipTitle, true, new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the charge screen with action 1 and an analytics event, unless the item is
                // VIP-free, in which case it passes action 0 and logs nothing.
                int action = 0;
                if (!infoBean.vipFree) {
                    action = 1;
                    Analytics.record(getContext(), 32970002, R.string.foreground_wp_detail_click_open_super_vip);
                }
                AppReflectBridge.startVipChargeActivity(getContext(), action);
            }
        });
        mDialog.show();
        mDialog.setButtonListener(new ConfirmDialog.ButtonListener() {

            @Override
            public void onConfirm(View v) {
                AppReflectBridge.buyForeground(activityContext, infoBean, type);
            }

            @Override
            public void onCancel(View v) {
            }

        });
    }

    /**
     * On mobile data, a confirmation appears until the user confirms once. The static
     * circlePlayConfirmed then skips it for the rest of the process, while declining leaves it
     * false so the dialog returns next time. On Wi-Fi the download starts directly.
     */
    private void showDownloadConfirm(final int type) {
        if (!NetworkUtils.isWifi(getContext()) && !circlePlayConfirmed) {
            ConfirmDialog uploadDialog = new ConfirmDialog(activityContext, getContext().getResources().getString(R.string.video_detail_download_tip)
                    , null
                    , getContext().getResources().getString(R.string.video_detail_circle_play_dialog_not)
                    , getContext().getResources().getString(R.string.video_detail_circle_play_dialog_putin));
            uploadDialog.show();
            uploadDialog.setButtonListener(new ConfirmDialog.ButtonListener() {
                @Override
                public void onConfirm(View v) {
                    circlePlayConfirmed = true;
                    downloadAndPlay(type);
                }

                @Override
                public void onCancel(View v) {
                    circlePlayConfirmed = false;
                }
            });
        } else {
            downloadAndPlay(type);
        }
    }

    /**
     * An item already on disk is recorded and applied at once. Otherwise a missing URL only
     * toasts. With a URL, a start event is tracked, a listener is set on the shared download
     * manager, and the task id is prepared before the download starts. The item is then recorded
     * and an add event is posted on the bus.
     */
    private void downloadAndPlay(int type) {
        if (isForegroundDownloaded(infoBean)) {
            addForegroundDownloadTask();
            setAsForeground();
        } else {
            boolean isEmpty = TextUtils.isEmpty(infoBean.downloadUrl);
            if (isEmpty) {
                ToastUtil2.show(R.string.video_detail_download_url_invalidate);
            } else {
                // 下载开始
                AnalyticsConstants.trackResourceEvent(infoBean.id, ResourceTypes.TYPE_FOREGROUND, String.valueOf(AnalyticsConstants
                                .SOURCE_CODE)
                        , AnalyticsConstants.ACTION_START
                        , AnalyticsConstants.DEFAULT_VALUE, AnalyticsConstants.DEFAULT_VALUE, infoBean.free ? AnalyticsConstants
                                .STATUS_FREE : AnalyticsConstants.STATUS_PAID);
                WallpaperDownloadManager.getInstance(activityContext).setListener(new WallpaperDownloadManager.DownloadResultListener() {
                    @Override
                    public void onCurrentFinished() {

                        // Moves to the main thread and applies the wallpaper only if the files now
                        // exist, so an unfinished download does nothing.
                        AppGlobals.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isForegroundDownloaded(infoBean)) {
                                    setAsForeground();
                                }
                            }
                        });

                    }

                    @Override
                    public void onVoiceSelected(boolean isChecked) {

                    }

                    @Override
                    public void onTaskEnded(String info) {
                        // The task info is split into fields used as id, resource type and a "1"
                        // free marker. Only foreground tasks log the done event, and parse
                        // failures are only logged.
                        String[] infos = FileNameBuilder.splitDownloadInfo(info);
                        try {
                            if (infos != null) {
                                int resType = Integer.parseInt(infos[1]);
                                if (ResourceTypes.TYPE_FOREGROUND == resType) {
                                    boolean isFree = "1".equals(infos[2]);
                                    // 下载完成
                                    AnalyticsConstants.trackResourceEvent(infos[0], ResourceTypes.TYPE_FOREGROUND, String.valueOf
                                                    (AnalyticsConstants
                                                            .SOURCE_CODE)
                                            , AnalyticsConstants
                                                    .ACTION_DOWNLOAD_DONE
                                            , AnalyticsConstants
                                                    .DEFAULT_VALUE, AnalyticsConstants.DEFAULT_VALUE, isFree ? AnalyticsConstants
                                                    .STATUS_FREE
                                                    : AnalyticsConstants.STATUS_PAID);
                                }
                            }
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }

                });
                WallpaperDownloadManager.getInstance(activityContext).prepareForegroundTaskId(infoBean);
                WallpaperDownloadManager.getInstance(activityContext).downloadForeground(infoBean);
                addForegroundDownloadTask();
                EventBus.getInstance().post("event_download_add", (Bundle) null);
            }
        }
    }

    /**
     * Treats the item as downloaded when either the unpacked directory or the same path plus
     * ".zip" exists; any exception counts as not downloaded.
     */
    private boolean isForegroundDownloaded(MediaItem info) {
        try {
            String path = NativeHelper.getForegroundWallpaperDir() + FileNameBuilder.buildName(info.id, info.fileKey);
            String packPath = path + ".zip";

            File fold = new File(path);
            File pack = new File(packPath);

            boolean isExists = fold.exists()
                    || pack.exists();
            return isExists;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    /**
     * Applies the wallpaper only when activityContext is an Activity; otherwise the call is
     * skipped without notice.
     */
    private void setAsForeground() {
        if (activityContext instanceof Activity) {
            String path = NativeHelper.getForegroundWallpaperDir() + FileNameBuilder.buildName(infoBean.id, infoBean.fileKey);
            WallpaperHelper.openWallpaperIfReady((Activity) activityContext, infoBean.id, path);
        }
    }

    /**
     * 显示点击提示
     */
    private void showTouchGuide(int type) {
        setTouchGuideShow(true);
        touchGuideView.setType(type);
    }

    public View getGlobalLayout() {
        return authorizeForegroundLayout;
    }

    public void setIsShowGuide(boolean guideShown) {
        this.guideShown = guideShown;
    }

    /**
     * Resumes the player 500 ms later on the main thread, whatever happened in between.
     */
    public void playWithDelay() {
        AppGlobals.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                player.resume();
            }
        }, 500);
    }

    /**
     * Closing the guide by hand also stores it as shown, so onLoadEnd will not show it again.
     */
    public void dismissGuide() {
        if(touchGuideView != null && touchGuideView.getVisibility() == View.VISIBLE){
            setTouchGuideShow(false);
            SettingsStore.getInstance(getContext()).setTouchGuideShown(true);
        }
    }

    /**
     * Visibility and drawing are switched together, so a hidden guide also stops drawing.
     */
    private void setTouchGuideShow(boolean show) {
        if (show) {
            touchGuideView.setVisibility(View.VISIBLE);
            touchGuideView.setDoDraw(true);
        } else {
            touchGuideView.setVisibility(View.GONE);
            touchGuideView.setDoDraw(false);
        }
    }

    public void stopPlayer() {
        player.resetProgress();
    }

    public void clearCache() {
        WallpaperDownloadManager.getInstance(activityContext).dismissProgressDialog();
    }

    /**
     * 有预览数据时打开前景+配图预览，否则打开配图商品页
     */
    private void openCombinedPreview() {
        // With a preview URL, opens the combined preview with this item's id, displayPrice and
        // bind-pic data, and drops bus events until startPlayback registers them again. Without
        // one, opens the bind pic's commodity page with type 0 and id 0.
        if (!TextUtils.isEmpty(infoBean.bindPic.previewUrl)) {
            ForegroundCombinedPreviewActivity.start(getContext(), Long.valueOf(infoBean.id), displayPrice,
                    infoBean.bindPic.resId, infoBean.bindPic.resType, infoBean.bindPic.previewUrl);
            unregisterEvents();
        } else {
            CommodityEnterBean bean = new CommodityEnterBean();
            bean.resId = infoBean.bindPic.resId;
            bean.resType = infoBean.bindPic.resType;
            AppReflectBridge.showCommodity(activityContext, 0, 0L, bean);
        }
    }

    /**
     * Implemented by the host to handle the back button; onClick calls it only when one was set
     * through setCallback.
     */
    public interface VideoDetailBackListener {
        /**
         * 点击返回按钮
         */
        void onBackClick();
    }

    /**
     * Holds the view only weakly, so queued hint messages do not keep a discarded view reachable.
     * Message 1 restarts the hint animation; other messages, or a view already collected, are
     * ignored.
     */
    private static class ForegroundHandler extends Handler {
        private WeakReference<VideoDetailViewForForeground> foregroundRef;

        ForegroundHandler(VideoDetailViewForForeground foregroundRef) {
            this.foregroundRef = new WeakReference<VideoDetailViewForForeground>(foregroundRef);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoDetailViewForForeground view = foregroundRef.get();
            if (view != null) {
                switch (msg.what) {
                    case 1:
                        view.startHintAnimation();
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
