/*
 * Shows one video of a swipeable detail feed and wires every control on it. The view inflates a
 * layout, binds a MediaItem to the author, text, music, topic, counter, price and wallpaper-action
 * panels, drives a VideoPlayerView, and turns clicks into presenter calls, dialogs and analytics
 * events. Callers follow a fixed order: construction runs initCore, then setInfoBean binds the
 * data, onResumeView starts playback and subscribes to bus events, and onPauseView or onPauseView2
 * stop them before releaseResources. Results come back through the VideoDetailView2 callbacks and
 * through EventBus events handled in dealEvent, which share one progress dialog. Setting a
 * wallpaper runs showUnlockDialog, then startDownloadWithFlow, a purchase query or
 * showDownloadOptions, and finally doDownload.
 */
package com.dalneno.videopaper.activity.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.account.login.LoginManager;
import com.dalneno.adsdk.dialog.CoinLackDialog;
import com.dalneno.adsdk.dialog.ExchangeDownloadDialog;
import com.dalneno.adsdk.dialog.RewardVideoUnlockDialog;
import com.dalneno.corelib.ad.AdvertReporter;
import com.dalneno.corelib.analytics.AdSchemeTracker;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.analytics.EventRecorder;
import com.dalneno.corelib.bean.AdvertAction;
import com.dalneno.corelib.bean.CommodityEnterBean;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.TopicInfo;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.corelib.provider.ProviderNotifier;
import com.dalneno.corelib.provider.SettingsProvider;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.corelib.widget.AlwaysMarqueeTextView;
import com.dalneno.videopaper.widget.FollowScribeGuideViewPersonCenter;
import com.dalneno.corelib.widget.VideoDetailGuideView;
import com.dalneno.corelib.widget.VideoDetailViewGuide;
import com.dalneno.corelib.widget.popwindow.PopupTip;
import com.dalneno.videopaper.activity.presenter.CommentPresenter;
import com.dalneno.videopaper.activity.presenter.VideoDetailPresenter;
import com.dalneno.videopaper.activity.presenter.VideoDetailView2;
import com.dalneno.videopaper.activity.view.payment.RewardPaymentDialog;
import com.dalneno.videopaper.activity.view.preview.DetailPreviewView;
import com.dalneno.videopaper.activity.widget.MultipleTextViewGroup;
import com.dalneno.videopaper.goldcoin.view.TimingRewardVideoView;
import com.dalneno.videopaper.loader.NativeHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.reflect.AppReflectBridge;
import nordaria.media3.VideoCache;
import nordaria.comment.CommentPopup;
import nordaria.comment.DownloadGuideController;
import nordaria.comment.WallpaperDownloadManager;
import nordaria.common.ActivityLauncher;
import nordaria.common.CollectionUtils;
import nordaria.common.DisplayUtil;
import nordaria.common.EntryNameCodec;
import nordaria.common.FileNameBuilder;
import nordaria.common.FileUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.PackageChecks;
import nordaria.common.PermissionUtil;
import nordaria.common.PlaylistHelper;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.data.SubscribeUserStore;
import nordaria.delegate.DetailDelegate;
import nordaria.popup.DownloadProgressDialog;
import nordaria.dialog.ShareDialog;
import nordaria.dialog.ActionSheetDialog;
import nordaria.dialog.ConfirmDialog;
import com.dalneno.corelib.widget.LoadingDialog;
import com.dalneno.corelib.widget.DownloadVideoStateButton;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadPresenter;
import nordaria.event.EventBus;
import nordaria.event.EventListener;
import nordaria.format.ValueFormatter;
import nordaria.image.ImageOptions;
import nordaria.livewallpaper.LiveWallpaperHelper;
import nordaria.log.ErrorLogger;
import nordaria.model.IndexedText;
import nordaria.model.VideoDetailData;
import nordaria.model6.UserRelation;
import com.dalneno.corelib.bean.VideoDetail;
import nordaria.popup.PopupHelper;
import nordaria.restype.ResTypes;
import nordaria.constant.ResourceType;
import nordaria.action.ActionHandler;
import nordaria.stat.PrecisePageIds;
import nordaria.stats.StatsTracker;
import nordaria.unlock.UnlockDialogs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import video.plugin.felink.com.lib_videodetail.R;

/**
 * Abstract base for the detail page. It implements click, menu, bus, preview and comment-panel
 * callbacks so that one instance receives all of them. Subclasses supply the presenters, the
 * ownership and permission checks, the follow lookup and the plugin hook through the abstract
 * methods declared at the end.
 */
public abstract class VideoDetailView extends RelativeLayout implements View.OnClickListener, VideoDetailView2, DetailPreviewView.Callback,
        EventListener, ActionSheetDialog.MenuClickListener, CommentPopup.PopupCallback,
        DownloadGuideController.DismissCallback {

    /**
     * Static, so it is shared by every page in the process. Once mobile-data playback is accepted
     * in allowMobilePlayback, later pages skip the data-usage dialog in setTabToPause and start
     * with touchGuideShown false in initViews.
     */
    public static boolean mobileDataAllowed = false;
    /**
     * Static flag for the non-Wi-Fi download confirmation. The confirm button sets it true, so
     * later downloads in the process skip the dialog. The cancel button sets it back to false, so
     * the next download asks again.
     */
    private static boolean downloadTipAccepted = false;

    ImageView userIconView;
    RelativeLayout userIconBox;
    LinearLayout videoDetailLayout;
    ImageView followView;
    ImageView shareView;
    RelativeLayout shareBox;
    ImageView commentStatsIcon;
    ImageView upvoteIcon;
    ImageView soundView;
    TextView publisherView;
    TextView adMarkView;
    ImageView publisherBadgeView;
    /**
     * Built by the overridable createPlayerView inside initViews and placed into the player
     * container with MATCH_PARENT in both directions.
     */
    VideoPlayerView playerView;
    TextView descView;
    MultipleTextViewGroup topicGroup;
    AlwaysMarqueeTextView musicView;
    LinearLayout topicLayout;
    TextView topicOriginalView;
    TextView topicHotView;
    ImageView upvoteAnimView;
    TextView commentCountView;
    RelativeLayout commentStatsBox;
    RelativeLayout rewardStatsBox;
    RelativeLayout upvoteStatsBox;
    TextView upvoteCountView;
    TextView titleBarStubView;
    TextView titleView;
    RelativeLayout unitDetailRightBox;
    LinearLayout unitDetailTopLayout;
    RelativeLayout unitDetailBottomBox;
    FollowScribeGuideViewPersonCenter followGuideView;
    VideoDetailGuideView detailGuideView;
    VideoDetailViewGuide viewGuide;
    ActionHandler shareParams;
    DownloadGuideController commentHelper;
    CommentPopup commentHandler;
    protected RewardVideoUnlockDialog optionDialog;
    /**
     * When true, the player is kept INVISIBLE in both setInfoBean and onResumeView, and playback
     * is never started. The click on the user icon also passes this value to openUserProfile as
     * its flag.
     */
    protected boolean playerHidden = false;
    /**
     * Compared with AnalyticsConstants.COMMENT_DATA_TYPE when the pending comment is opened on
     * attach. It is also passed through to the download button and the download manager.
     */
    protected int dataType = 0;
    /**
     * Applied as the player's seek position every time onResumeView makes the player visible, so
     * each resume starts from this same offset.
     */
    private int seekDuration = 0;
    /**
     * Written only through setFollowed (setInfoBean passes info.privacy == 1, and the set-status
     * results pass success or failure). showMoreMenu reads it to choose which of the two status
     * items to offer to the owner.
     */
    private boolean privateFlag = false;
    /**
     * Set true by setFavorite and false by onLoadEnd. A true value removes the follow item from
     * the more menu, and in onFollowClick it routes the click to onLoginRequired instead of
     * followUser.
     */
    private boolean followedFlag = false;
    private boolean openCommentInAdvance = false;
    /**
     * Set by any onDataLoaded call, even one with a null result. Like clicks (handleLikeClick) and
     * follow clicks (onFollowClick) do nothing until it is true.
     */
    private boolean videoDetailLoaded = false;
    private Handler mainHandler = new Handler();
    /**
     * Items iterated by sendStarEffects. showStarsToast clears the collected names once their
     * count equals this list's size. Outside code fills it through getVideoDetailList, and
     * releaseResources clears it.
     */
    private List<IndexedText> videoDetailList = new ArrayList<>();
    /**
     * Set by onPauseView2 and cleared by resumeFromPause. While it is set, the player's load-start
     * callback pauses the shared VideoPlayerManager instead of counting a play.
     */
    private boolean pausedFlag = false;
    /**
     * Names queued by onPlayStateChanged until showStarsToast joins them into one toast. starsText
     * holds the composed toast text between those steps.
     */
    private List<String> starsNames = new ArrayList<>();
    private String starsText = "";
    /**
     * Here it records whether playback is held paused by the user. toggleMobilePlayback flips it
     * (true pauses, false plays), and onPauseView resets it to false.
     */
    private boolean touchGuideShown = false;
    /**
     * True only until the first updateLikeCount call clears it. Only the first setInfoBean on this
     * view refreshes the like text and icon through that call; later binds rely on onDataLoaded or
     * the like callbacks.
     */
    private boolean needRefreshLike = true;

    View desktopBox;
    TextView desktopTextView;
    View lockBox;
    TextView lockTextView;
    View globalBox;
    View diyBox;
    View diyIconView;
    View authorizeDiyBox;
    View authorizeDiyIconView;
    View commodityLayout;
    VideoDetailWallpaperWindow wallpaperWindow;
    TextView commodityTitleView;
    View rightLayout;
    TextView viewCommentView;
    RelativeLayout bottomLayout;
    View authorizeRightLayout;
    View authorizePreviewBox;
    View authorizeDesktopBox;
    View authorizeLockBox;
    View authorizeGlobalBox;
    View authorizeUserInfoLayout;
    TextView authorizeAuthorView;
    TextView priceView;
    ImageView vipIconView;
    ImageView vipFreeIconView;
    DetailPreviewView previewView;
    TimingRewardVideoView rewardVideoView;

    /**
     * In plugin mode, profile, topic, follow, DIY and commodity clicks call onInputAction with a
     * code instead of opening screens. Download completion also reports through onInputAction.
     */
    private boolean pluginMode = false;
    /**
     * Rounded VIP or regular price of an authorized video, set in setInfoBean. showBuyDialog uses
     * it for the buy label, and the invite dialog receives it as the price.
     */
    private double priceValue;
    private Callback2 callback;

    /**
     * Should be set before clicks arrive; it is read on each click, not cached.
     */
    public void setPluginMode(boolean flag) {
        pluginMode = flag;
    }

    public CommentPopup getCommentHandler() {
        return commentHandler;
    }

    /**
     * Host hooks. onBack is called from the back button and onDeleted from setBlocked(true). The
     * remaining methods are not called anywhere in this view.
     */
    public interface Callback2 {
        void onBack();

        void onDeleted();

        /** The video has played to its end. */
        void onPlayEnd();

        /** The page at index is now the one shown. */
        void onProgress(int index);

        /** The user swiped back out of the detail. */
        void onBackSwipe();
    }

    /** The page of this video starts being shown: counted as a detail page view, and it plays. */
    public void reportPageStart() {
        // All start work happens in onResumeView, so a second call repeats the start analytics.
        // The bus subscription does not pile up because onResumeView unregisters before it
        // registers.
        onResumeView();
    }

    /** The page of this video stops being shown. */
    public void reportPageEnd() {
        // Only ends the page-view event. The player keeps running and the bus subscription stays;
        // onPauseView is what stops those.
        CvAnalysis.submitPageEndEvent(AppGlobals.getContext(), 98030013);
    }

    /** Back while this video is shown: the comment panel, if open, is closed first. */
    public void handleBack() {
        // Only closes an open comment panel. The caller stays responsible for any other back
        // handling, such as leaving the page.
        if (commentHandler != null && commentHandler.isPopupShowing()) {
            commentHandler.dismissPopup();
        }
    }

    /**
     * Comment to jump to when the panel opens on attach. Values of 0 or below are ignored.
     */
    private long commentId;
    /**
     * The view's own inflation context, taken in initCore. It is not necessarily the application
     * context.
     */
    private Context appContext;
    /**
     * The value 15 changes several paths: the set-wallpaper branch of handleActionType, the touch
     * guide at loop end, analytics and plugin completion codes.
     */
    private int fromType;
    /**
     * 1 marks an authorized video. setInfoBean overwrites it whenever prepareVideo is true, so
     * values set earlier only matter as an input to that bind.
     */
    private int authorizeType;
    /**
     * Used for dialogs, permissions and launching screens. It must be set before any dialog opens.
     * showUnlockDialog and the invite dialog cast it to Activity, and that cast fails for any
     * other Context.
     */
    private Context activityContext;
    /**
     * Needed for runtime permission requests. When it is null, startDownload and
     * startDownloadWithFlow open the app's settings page instead.
     */
    private Activity activity;
    /**
     * When it is non-empty, each step (page start, play, like, comment, download) also submits a
     * topic-scoped analytics event.
     */
    private String topicName;

    public void setRealActivity(Activity activity) {
        this.activity = activity;
    }


    @Override
    public Context getPluginContext() {
        return getContext();
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getAuthorizeType() {
        return authorizeType;
    }

    public void setAuthorizeType(int authorizeType) {
        this.authorizeType = authorizeType;
    }

    public void setSeekDuration(int seekDuration) {
        this.seekDuration = seekDuration;
    }

    public Context getActivityContext() {
        return activityContext;
    }

    /**
     * The comment helpers were built in initCore with the view's own context. This setter switches
     * them to the activity context, so it has to run after construction and before the panel or
     * guide dialog is shown.
     */
    public void setActivityContext(Context activityContext) {
        this.activityContext = activityContext;
        if (commentHelper != null) {
            commentHelper.setContext(activityContext);
        }

        if (commentHandler != null) {
            commentHandler.setAppContext(activityContext);
        }
    }

    /**
     * Most methods dereference this without a null check. setInfoBean must therefore run before
     * onResumeView, clicks, bus events and the pause methods.
     */
    protected MediaItem infoBean;
    public DownloadVideoStateButton downloadStateButton;

    public MediaItem getInfoBean() {
        return infoBean;
    }

    /**
     * Created once in initCore by the subclass factory createVideoPresenter.
     */
    protected VideoDetailPresenter presenter;

    public VideoDetailPresenter getPresenter() {
        return presenter;
    }

    public List<IndexedText> getVideoDetailList() {
        return videoDetailList;
    }

    /**
     * Stays null until onDataLoaded receives a non-null value. While it is null, isLoggedIn
     * triggers loadVideoDetail and refuses the comment.
     */
    protected VideoDetailData videoDetail;

    protected ImageView moreButton;

    public DownloadVideoStateButton getBtnDlState() {
        return downloadStateButton;
    }

    public void setOpenCommentInAdvance(boolean isOpen) {
        openCommentInAdvance = isOpen;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setShareParams(ActionHandler params) {
        shareParams = params;
    }

    @Override
    protected void onAttachedToWindow() {
        // The sound-switch subscription lasts for the whole attachment and is removed in
        // onDetachedFromWindow. The download and purchase subscriptions are tied to resume and
        // pause instead.
        super.onAttachedToWindow();
        EventBus.getInstance().register("event_sound_switcher_changed", this);
        setMuted(SettingsStore.getInstance(appContext).isSoundOn());
        // Opens the comment panel as soon as the view is attached. When a comment id was given, it
        // is passed as pending, and the boolean is true only when dataType equals
        // COMMENT_DATA_TYPE.
        if (openCommentInAdvance) {
            commentHandler.show();
            if (commentId > 0) {
                if (dataType == AnalyticsConstants.COMMENT_DATA_TYPE) {
                    commentHandler.setPendingComment(commentId, true);
                } else {
                    commentHandler.setPendingComment(commentId, false);
                }
            }
        }
    }

    /**
     * Runs from initViews inside the superclass constructor. An override therefore runs before the
     * subclass's own field initializers, and it must not depend on them.
     */
    public VideoPlayerView createPlayerView() {
        return new VideoPlayerView(getContext());
    }

    /**
     * Looks up every view in the inflated layout and registers this instance as click listener.
     * Any id missing from the layout returned by getLayoutId makes the following call throw a
     * NullPointerException.
     */
    private void initViews() {
        userIconView = (ImageView) findViewById(R.id.iv_user_icon);
        userIconBox = (RelativeLayout) findViewById(R.id.iv_user_icon_rl);
        userIconView.setOnClickListener(this);
        videoDetailLayout = (LinearLayout) findViewById(R.id.layout_video_detail_ll);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
        followView = (ImageView) findViewById(R.id.iv_follow);
        followView.setOnClickListener(this);
        shareView = (ImageView) findViewById(R.id.iv_share);
        shareBox = (RelativeLayout) findViewById(R.id.iv_share_rl);
        shareBox.setOnClickListener(this);
        commentStatsIcon = (ImageView) findViewById(R.id.box_comment_statistics);
        upvoteIcon = (ImageView) findViewById(R.id.box_upvote_statistics);
        soundView = (ImageView) findViewById(R.id.iv_sound);
        soundView.setOnClickListener(this);
        publisherView = (TextView) findViewById(R.id.tv_video_publisher);
        publisherView.setOnClickListener(this);
        adMarkView = (TextView) findViewById(R.id.tv_video_ad_mark);
        publisherBadgeView = (ImageView) findViewById(R.id.iv_video_publisher_identifier);
        playerView = createPlayerView();
        FrameLayout viewPlayer = (FrameLayout) findViewById(R.id.layout_video_player_container);
        viewPlayer.addView(playerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        descView = (TextView) findViewById(R.id.tv_video_desc);
        topicGroup = (MultipleTextViewGroup) findViewById(R.id.tv_video_topic_ll);
        musicView = (AlwaysMarqueeTextView) findViewById(R.id.tv_video_music);
        ViewGroup.LayoutParams params = musicView.getLayoutParams();
        LinearLayout.LayoutParams musicViewLayoutParams = (LinearLayout.LayoutParams) params;
        // Width is half the screen width plus 22dp converted to pixels. With a 1080-pixel-wide
        // screen this is 540 pixels plus the converted margin.
        int dw = DisplayUtil.getScreenWidth(getContext()) / 2 + DisplayUtil.dip2px(getContext(), 22);
        musicViewLayoutParams.width = dw;
        musicView.setLayoutParams(musicViewLayoutParams);
        // The marquee view also gets the width directly, since the layout params alone may not be
        // applied until the next layout pass.
        musicView.setViewWidth(dw);
        topicLayout = (LinearLayout) findViewById(R.id.tv_video_hot_original_ll);
        topicOriginalView = (TextView) findViewById(R.id.tv_video_topic_original);
        topicHotView = (TextView) findViewById(R.id.tv_video_topic_hot);
        upvoteAnimView = (ImageView) findViewById(R.id.iv_upvote_animated);
        commentCountView = (TextView) findViewById(R.id.tv_comment_statistics);
        commentStatsBox = (RelativeLayout) findViewById(R.id.box_comment_statistics_rl);
        commentStatsBox.setOnClickListener(this);
        rewardStatsBox = (RelativeLayout) findViewById(R.id.box_reward_statistics_rl);
        rewardStatsBox.setOnClickListener(this);
        // This is only the initial state. setInfoBean reconsiders the reward box for each item,
        // using login, follow and ad status.
        if (SettingsStore.getInstance(getContext()).isRewardEnabled()) {
            rewardStatsBox.setVisibility(VISIBLE);
        } else {
            rewardStatsBox.setVisibility(GONE);
        }
        upvoteStatsBox = (RelativeLayout) findViewById(R.id.box_upvote_statistics_rl);
        upvoteStatsBox.setOnClickListener(this);
        upvoteCountView = (TextView) findViewById(R.id.tv_upvote_statistics);
        titleBarStubView = (TextView) findViewById(R.id.tv_title_bar_stub);
        titleView = (TextView) findViewById(R.id.tv_title);
        downloadStateButton = (DownloadVideoStateButton) findViewById(R.id.btn_dl_state);

        // The download presenter is attached before initCore registers the button's listeners.
        downloadStateButton.setmPresenter(createDownloadPresenter());
        unitDetailRightBox = (RelativeLayout) findViewById(R.id.layout_video_unit_detail_right_rl);
        unitDetailTopLayout = (LinearLayout) findViewById(R.id.layout_video_unit_detail_top);
        unitDetailBottomBox = (RelativeLayout) findViewById(R.id.layout_video_unit_detail_bottom_rl);
        followGuideView = (FollowScribeGuideViewPersonCenter) findViewById(R.id.FollowScribeGuideViewVideoDetail);
        detailGuideView = (VideoDetailGuideView) findViewById(R.id.videodetailguideView);
        viewGuide = (VideoDetailViewGuide) findViewById(R.id.video_detail_view_guide);
        // Tapping the guide records its tag through StatsTracker, hides the guide and resumes the
        // player after 500 ms.
        viewGuide.setOnCallback(new VideoDetailViewGuide.Callback() {
            @Override
            public void onGuideClick() {
                StatsTracker.mark("tag_is_show_video_detail_view_guide");
                viewGuide.setVisibility(GONE);
                AppGlobals.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playerView.resume();
                    }
                }, 500);
            }
        });

        // 设为桌面动态壁纸...
        desktopBox = findViewById(R.id.video_detail_desktop_rl);
        desktopBox.setOnClickListener(this);
        desktopTextView = (TextView) findViewById(R.id.video_detail_desktop_text_view);
        // Outside a recognized package, the desktop and lock labels are replaced with the
        // set-desktop and set-lock strings.
        if (!PackageChecks.isKnownPackage(getContext())) {
            desktopTextView.setText(R.string.video_detail_set_desktop);
        }
        // 设为锁屏壁纸...
        lockBox = findViewById(R.id.video_detail_lock_rl);
        lockBox.setOnClickListener(this);
        lockTextView = (TextView) findViewById(R.id.video_detail_lock_text_view);
        if (!PackageChecks.isKnownPackage(getContext())) {
            lockTextView.setText(R.string.video_detail_set_lock);
        }
        globalBox = findViewById(R.id.video_detail_global_rl);
        globalBox.setOnClickListener(this);
        // DIY...
        diyBox = findViewById(R.id.video_detail_diy_rl);
        diyBox.setOnClickListener(this);
        diyIconView = findViewById(R.id.video_detail_diy_image_view);
        // DIY授权...
        authorizeDiyBox = findViewById(R.id.video_detail_authorize_diy_rl);
        authorizeDiyBox.setOnClickListener(this);
        authorizeDiyIconView = findViewById(R.id.video_detail_authorize_diy_image_view);
        commodityLayout = findViewById(R.id.video_detail_commodity_layout);
        commodityLayout.setOnClickListener(this);
        wallpaperWindow = (VideoDetailWallpaperWindow) findViewById(R.id.video_detail_wallpaper_window);
        wallpaperWindow.setOnClickListener(this);
        commodityTitleView = (TextView) findViewById(R.id.video_detail_commodity_title);
        rightLayout = findViewById(R.id.video_detail_right_layout);
        viewCommentView = (TextView) findViewById(R.id.tv_video_detail_view_comment);
        viewCommentView.setOnClickListener(this);
        bottomLayout = (RelativeLayout) findViewById(R.id.video_detail_bottom_layout);
        authorizeRightLayout = findViewById(R.id.video_detail_authorize_right_layout);
        authorizePreviewBox = findViewById(R.id.video_detail_authorize_preview_rl);
        authorizePreviewBox.setOnClickListener(this);
        authorizeDesktopBox = findViewById(R.id.video_detail_authorize_desktop_rl);
        authorizeDesktopBox.setOnClickListener(this);
        authorizeLockBox = findViewById(R.id.video_detail_authorize_lock_rl);
        authorizeLockBox.setOnClickListener(this);
        authorizeGlobalBox = findViewById(R.id.video_detail_authorize_global_rl);
        authorizeGlobalBox.setOnClickListener(this);
        authorizeUserInfoLayout = findViewById(R.id.video_detail_authorize_user_info_layout);
        authorizeAuthorView = (TextView) findViewById(R.id.video_detail_authorize_author);
        authorizeAuthorView.setOnClickListener(this);
        priceView = (TextView) findViewById(R.id.video_detail_authorize_price);
        vipIconView = (ImageView) findViewById(R.id.video_detail_authorize_vip);
        vipIconView.setOnClickListener(this);
        vipFreeIconView = (ImageView) findViewById(R.id.video_detail_authorize_vip_free);
        vipFreeIconView.setOnClickListener(this);
        previewView = (DetailPreviewView) findViewById(R.id.video_detail_preview);
        previewView.setCallback(this);
        rewardVideoView = (TimingRewardVideoView) findViewById(R.id.timing_reward_video_view);
        rewardVideoView.setClickAnalyticResId(R.string.timing_reward_video_video_click);

        // The touch guide starts hidden. showTouchGuide shows it once, when the first loop ends.
        setTouchGuideShow(false);

        // 返回按钮
        findViewById(R.id.goBack).setOnClickListener(this);


        // It starts true only when the mobile-data tip is enabled, the network is not Wi-Fi and
        // mobile playback has not been accepted. In every other case it starts false.
        boolean isWifi = NetworkUtils.isWifi(getContext());
        if (!SettingsStore.getInstance(getContext()).isMobileDataTipEnabled()) {
            touchGuideShown = false;
        } else if (isWifi) {
            touchGuideShown = false;
        } else if (mobileDataAllowed) {
            touchGuideShown = false;
        } else {
            touchGuideShown = true;
        }
    }

    /**
     * Hides only the top layout; the bottom layout is left as it is.
     */
    public void setHiddenTopAndBottomMargin() {
        unitDetailTopLayout.setVisibility(View.GONE);
    }

    public void setCallback(Callback2 cb) {
        callback = cb;
    }

    PopupWindow popupWindow;

    /**
     * Shows the exit hint 300 ms later on the shared handler, anchored 10dp below the top panel.
     * The try covers only the posting; the popup itself is built later inside the Runnable.
     */
    public void showTopPanelPopup() {
        try {
            AppGlobals.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupWindow = PopupHelper.showExitHint(AppGlobals.getContext(), findViewById(R.id.topPanel), DisplayUtil.dip2px(AppGlobals.getContext(), 10), null);
                }
            }, 300);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Called during construction from initCore. A subclass may return another layout, but it must
     * contain every id that initViews looks up.
     */
    public int getLayoutId() {
        return R.layout.layout_video_unit_detail;
    }

    /**
     * Every constructor funnels into initCore, so inflation and presenter creation happen before
     * any setter can run.
     */
    public VideoDetailView(Context context) {
        super(context);
        initCore();
    }

    public VideoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCore();
    }

    public VideoDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCore();
    }

    /**
     * Order matters. The layout is inflated before initViews looks up its views, the comment
     * helpers are built after the views exist, and the download button's listeners are attached
     * last. These listeners call back into handleActionType and read infoBean.
     */
    public void initCore() {
        appContext = getContext();
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        initViews();
        commentHelper = new DownloadGuideController(this);
        commentHandler = new CommentPopup(this.appContext, this);
        commentHandler.setPresenter(createDetailPresenter());
        presenter = createVideoPresenter();
        // The button asks this view what a click in its current state should do. The boolean
        // returned by handleActionType goes back to the button.
        DownloadVideoStateButton.OnDownloadStateClickListener clk = new DownloadVideoStateButton.OnDownloadStateClickListener() {
            @Override
            public boolean onStateClick(int state) {
                return handleActionType(state);
            }
        };
        downloadStateButton.setOnDownloadStateClickListener(clk);
        // Reacts to download status codes for the bound task. It returns false when the status is
        // not one handled here.
        downloadStateButton.setOnDownloadStateChangedListener(new DownloadVideoStateButton.OnDownloadStateChangedListener() {
            @Override
            public boolean onStateChanged(String taskId, String resolution, int status) {
                boolean ret = true;
                // Statuses 8 and 7 both end here and return false without touching the button.
                if (status == 8 || status == 7) {
                    ret = false;
                } else if (status == 3) {
                    if (infoBean.isSponsored()) {
                        ToastUtil2.show(appContext, R.string.video_detail_download_success);
                    }
                    try {
                        CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98020001, 98030140, Integer.parseInt(infoBean.id), 21);
                    } catch (NumberFormatException e) {
                        ErrorLogger.log(e);
                    }
                } else if (status == -5) {
                    downloadStateButton.updateState(7);
                } else if (status == 7) {
                    downloadStateButton.updateState(7);
                    try {
                        CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98020001, 98030141, Integer.parseInt(infoBean.id), 21);
                    } catch (NumberFormatException e) {
                        ErrorLogger.log(e);
                    }
                } else if (status == 4) {
                    downloadStateButton.updateState(4);
                } else {
                    ret = false;
                }
                return ret;
            }
        });
    }

    @Override
    public void showVideoList(ArrayList<MediaItem> list) {
        // Only the first item's topics are used. A null or empty list, or a null first item,
        // leaves the topic row untouched.
        if (null != list && list.size() > 0 && null != list.get(0)) {
            List<TopicInfo> listTopic = list.get(0).topics;
            bindTopics(listTopic, topicClickListener);
        }
    }

    /**
     * Binds one item. With prepareVideo false, only the text, counters, author and topics are
     * bound: the player, download button, authorized panels, commodity entry and price are
     * skipped. Must run before onResumeView or any click handler.
     */
    public void setInfoBean(final MediaItem info, boolean prepareVideo) {
        infoBean = info;
        commentHelper.setDetailBean(info);
        commentHandler.setDetail(info);
        if (info.isAd()) {
            adMarkView.setVisibility(VISIBLE);
        } else {
            adMarkView.setVisibility(GONE);
        }
        videoDetailLayout.setVisibility(VISIBLE);
        upvoteStatsBox.setVisibility(VISIBLE);
        shareBox.setVisibility(VISIBLE);
        commentStatsBox.setVisibility(VISIBLE);
        moreButton.setVisibility(VISIBLE);
        // Resets the like icon to the unliked drawable first. updateLikeCount may switch it to the
        // selected icon below.
        upvoteIcon.setImageDrawable(getResources().getDrawable(R.drawable.video_detail_like));

        if (TextUtils.isEmpty(info.desc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(info.desc);
        }

        // Three cases. If hasMusicInfo is set and musicId is non-zero, the label shows
        // "title@author" and opens the music collection on click; when title or author is missing
        // the label is hidden, but the listener is still attached. If hasMusicInfo is set and
        // musicId is 0, the label is hidden. Without hasMusicInfo the label is always shown,
        // falling back to a string built from the user name, and clicks are cleared.
        if (info.hasMusicInfo) {
            if (info.musicId != 0) {
                musicView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(info.musicTitle) && !TextUtils.isEmpty(info.musicAuthor)) {
                    musicView.setTextStr(info.musicTitle + "@" + info.musicAuthor);
                } else {
                    musicView.setVisibility(View.GONE);
                }
                musicView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.onEvent(AppGlobals.getContext(), 32900001);
                        AppReflectBridge.startMusicCollectionActivity(String.valueOf(info.musicId));
                    }
                });
            } else {
                musicView.setVisibility(View.GONE);
            }
        } else {
            musicView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(info.musicTitle) && !TextUtils.isEmpty(info.musicAuthor)) {
                musicView.setTextStr(info.musicTitle + "@" + info.musicAuthor);
            } else {
                musicView.setTextStr(getResources().getString(R.string.video_music_title_and_author, info.userName, info.userName));
            }
            musicView.setOnClickListener(null);
        }
        // The reward entry needs four conditions: rewards enabled, the author not already
        // followed, a logged-in user and an item that is not an ad.
        if (SettingsStore.getInstance(getContext()).isRewardEnabled() && !isFollowingAuthor(appContext, info.userId) && AppReflectBridge.hasLogined()) {
            if (info.isAd()) {
                rewardStatsBox.setVisibility(GONE);
            } else {
                rewardStatsBox.setVisibility(VISIBLE);
            }
        } else {
            rewardStatsBox.setVisibility(GONE);
        }

        // Counts of 0 or below show the label text instead of a number. Positive counts go through
        // EntryNameCodec.formatCount.
        commentCountView.setText(info.commentCount <= 0 ? getContext().getString(R.string.video_detail_commont) : "" + EntryNameCodec.formatCount(info.commentCount));
        upvoteCountView.setText(info.likeCount <= 0 ? getContext().getString(R.string.video_detail_like) : EntryNameCodec.formatCount(info.likeCount));
        List<TopicInfo> listTopic = info.topics;
        bindTopics(listTopic, topicClickListener);
        if (TextUtils.isEmpty(info.userName)) {
            publisherView.setVisibility(View.GONE);
        } else {
            publisherView.setVisibility(View.VISIBLE);
            String text = "" + info.userName;
            publisherView.setText(text);
        }

        // Only subclasses that enable topics show the hot and original tags. The hot tag needs a
        // non-empty value other than "0", the original tag needs original == 1, and the row stays
        // visible if either tag is. When topics are off, only the original tag is hidden here.
        if (isTopicVisible()) {
            topicOriginalView.setVisibility(View.VISIBLE);
            // hot
            if (TextUtils.isEmpty(info.hotValue) || "0".equals(info.hotValue)) {
                topicHotView.setVisibility(View.GONE);
            } else {
                topicHotView.setVisibility(View.VISIBLE);
                topicHotView.setText(getContext().getString(R.string.hot) + info.hotValue);
            }
            // 原创
            if (info.original == 1) {
                topicOriginalView.setVisibility(View.VISIBLE);
                topicOriginalView.setText(getContext().getString(R.string.activit_video_detail_orginal));
            } else {
                topicOriginalView.setVisibility(View.GONE);
            }

            if (topicOriginalView.getVisibility() == View.VISIBLE || topicHotView.getVisibility() == View.VISIBLE) {
                topicLayout.setVisibility(View.VISIBLE);
            } else {
                topicLayout.setVisibility(View.GONE);
            }
        } else {
            topicOriginalView.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(info.userIcon, userIconView, ImageOptions.VIDEO_ROUND_ICON_OPTIONS);
        // Passes privacy == 1 into privateFlag, which later decides the owner's menu item.
        setFollowed(info.privacy == 1);
        setMuted(SettingsStore.getInstance(appContext).isSoundOn());
        // Refreshes the like text and icon only on the first bind of this view, because
        // updateLikeCount clears needRefreshLike.
        updateLikeCount(needRefreshLike);
        hideFollowIfFollowing();
        // The more button was made visible above. It stays visible only when the subclass reports
        // the item as the user's own.
        if (isOwnComment(info.userId)) {
            moreButton.setVisibility(VISIBLE);
        } else {
            moreButton.setVisibility(GONE);
        }
        if (info.isSponsored()) {
            AppReflectBridge.buyVideoInit(getContext());
        }
        // 绑定视频控件的逻辑
        if (prepareVideo) {
            playerView.setHandleTouch(false);
            playerView.setLooping(true);
            playerView.setmMetadata(info, getSessionId());
            if (playerHidden) {
                playerView.setVisibility(INVISIBLE);
                titleBarStubView.setVisibility(GONE);
            } else {
                playerView.setVisibility(VISIBLE);
                // On API 17 and below the title-bar stub is always hidden. On newer versions it is
                // shown with the visible player.
                if (Build.VERSION.SDK_INT <= 17) {
                    titleBarStubView.setVisibility(GONE);
                } else {
                    titleBarStubView.setVisibility(VISIBLE);
                }
            }

            // External ads hide the like, comment and share boxes as INVISIBLE rather than GONE,
            // so the right column keeps its layout space.
            if (info.isExternalAd()) {
                upvoteStatsBox.setVisibility(INVISIBLE);
                upvoteStatsBox.setVisibility(INVISIBLE);
                commentStatsBox.setVisibility(INVISIBLE);
                shareBox.setVisibility(INVISIBLE);
            } else {
                upvoteStatsBox.setVisibility(VISIBLE);
                upvoteStatsBox.setVisibility(VISIBLE);
                commentStatsBox.setVisibility(VISIBLE);
                shareBox.setVisibility(VISIBLE);
            }

            if (info.isAd()) {
                userIconBox.setVisibility(INVISIBLE);
            } else {
                userIconBox.setVisibility(VISIBLE);
            }

            // 初始化下载按钮
            bindDownloadButton(getContext(), info, downloadStateButton);

            boolean isAuthorizeVideo = false;
            // 授权视频的右下角布局
            if (authorizeType == 1 || info.isAuthorized) {
                authorizeType = 1;
                isAuthorizeVideo = true;
                rightLayout.setVisibility(View.GONE);
                unitDetailBottomBox.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                authorizeRightLayout.setVisibility(View.VISIBLE);
                authorizeUserInfoLayout.setVisibility(View.VISIBLE);
                if (info.diyTemplateId != 0) {
                    authorizeDiyBox.setVisibility(View.VISIBLE);
                } else {
                    authorizeDiyBox.setVisibility(View.GONE);
                }
            } else {
                authorizeType = 0;
                isAuthorizeVideo = false;
                rightLayout.setVisibility(View.VISIBLE);
                unitDetailBottomBox.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                authorizeRightLayout.setVisibility(View.GONE);
                authorizeUserInfoLayout.setVisibility(View.GONE);
                if (info.diyTemplateId != 0) {
                    diyBox.setVisibility(View.VISIBLE);
                } else {
                    diyBox.setVisibility(View.INVISIBLE);
                }
            }
            if (info.isAuthorized) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(info.title);
            } else {
                titleView.setVisibility(View.GONE);
            }
            // 商品推广: the first entry of type 2 wins, otherwise the last entry of type 0
            CommodityEnterBean bean = null;
            // Example: entry types [0 A, 0 B, 2 C, 2 D] pick C, and [0 A, 1 X, 0 B] pick B.
            // Entries of type 1 are never chosen here; they feed the sliding wallpaper window in
            // onResumeView.
            for (int i = 0; i < info.commodities.size(); i++) {
                CommodityEnterBean item = info.commodities.get(i);
                if (item.enterType == 0) {
                    bean = item;
                } else if (item.enterType == 2) {
                    bean = item;
                    break;
                }
            }
            if (bean != null) {
                // The entry is anchored above the authorized user-info block or above the normal
                // bottom block, whichever layout is active. hasCommodity is only ever set to true
                // here; setPreviewVisible reads it to restore the entry after the preview closes.
                if (isAuthorizeVideo) {
                    RelativeLayout.LayoutParams params = (LayoutParams) commodityLayout.getLayoutParams();
                    params.addRule(RelativeLayout.ABOVE, R.id.video_detail_authorize_user_info_layout);
                } else {
                    RelativeLayout.LayoutParams params = (LayoutParams) commodityLayout.getLayoutParams();
                    params.addRule(RelativeLayout.ABOVE, R.id.layout_video_unit_detail_bottom_rl);
                }
                commodityLayout.setVisibility(View.VISIBLE);
                commodityTitleView.setText(bean.title);
                if (commodityLayout.getVisibility() == View.VISIBLE) {
                    hasCommodity = true;
                }
            } else {
                commodityLayout.setVisibility(View.GONE);
            }
            // 价格显示
            priceView.setBackgroundResource(R.drawable.wallpaper_price_bg);
            priceView.getLayoutParams().height = DisplayUtil.dip2px(AppGlobals.getContext(), 19);
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Free items and unauthorized items show the free label. Otherwise vipPrice takes
            // priority over price, and both are rounded by EntryNameCodec.round into priceValue.
            // If both are 0 or below, the text and priceValue keep their earlier values.
            if (info.isFree || !info.isAuthorized) {
                priceView.setText(appContext.getResources().getString(R.string.common_free));
                vipIconView.setVisibility(View.GONE);
                vipFreeIconView.setVisibility(View.GONE);
            } else {
                if (info.vipPrice > 0) {
                    priceValue = EntryNameCodec.round(info.vipPrice);
                    priceView.setText(priceValue + "");
                } else if (info.price > 0) {
                    priceValue = EntryNameCodec.round(info.price);
                    priceView.setText(priceValue + "");
                }
                // In coin mode a paid item shows coinPrice with a coin icon, a shadow and
                // wrap-content height in place of the money price. priceValue is still kept for
                // the buy dialog.
                if (AppConfig.coinFlag) {
                    if (!info.isFree) {
                        priceView.setBackground(null);
                        priceView.setText(info.coinPrice + "");
                        priceView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        priceView.setShadowLayer(1, 1, 1, Color.parseColor("#99000000"));
                        priceView.setCompoundDrawablePadding(DisplayUtil.dip2px(AppGlobals.getContext(), 4));
                        priceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gold_coin_icon_mini, 0, 0, 0);
                    }
                }
                // VIP-free items show only the VIP-free icon, and all other paid items show only
                // the VIP icon.
                if (info.vipFree) {
                    vipIconView.setVisibility(View.GONE);
                    vipFreeIconView.setVisibility(View.VISIBLE);
                } else {
                    vipIconView.setVisibility(View.VISIBLE);
                    vipFreeIconView.setVisibility(View.GONE);
                }
            }
        }

        // Created once, on the first bind. startUpvoteAnimation posts to it, so that animation
        // must not start before setInfoBean has run.
        if (uiHandler == null) {
            uiHandler = new DetailHandler(this);
        }
    }

    /**
     * Ads put the button straight into state 9, which handleActionType treats as an ad click.
     * Other items bind the task key built by getDetailKey.
     */
    public void bindDownloadRefresh(Context ctx, MediaItem info) {
        if (info.isAd()) {
            downloadStateButton.setCurrentState(9, 0);
        } else {
            String taskId0 = getDetailKey(info);
            downloadStateButton.bindTask(taskId0);
        }
    }

    /**
     * Builds the task key from the file name, the resource name and the id. dealEvent compares an
     * incoming download identification against this same key.
     */
    protected String getDetailKey(MediaItem item) {
        return FileNameBuilder.buildTaskId(FileNameBuilder.getName(item), FileNameBuilder.getResourceName("" + item.id,
                item.resourceType), "" + item.id);
    }

    /**
     * If the store holds a record for this id and the video file is already on disk, the button
     * goes to state -6 and the onDetailCached hook runs. Otherwise the button binds its download
     * task. A null item is ignored, and any exception is logged.
     */
    public void bindDownloadButton(Context ctx, MediaItem info, DownloadVideoStateButton btnDlState) {
        if (null != info) {
            try {
                WallpaperItem baseData = SubscribeUserStore.getInstance().findById("" + info.id);
                if (null != baseData && VideoCache.hasLocalFile(
                        baseData.videoUrl, "" + info.id, FileNameBuilder.getResourceName("" + info.id, info.resourceType))) {
                    btnDlState.setCurrentState(-6, 0);
                    onDetailCached(info);
                } else {
                    bindDownloadRefresh(ctx, info);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Prefixes each topic name with "#", so ["cats", "dogs"] become "#cats" and "#dogs". A tap at
     * position i opens the topic at the same index in listTopic. An empty or null list hides the
     * row.
     */
    private void bindTopics(final List<TopicInfo> listTopic, final View.OnClickListener clk) {
        try {
            if (listTopic != null && listTopic.size() > 0) {
                topicGroup.setVisibility(View.VISIBLE);
                topicGroup.removeAllViews();
                List<String> topicNames = new ArrayList<>();
                for (int i = 0; i < listTopic.size(); i++) {
                    topicNames.add("#" + listTopic.get(i).topicName);
                }
                topicGroup.setTextViews(topicNames);
                topicGroup.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnItemClickListener() {

                    @Override
                    public void onItemClick(View v, int position) {
                        TopicInfo data = listTopic.get(position);
                        openTopic(data.topicName, String.valueOf(data.topicId));
                    }
                });
            } else {
                topicGroup.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Reads the name from the tapped TextView's text and the id from its tag. A TextView without a
     * tag would make toString throw.
     */
    private View.OnClickListener topicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                String topicName = tv.getText().toString();
                String topicId = tv.getTag().toString();
                openTopic(topicName, topicId);
            }
        }
    };

    /**
     * Reports the click to the ad reporter when ad info exists. It then submits ad analytics
     * chosen by kind (external with adType 305, other external, internal) and a CPC event for
     * every item with an id, and finally runs the item's advert action. External ads need a
     * non-null adInfo, because its action is read without a check.
     */
    public void releaseResourcesAndReport() {
        if (infoBean.adInfo != null) {
            AdvertReporter.getInstance().reportClick(AppGlobals.getContext(), infoBean.adInfo);
        }
        if (!TextUtils.isEmpty(infoBean.id)) {
            try {
                // The loop count comes from the ad info, or is 0 when there is none. A non-numeric
                // id makes the parse throw; that is caught and logged, and the action below still
                // runs.
                int loopTimes = infoBean.adInfo != null ? infoBean.adInfo.loopCount : 0;
                if (infoBean.isAd()) {
                    if (infoBean.isExternalAd()) {
                        if (infoBean.adInfo != null) {
                            if (infoBean.adInfo.adType == 305) {
                                CvAnalysis.submitClickEvent(getContext(), 98030112, 98030118, Integer.parseInt(infoBean.id), 1, loopTimes);
                            } else {
                                CvAnalysis.submitClickEvent(getContext(), 98030112, 98030113, Integer.parseInt(infoBean.id), 1, loopTimes);
                            }
                        } else {
                            CvAnalysis.submitClickEvent(getContext(), 98030112, 98030113, Integer.parseInt(infoBean.id), 1, loopTimes);
                        }
                    } else {
                        CvAnalysis.submitClickEvent(getContext(), 98030112, 98030114, Integer.parseInt(infoBean.id), 1, loopTimes);
                    }
                }

                CvAnalysis.submitCpcClickEvent(AppGlobals.getContext(), 98030083, Integer.parseInt(infoBean.id), 1, 0);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        if (infoBean.isExternalAd()) {
            AdvertAction action = new AdvertAction(infoBean.adInfo.action);
            action.setAdvertInfo(infoBean.adInfo);
            // For external ads the action is built from adInfo.action and runs only when it is a
            // direct action. Other items run their own advertAction when one exists.
            if (action.isDirectAction()) {
                action.handleAction();
            }
        } else if (null != infoBean.advertAction) {
            infoBean.advertAction.setAdvertInfo(infoBean.adInfo);
            infoBean.advertAction.handleAction();
        }
    }

    /**
     * Set-action codes shared by the unlock dialog and the download flow. ACTION_NONE means a
     * plain download that ends with a success toast; desktop, lock and global choose where the
     * video is applied.
     */
    private static int ACTION_NONE = -1;
    private static int ACTION_DESKTOP = 0;
    private static int ACTION_LOCK = 1;
    private static int ACTION_GLOBAL = 2;
    /**
     * Guards the sliding wallpaper window, so it is scheduled on the first onResumeView only and
     * not again for the life of this view.
     */
    private boolean commodityChecked = false;
    private boolean hasCommodity = false;
    private int lastAction = ACTION_NONE;

    /**
     * Decides what a click on the download button does in its current state. It returns true
     * except in the final branch, where startDownload's result, always false, is returned.
     */
    private boolean handleActionType(int type) {
        boolean ret = true;
        // State 9 is the ad state set in bindDownloadRefresh, so the click runs the ad action.
        if (type == 9) {
            releaseResourcesAndReport();
        } else if (type == -6 || type == 3) {
            if (!TextUtils.isEmpty(topicName)) {
                CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98030119, 98030122, Integer.parseInt(infoBean.id), 21);
            }
            // With fromType 15 outside a recognized package, the click goes to the onBlankAction
            // hook, which does nothing in this class.
            if (fromType == 15 && !PackageChecks.isKnownPackage(getContext())) {
                onBlankAction();
            } else {
                try {
                    int id = Integer.valueOf(infoBean.id);
                    CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98020001, 98030147, id, 21);
                    CvAnalysis.submitClickEvent(AppGlobals.getContext(), PrecisePageIds.PAGE_ID, PrecisePageIds.SET_CLICK_ID, id, 21);
                    if (infoBean.isSponsored()) {
                        CvAnalysis.submitShowEvent(AppGlobals.getContext(), 98030104, 98030137, Integer.parseInt(infoBean.id), 1);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                purchasing = true;
                presenter.showVideoMenu(activityContext, this, infoBean);
            }
        } else if (type == 0 && downloadStateButton.canResume(getContext())) {
            downloadStateButton.switchDownload();
        } else if (type == 4) {
            downloadStateButton.switchDownload();
        } else {
            if (infoBean.isSponsored()) {
                if (!SettingsStore.getInstance(appContext).isDownloadGuideEnabled()) {
                    try {
                        CvAnalysis.submitShowEvent(AppGlobals.getContext(), 98030104, 98030138, Integer.parseInt(infoBean.id), 1);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            }
            Log.i("detail_debug", "infoBean:" + infoBean.logInfo);
            // A sponsored item that still needs unlocking, with the download guide enabled, shows
            // the guide dialog instead of downloading. Dismissing it calls onDismiss, which clicks
            // the button again.
            if (infoBean.isSponsored() && infoBean.needUnlock && SettingsStore.getInstance(appContext).isDownloadGuideEnabled()) {
                try {
                    CvAnalysis.submitShowEvent(AppGlobals.getContext(), 98030104, 98030106, Integer.parseInt(infoBean.id), 1);
                    CvAnalysis.submitShowEvent(AppGlobals.getContext(), 98030104, 98030107, Integer.parseInt(infoBean.id), 1);
                } catch (Exception e) {
                    e.getStackTrace();
                }
                commentHelper.showDialog();
            } else if (!NetworkUtils.isWifi(getContext()) && !downloadTipAccepted) {
                ConfirmDialog cdDlg = new ConfirmDialog(activityContext, getContext()
                        .getResources().getString(
                                R.string.video_detail_download_tip),
                        null, getContext().getResources().getString(
                        R.string.video_detail_circle_play_dialog_not),
                        getContext().getResources().getString(
                                R.string.video_detail_circle_play_dialog_putin));
                cdDlg.show();
                cdDlg.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onConfirm(View view) {
                        downloadTipAccepted = true;
                        downloadStateButton.performClick();
                    }

                    @Override
                    public void onCancel(View view) {
                        downloadTipAccepted = false;
                    }
                });
            } else {
                ret = startDownload(infoBean, dataType);
            }
        }

        return ret;
    }

    /**
     * Checks the storage permission first. On API 23 and later, it requests the permission with
     * code 1001 when a rationale applies or no denial is recorded in preferences. It opens app
     * settings when there is no Activity or when the stored preference shows the permission was
     * refused before. The permission result is delivered to the host activity, not to this view.
     */
    public boolean startDownload(final MediaItem data, int type) {
        try {
            if (!PermissionUtil.hasPermission(activityContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ToastUtil2.show(R.string.video_detail_need_storage_permission);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (activity == null) {
                        PermissionUtil.openAppSettings(activityContext, activityContext.getPackageName());
                    } else {
                        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        boolean ignoredPermissions = activity.shouldShowRequestPermissionRationale(perms[0]);
                        if (ignoredPermissions) {
                            activity.requestPermissions(perms, 1001);
                        } else {
                            if (SettingsStore.getInstance(AppGlobals.getContext()).getPreferences().contains(perms[0])
                                    && !SettingsStore.getInstance(AppGlobals.getContext()).getPreferences().getBoolean(perms[0], false)) {
                                PermissionUtil.openAppSettings(activityContext, activityContext.getPackageName());
                            } else {
                                activity.requestPermissions(perms, 1001);
                            }
                        }
                    }

                }
            } else {
                // With permission granted, it records analytics and hands the item to the download
                // button. Any exception is logged and the method still returns false.
                Analytics.onEvent(getContext(), 23080003);
                EventRecorder.record("");

                if (!TextUtils.isEmpty(topicName)) {
                    CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98030119, 98030123, Integer.parseInt(data.id), 21);
                }

                try {
                    int id = Integer.valueOf(data.id);
                    CvAnalysis.submitClickEvent(getContext(), 98020001, 98030139, id, 21);
                    if (PrecisePageIds.PAGE_ID != 0) {
                        if (PrecisePageIds.DOWNLOAD_CLICK_ID != 0) {
                            CvAnalysis.submitClickEvent(getContext(), PrecisePageIds.PAGE_ID, PrecisePageIds.DOWNLOAD_CLICK_ID, id, 21);
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                // Two task ids are added: one built from the context, data and type, and one from
                // the title, resource name and id. Status events keyed by either id then update
                // this button.
                downloadStateButton.setData(data, type);
                downloadStateButton.addTaskId(FileNameBuilder.buildTaskId(getContext(), data, type));
                String taskId0 = FileNameBuilder.buildTaskId(data.title, NativeHelper.getResourceName("" + data.id,
                        data.resourceType), "" + data.id);
                downloadStateButton.addTaskId(taskId0);
                // Saving the record lets bindDownloadButton and checkRecentDetail find this video
                // in the store later.
                saveVideoRecord();
                Analytics.onEvent(getContext(), 25000104, "");
                sendStarEffects();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    /**
     * Sends one playVideo request per list item, spaced (index + 1) * 500 ms apart: three items go
     * out at 500, 1000 and 1500 ms. Nothing happens when offline or when the list is empty, and
     * users without comment rights get a toast instead. A non-numeric id makes Long.parseLong
     * throw, which startDownload catches.
     */
    private void sendStarEffects() {
        List<IndexedText> videoDetailList = getVideoDetailList();
        if (NetworkUtils.isConnected(getContext()) && CollectionUtils.isNotEmpty(videoDetailList)) {
            if (canManageComments()) {
                for (int index = 0; index < videoDetailList.size(); index++) {
                    IndexedText item = videoDetailList.get(index);
                    getPresenter().playVideo(getContext(), item.text, "" + item.index, 2, 71, Long.parseLong(getInfoBean().id), false, (index + 1) * 500);
                }
            } else {
                ToastUtil2.show(getContext().getString(R.string.stars_list_name_and_effect_unlogin));
            }
        }
    }

    /**
     * Stores the current item as a WallpaperItem keyed by its id. The later local-file checks look
     * the video up by this id. Failures are logged and do not stop the caller.
     */
    public void saveVideoRecord() {
        WallpaperItem item;
        try {
            item = WallpaperItem.createVideo(
                    "" + infoBean.id, "" + infoBean.userId, infoBean.thumbUrl, infoBean.downloadUrl, infoBean.identifier, infoBean.md5, infoBean.videoLength, infoBean.title);
            SubscribeUserStore.getInstance().update(item);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Only hides the follow button. onLoadEnd is what shows it again.
     */
    private void hideFollowIfFollowing() {
        if (isFollowingAuthor(getContext(), infoBean.userId)) {
            followView.setVisibility(GONE);
        }
    }

    /**
     * Always clears needRefreshLike. When hasLiked is true, it rewrites the like text (label text
     * for counts of 0 or below) and sets the like icon from infoBean.liked through
     * setSoundEnabled.
     */
    private void updateLikeCount(boolean hasLiked) {
        needRefreshLike = false;
        if (hasLiked) {
            upvoteCountView.setText(infoBean.likeCount <= 0 ?
                    getContext().getString(R.string.video_detail_like) : EntryNameCodec.formatCount(infoBean.likeCount));
            setSoundEnabled(infoBean.liked);
        }
    }

    /**
     * Starts the page: it submits show and page-start events, makes the player visible and plays
     * it, and installs the load listener. It then asks the presenter to reload page data, rebinds
     * the download button, resubscribes to bus events and schedules the DIY pulse and the one-time
     * wallpaper window. setInfoBean must have run, because infoBean and its numeric id are used
     * throughout.
     */
    public void onResumeView() {
        if (authorizeType == 1) {
            CvAnalysis.submitPageStartEvent(AppGlobals.getContext(), 98030215);
            Analytics.onEvent(getContext(), 30000014, getContext().getResources().getString(R.string.detail_view_event_page_review));
        }
        try {
            // Parse failures of the id are caught here only. The later Integer.parseInt and
            // Long.parseLong calls in this method are outside any try.
            CvAnalysis.submitShowEvent(getContext(), 98020001, 98020023, Integer.parseInt(getInfoBean().id), 21);
            if (0 != PrecisePageIds.PAGE_ID) {
                if (0 != PrecisePageIds.SHOW_ID) {
                    CvAnalysis.submitShowEvent(getContext(), PrecisePageIds.PAGE_ID, PrecisePageIds.SHOW_ID, Integer.parseInt(getInfoBean().id), 21);
                }
            }
            AppReflectBridge.statUserOperation("");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Ads and sponsored items each open their own page-view event. onPauseView closes both, so
        // the start and end calls stay paired.
        if (infoBean.isAd()) {
            CvAnalysis.submitPageStartEvent(AppGlobals.getContext(), 98030112);
        }
        try {
            if (infoBean.isSponsored()) {
                CvAnalysis.submitPageStartEvent(AppGlobals.getContext(), 98030104);
                CvAnalysis.submitShowEvent(AppGlobals.getContext(), 98030104, 98030105, Integer.parseInt(infoBean.id), 1);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        String adSchemeId = infoBean.getAdSchemeId();
        if (!TextUtils.isEmpty(adSchemeId)) {
            AdSchemeTracker.report(adSchemeId, dataType + "", infoBean.adSlot + "");
        }

        CvAnalysis.submitPageStartEvent(AppGlobals.getContext(), 98030013);
        Analytics.onEvent(AppGlobals.getContext(), 25000903);

        if (!TextUtils.isEmpty(topicName)) {
            CvAnalysis.submitPageStartEvent(AppGlobals.getContext(), 98030119);
            CvAnalysis.submitShowEvent(AppGlobals.getContext(), 98030119, 98030120, Integer.parseInt(infoBean.id), 21);
        }
        EventRecorder.record("");
        if (infoBean.isAd()) {
            AdvertReporter.getInstance().reportShow(AppGlobals.getContext(), infoBean.adInfo);
        }
        // A hidden player is only kept INVISIBLE. A visible one seeks to seekDuration, sends taps
        // to setTabToPause and starts playing.
        if (null != playerView) {
            if (playerHidden) {
                playerView.setVisibility(View.INVISIBLE);
            } else {
                playerView.setVisibility(View.VISIBLE);
                playerView.setSeekPosition(seekDuration);
                playerView.setOnClickPlayListener(new VideoPlayerView.OnClickPlayListener() {
                    @Override
                    public void onPlayClick(boolean toResume) {
                        setTabToPause();
                    }
                });
                playerView.onPlayButtonPressed();
            }
        }
        // A new load listener is installed on every resume and replaces the one from the previous
        // resume.
        playerView.setOnLoadListener(new VideoPlayerView.OnLoadListener() {
            @Override
            public void onLoadStart() {
                // While the page guide is up, playback is paused at load start. resumeAfterGuide
                // or the guide click resumes it.
                if (showGuide) {
                    playerView.pause();
                }
                // After onPauseView2 the shared player manager is paused instead. Only loads
                // outside that paused state count a play, and each such load raises the stored
                // play count by one.
                if (pausedFlag) {
                    VideoPlayerManager.getInstance().pause();
                } else {
                    if (infoBean.isAd()) {
                        AdvertReporter.getInstance().reportPlayProgress(AppGlobals.getContext(), infoBean.adInfo, 11);
                    }
                    int playCount = SettingsStore.getInstance(appContext).getPlayCount();
                    SettingsStore.getInstance(appContext).setPlayCount(playCount + 1);
                    if (infoBean != null) {
                        Analytics.onEvent(appContext, 23180006);
                        Analytics.onEvent(appContext, 23180007);
                        if (!TextUtils.isEmpty(topicName)) {
                            CvAnalysis.submitShowEvent(AppGlobals.getContext(), 98030119, 98030121,
                                    Integer.parseInt(infoBean.id), 21);
                        }
                        if (authorizeType == 1) {
                            CvAnalysis.submitShowEvent(AppGlobals.getContext(), 98030215, 98030216, Integer.parseInt(infoBean.id), 21);
                        }
                    }
                }
            }

            @Override
            public void onLoadProgress(int currentTimeMills, int totalTimeMills) {
                if (infoBean.isAd()) {
                    AdvertReporter.getInstance().reportPlayProgress(AppGlobals.getContext(), infoBean.adInfo, (float) currentTimeMills / totalTimeMills);
                }
            }

            // Runs at the end of each loop. The touch guide is shown at most once overall, since
            // its shown flag is saved to settings, and never for fromType 15. Each loop also
            // records a full play and submits a replay event.
            @Override
            public void onLoadEnd() {
                Log.e("======", "======viewVideoPlayer-onVideoRepeat");
                boolean guideShow = SettingsStore.getInstance(getContext()).isTouchGuideShown();
                SettingsStore.getInstance(getContext()).markVideoRepeated();

                if (!guideShow && fromType != 15) {
                    SettingsStore.getInstance(getContext()).setTouchGuideShown(true);
                    showTouchGuide(VideoDetailGuideView.TYPE_TOUCH_GUIDE);
                }

                if (playerView != null) {
                    playerView.recordFullPlay();
                }

                if (infoBean != null) {
                    try {
                        CvAnalysis.submitShowEvent(getContext(), 98020001, 98020024, Integer.parseInt(infoBean.id), 21);
                        if (0 != PrecisePageIds.PAGE_ID) {
                            if (0 != PrecisePageIds.REPLAY_ID) {
                                CvAnalysis.submitShowEvent(getContext(), PrecisePageIds.PAGE_ID, PrecisePageIds.REPLAY_ID, Integer.parseInt(getInfoBean().id), 21);
                            }
                        }
                        AppReflectBridge.statUserOperation("");
                    } catch (NumberFormatException e) {
                        ErrorLogger.log(e);
                    }
                }

                Analytics.onEvent(appContext, 23180007);
            }
        });
        // The presenter's removeVideoPage is called before loadVideoPage for the same id and user.
        // uncollectVideo is always called, and collectVideo follows only for items that are
        // neither promoted, ads nor sponsored.
        presenter.removeVideoPage(Long.parseLong(infoBean.id), infoBean.userId);
        presenter.loadVideoPage(infoBean.userId, Long.parseLong(infoBean.id));
        presenter.uncollectVideo(Long.parseLong(infoBean.id));
        if (!(infoBean.isPromoted || infoBean.isAd()) && !infoBean.isSponsored()) {
            presenter.collectVideo(Long.parseLong(infoBean.id));
        }
        bindDownloadButton(getContext(), infoBean, downloadStateButton);

        // The recent-wallpaper check runs only while the sound dialog has not been marked skipped
        // in settings.
        if (!SettingsStore.getInstance(activityContext).isSoundDialogSkipped()) {
            checkRecentDetail(infoBean);
        }
        commentHandler.refreshCount();

        // Clears any like animation left over from the previous visit.
        if (upvoteAnimView != null) {
            upvoteAnimView.clearAnimation();
            upvoteAnimView.setVisibility(View.INVISIBLE);
        }

        // Unregistering first means each resume ends with the same single set of subscriptions.
        // onPauseView and onDetachedFromWindow remove them again.
        unregisterEvents();
        registerEvents();

        publisherBadgeView.setVisibility(View.GONE);

        // The DIY icon pulses only when the DIY entry of the active layout is visible.
        // startUpvoteAnimation then repeats itself about every second until cancelUpvoteAnimation.
        if (authorizeType == 1 || infoBean.isAuthorized) {
            if (authorizeDiyBox.getVisibility() == VISIBLE) {
                startUpvoteAnimation();
            }
        } else {
            if (diyBox.getVisibility() == VISIBLE) {
                startUpvoteAnimation();
            }
        }
        // Runs only on the first resume of this view. The first entry of type 1 whose resource
        // type is in the list is shown after 2000 ms; the window slides in from 200dp to the left
        // while fading in over 800 ms. Later entries are ignored because of the break.
        if (!commodityChecked) {
            commodityChecked = true;
            for (int i = 0; i < infoBean.commodities.size(); i++) {
                final CommodityEnterBean commodity = infoBean.commodities.get(i);
                if (commodity.enterType == 1 &&
                        (commodity.resType == ResTypes.TYPE_WALLPAPER ||
                                commodity.resType == ResTypes.TYPE_LIVE_WALLPAPER ||
                                commodity.resType == ResTypes.TYPE_VIDEO ||
                                commodity.resType == ResTypes.TYPE_LOCK ||
                                commodity.resType == ResTypes.TYPE_ICON ||
                                commodity.resType == ResTypes.TYPE_FONT ||
                                commodity.resType == ResTypes.TYPE_THEME)) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wallpaperWindow.setVisibility(VISIBLE);
                            final int dis = DisplayUtil.dip2px(activityContext, 200);
                            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                            TranslateAnimation translateAnimation = new TranslateAnimation(
                                    Animation.ABSOLUTE, -dis,
                                    Animation.ABSOLUTE, 0,
                                    Animation.ABSOLUTE, 0,
                                    Animation.ABSOLUTE, 0);
                            AnimationSet animationSet = new AnimationSet(true);
                            animationSet.addAnimation(alphaAnimation);
                            animationSet.addAnimation(translateAnimation);
                            animationSet.setDuration(800);
                            animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
                            wallpaperWindow.startAnimation(animationSet);
                            wallpaperWindow.bind(commodity);
                        }
                    }, 2000l);
                    break;
                }
            }
        }
    }

    /**
     * One pulse scales the icon about its center from 1.0 to 1.2 in 300 ms and back in another 300
     * ms (one reversed repeat). The handler message then calls this method again 1000 ms later, so
     * a new pulse begins roughly every second.
     */
    public void startUpvoteAnimation() {
        Animation scaleLargerAndSmallerAnim = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleLargerAndSmallerAnim.setDuration(300);
        scaleLargerAndSmallerAnim.setRepeatCount(1);
        scaleLargerAndSmallerAnim.setRepeatMode(Animation.REVERSE);
        if (authorizeType == 1 || infoBean.isAuthorized) {
            authorizeDiyIconView.startAnimation(scaleLargerAndSmallerAnim);
        } else {
            diyIconView.startAnimation(scaleLargerAndSmallerAnim);
        }

        uiHandler.sendEmptyMessageDelayed(DetailHandler.MSG_ANIM_PLAY, DetailHandler.PLAY_DELAY);
    }

    /**
     * Removes only the pending message. A pulse that is already running finishes on its own.
     */
    public void cancelUpvoteAnimation() {
        uiHandler.removeMessages(DetailHandler.MSG_ANIM_PLAY);
    }

    /**
     * Forwards the result to the comment panel, which may have started an activity of its own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != commentHandler) {
            commentHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Slide analytics are sent only for authorized videos, with separate labels for up and down.
     */
    public void onSlideChanged(boolean slideUp) {
        if (authorizeType == 1) {
            if (slideUp) {
                Analytics.onEvent(getContext(), 30000014, getContext().getResources().getString(R.string.detail_view_event_slide_up));
            } else {
                Analytics.onEvent(getContext(), 30000014, getContext().getResources().getString(R.string.detail_view_event_slide_down));
            }
        }
    }

    /**
     * Leaves the page fully: it releases the player rather than pausing it, hides the overlays and
     * stops the DIY pulse. It then resets the paused-by-user and purchasing flags, closes every
     * page event opened in onResumeView, commits the recorder and drops the bus subscriptions.
     * onPauseView2 is the lighter variant, which only pauses.
     */
    public void onPauseView() {
        cancelUpvoteAnimation();

        if (wallpaperWindow.getVisibility() == VISIBLE) {
            wallpaperWindow.setVisibility(GONE);
        }
        if (viewGuide.getVisibility() == VISIBLE) {
            viewGuide.setVisibility(GONE);
        }
        if (previewView.getVisibility() == VISIBLE) {
            setPreviewVisible(false);
        }
        // Resetting both flags lets the next visit start playback normally and run the
        // recent-wallpaper check again.
        touchGuideShown = false;
        purchasing = false;
        if (playerView != null) {
            playerView.release();
        }
        if (null != detailGuideView) {
            if (detailGuideView.getVisibility() == VISIBLE) {
                setTouchGuideShow(false);
            }
        }
        if (null != upvoteAnimView) {
            upvoteAnimView.clearAnimation();
            upvoteAnimView.setVisibility(View.INVISIBLE);
        }

        if (authorizeType == 1) {
            CvAnalysis.submitPageEndEvent(AppGlobals.getContext(), 98030215);
        }

        CvAnalysis.submitPageEndEvent(AppGlobals.getContext(), 98030013);

        if (infoBean.isSponsored()) {
            CvAnalysis.submitPageEndEvent(AppGlobals.getContext(), 98030104);
        }
        if (infoBean.isAd()) {
            CvAnalysis.submitPageEndEvent(AppGlobals.getContext(), 98030112);
        }

        if (!TextUtils.isEmpty(topicName)) {
            CvAnalysis.submitPageEndEvent(AppGlobals.getContext(), 98030119);
        }

        EventRecorder.commit();

        // 取消事件注册
        unregisterEvents();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes both the per-resume subscriptions and the attach-time sound subscription. Each
        // dialog is dismissed inside its own try, so a failure on one does not skip the others.
        super.onDetachedFromWindow();
        // 取消事件注册
        unregisterEvents();
        EventBus.getInstance().unregister("event_sound_switcher_changed", this);
        try {
            if (this.optionDialog != null && this.optionDialog.isShowing()) {
                this.optionDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        try {
            if (this.buyDialog != null && this.buyDialog.isShowing()) {
                this.buyDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        try {
            if (this.successDialog != null && this.successDialog.isShowing()) {
                this.successDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        rewardVideoView.release();
    }

    /**
     * Subscribes to the download, watermark and purchase events that dealEvent handles.
     * Registration happens on each resume and is undone on pause and on detach.
     */
    private void registerEvents() {
        EventBus.getInstance().register("event_download_progress", this);
        EventBus.getInstance().register("event_download_finish", this);
        EventBus.getInstance().register("event_download_failed", this);
        EventBus.getInstance().register("event_add_mask_progress", this);
        EventBus.getInstance().register("event_add_mask_finish", this);
        EventBus.getInstance().register("event_cancel_mask", this);
        EventBus.getInstance().register("event_add_mask_failed", this);
        EventBus.getInstance().register("event_buy_video_complete", this);
        EventBus.getInstance().register("event_buy_video_query_complete", this);
    }

    private void unregisterEvents() {
        EventBus.getInstance().unregister("event_download_progress", this);
        EventBus.getInstance().unregister("event_download_finish", this);
        EventBus.getInstance().unregister("event_download_failed", this);
        EventBus.getInstance().unregister("event_add_mask_progress", this);
        EventBus.getInstance().unregister("event_add_mask_finish", this);
        EventBus.getInstance().unregister("event_cancel_mask", this);
        EventBus.getInstance().unregister("event_add_mask_failed", this);
        EventBus.getInstance().unregister("event_buy_video_complete", this);
        EventBus.getInstance().unregister("event_buy_video_query_complete", this);
    }

    /**
     * Builds the menu from the user's state. Users who cannot manage comments get report only.
     * Owners get a status item chosen by privateFlag plus delete. Followers get report, and
     * everyone else gets follow and report. onMenuClick matches these exact strings.
     */
    protected void showMoreMenu() {
        String[] items;
        if (!canManageComments()) {
            items = new String[]{
                    getContext().getResources().getString(R.string.video_detail_report)
            };
        } else if (isOwnComment(infoBean.userId)) {
            if (privateFlag) {
                items = new String[]{
                        getContext().getResources().getString(R.string.video_detail_set_private),
                        getContext().getResources().getString(R.string.video_detail_delete)
                };
            } else {
                items = new String[]{
                        getContext().getResources().getString(R.string.video_detail_set_public),
                        getContext().getResources().getString(R.string.video_detail_delete)
                };
            }
        } else if (followedFlag) {
            items = new String[]{
                    getContext().getResources().getString(R.string.video_detail_report)
            };
        } else {
            items = new String[]{
                    getContext().getResources().getString(R.string.video_detail_follow),
                    getContext().getResources().getString(R.string.video_detail_report)
            };
        }

        // Uses the activity context when one is set, so the sheet attaches to an activity window.
        new ActionSheetDialog((activityContext != null ? activityContext : getContext()), items, this, true).show();
    }

    /**
     * Called when the player is tapped. With the data tip off, or on Wi-Fi, or once mobile data
     * has been accepted, the tap toggles play and pause. Otherwise a confirmation asks first, and
     * only confirm starts playback. If the dialog cannot be built, playback starts anyway.
     */
    public void setTabToPause() {
        boolean isWifi = NetworkUtils.isWifi(getContext());
        if (SettingsStore.getInstance(getContext()).isMobileDataTipEnabled()) {
            if (mobileDataAllowed || isWifi) {
                toggleMobilePlayback();
            } else {
                Analytics.onEvent(getContext(), 25000905, "");
                try {
                    ConfirmDialog cdDlg = new ConfirmDialog(activityContext,
                            getContext().getString(R.string.video_detail_donsum_flow_dialog),
                            null, getContext().getString(R.string.video_detail_wifi_play_dialog_cancle),
                            getContext().getString(R.string.video_detail_donsum_flow_dialog_submit));
                    cdDlg.show();
                    cdDlg.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
                        @Override
                        public void onConfirm(View view) {
                            Analytics.onEvent(getContext(), 25000905, "");
                            touchGuideShown = false;
                            allowMobilePlayback();
                        }

                        @Override
                        public void onCancel(View view) {
                            Analytics.onEvent(getContext(), 25000905, "");
                        }
                    });
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    touchGuideShown = false;
                    allowMobilePlayback();
                }
            }
        } else {
            toggleMobilePlayback();
        }
    }

    /**
     * Flipping to true pauses. Flipping to false starts playback and also marks mobile data as
     * accepted.
     */
    private void toggleMobilePlayback() {
        touchGuideShown = !touchGuideShown;
        if (touchGuideShown) {
            playerView.pause();
        } else {
            allowMobilePlayback();
        }
    }

    /**
     * Sets the static flag, so every later page skips the data dialog. A player that never started
     * gets a fresh play; a started one resumes.
     */
    private void allowMobilePlayback() {
        mobileDataAllowed = true;
        if (!playerView.started) {
            playerView.onPlayClicked();
        } else {
            playerView.resume();
        }
    }

    /**
     * Dispatches on the item label, so the labels must come from the same string resources that
     * showMoreMenu uses. Each status item calls one presenter method and posts the video id with
     * statusType 6, 1 or -1 on two bus events, so other screens can update their copies.
     */
    @Override
    public void onMenuClick(int giftType, String name) {
        if (getResources().getString(R.string.video_detail_report).equals(name)) {
            presenter.unlikeVideo(Long.parseLong(infoBean.id));
        } else if (getResources().getString(R.string.video_detail_follow).equals(name)) {
            presenter.followUser("" + infoBean.userId);
        } else if (getResources().getString(R.string.video_detail_set_private).equals(name)) {
            presenter.reportVideo("" + infoBean.id);
            Bundle data = new Bundle();
            data.putLong("videoId", Long.parseLong(infoBean.id));
            data.putInt("statusType", 6);
            EventBus.getInstance().post("event_set_video_status", data);
            EventBus.getInstance().post("event_selvideo_change", data);
        } else if (getResources().getString(R.string.video_detail_set_public).equals(name)) {
            presenter.unfollowUser("" + infoBean.id);
            Bundle data = new Bundle();
            data.putLong("videoId", Long.parseLong(infoBean.id));
            data.putInt("statusType", 1);
            EventBus.getInstance().post("event_set_video_status", data);
            EventBus.getInstance().post("event_selvideo_change", data);
        } else if (getResources().getString(R.string.video_detail_delete).equals(name)) {
            presenter.blockUser("" + infoBean.id);
            Bundle data = new Bundle();
            data.putLong("videoId", Long.parseLong(infoBean.id));
            data.putInt("statusType", -1);
            EventBus.getInstance().post("event_set_video_status", data);
            EventBus.getInstance().post("event_selvideo_change", data);
        }
    }

    @Override
    public void onLoadStart() {
        // Marks the item unliked and lowers the count by one, never below zero: 5 becomes 4, and 0
        // stays 0.
        infoBean.liked = false;
        infoBean.likeCount -= 1;
        if (infoBean.likeCount < 0) {
            infoBean.likeCount = 0;
        }
        updateLikeCount(true);
    }

    @Override
    public void setLoading(boolean doUpvote) {
        // Marks the item liked and raises the count by one. The floating like animation plays only
        // when doUpvote is true.
        infoBean.liked = true;
        infoBean.likeCount += 1;
        updateLikeCount(true);
        if (doUpvote) {
            playUpvoteAnim();
        }
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        // Sets the liked state and the like icon together. Only the liked branch submits the click
        // event.
        if (enabled) {
            Analytics.onEvent(getContext(), 20001012, "");
            upvoteIcon.setImageDrawable(getResources().getDrawable(R.drawable.video_detail_like_selected));
            infoBean.liked = true;
        } else {
            upvoteIcon.setImageDrawable(getResources().getDrawable(R.drawable.video_detail_like));
            infoBean.liked = false;
        }
    }

    @Override
    public void onLoadEnd() {
        // Shows the follow button again and clears followedFlag, unless the subclass reports the
        // author as already followed.
        if (!isFollowingAuthor(getContext(), infoBean.userId)) {
            followedFlag = false;
            followView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setFavorite(boolean showHint) {
        // Hides the follow button and sets followedFlag. The success tip is shown only when
        // showHint is true.
        if (!isFollowingAuthor(getContext(), infoBean.userId)) {
            followedFlag = true;
            followView.setVisibility(View.GONE);
            if (showHint) {
                PopupTip.show(this, getResources()
                        .getString(R.string.personal_center_follow_with_interest_success_tips));
            }
        }
    }

    @Override
    public void setFollowed(boolean followed) {
        // Only stores privateFlag. The owner's menu reads it the next time it opens.
        privateFlag = followed;
    }

    @Override
    public void setLiked(boolean result) {
        // Success stores true and failure stores false, each with its own toast. setCollected
        // stores the opposite values.
        if (result) {
            setFollowed(true);
            ToastUtil2.show(R.string.video_detail_set_public_suc);
        } else {
            setFollowed(false);
            ToastUtil2.show(R.string.video_detail_set_public_fail);
        }
    }

    @Override
    public void setCollected(boolean result) {
        if (result) {
            setFollowed(false);
            ToastUtil2.show(R.string.video_detail_set_private_suc);
        } else {
            setFollowed(true);
            ToastUtil2.show(R.string.video_detail_set_private_fail);
        }
    }

    @Override
    public void setBlocked(boolean result) {
        // A successful result hands control to the host through onDeleted. A failure only shows a
        // toast.
        if (result) {
            if (callback != null) {
                callback.onDeleted();
            }
        } else {
            ToastUtil2.show(R.string.video_detail_set_delete_fail);
        }
    }

    @Override
    public void setMuted(boolean muted) {
        // Callers pass SettingsStore.isSoundOn(), so true selects the sound-on icon.
        if (muted) {
            soundView.setImageDrawable(getResources().getDrawable(R.drawable.ic_sound_on_white));
        } else {
            soundView.setImageDrawable(getResources().getDrawable(R.drawable.ic_sound_off_white));
        }
    }

    public void onDataLoaded(VideoDetailData bean) {
        // Marks the detail as loaded even when bean is null, which unlocks the like and follow
        // clicks. The previous videoDetail is kept in that case, so isLoggedIn requests it again.
        videoDetailLoaded = true;
        if (bean != null) {
            this.videoDetail = bean;
        }
    }

    @Override
    public void onDataLoaded(UserRelation relation) {
        VideoDetailData bean = null;
        // Wraps the relation's comment limit as a VideoDetailData holding only the comment
        // permission. A null relation still marks the detail as loaded.
        if (relation != null) {
            bean = new VideoDetailData();
            bean.commentPermission = relation.commentLimit;
        }
        onDataLoaded(bean);
    }

    @Override
    public void onDataLoaded(VideoDetail item) {
        // Copies fresh like and comment counts into the item and refreshes the like text and icon.
        // The comment count text is left as it is.
        if (item != null) {
            infoBean.likeCount = item.likeCount;
            infoBean.commentCount = item.commentCount;
            updateLikeCount(true);
        }
    }

    @Override
    public void onPlayStateChanged(final String mediaName, final int mediaCount, final int resourceType, final boolean isList, final int delay) {
        // Nothing happens for a count of 0 or below. Resource type 1 toasts the count at once.
        // Otherwise a non-empty name is queued and the joined toast is shown after the given delay
        // (list mode) or after 500 ms.
        if (mediaCount > 0) {
            if (resourceType == 1) {
                ToastUtil2.show(getContext().getString(R.string.stars_effect_up, "" + mediaCount));
            } else if (!TextUtils.isEmpty(mediaName)) {
                if (isList) {
                    starsNames.add(mediaName);
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showStarsToast(mediaCount);
                        }
                    }, delay);
                } else {
                    starsNames.add(mediaName);
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showStarsToast(mediaCount);
                        }
                    }, 500);
                }
            }
        }

    }

    /**
     * Joins every queued name, each followed by a space, so one batch of "a" then "b" produces
     * toasts built from "a " and then "a b ". The names are cleared only when their number equals
     * the size of videoDetailList.
     */
    private void showStarsToast(int mediaCount) {
        String userName = "";
        if (starsNames != null && starsNames.size() > 0) {
            for (int index = 0; index < starsNames.size(); index++) {
                userName += starsNames.get(index) + " ";
            }
        }
        if (!TextUtils.isEmpty(userName)) {
            starsText = getContext().getString(R.string.stars_list_name_and_effect, userName, "" + mediaCount);
            ToastUtil2.show(starsText);
            starsText = "";
        }
        if (starsNames != null && starsNames.size() == videoDetailList.size()) {
            starsNames.clear();
        }
    }

    /**
     * Hook called by bindDownloadButton when the video is already stored on disk. It is empty
     * here, and subclasses may override it.
     */
    public void onDetailCached(MediaItem info) {
    }

    /**
     * The floating like icon is visible only while the animation runs.
     */
    private void playUpvoteAnim() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_upvote);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                upvoteAnimView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                upvoteAnimView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        upvoteAnimView.startAnimation(anim);
    }

    /**
     * Plays the highlight animation on the given icon. A missing animation resource is logged
     * instead of thrown.
     */
    private void playHighlightAnim(ImageView view) {
        try {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_view_video_detail_right);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(anim);
        } catch (Resources.NotFoundException e) {
            ErrorLogger.log(e);
        }
    }

    public void resumeFromPause() {
        // pausedFlag is cleared before onResumeView, so the next load start counts a play instead
        // of pausing the shared player.
        pausedFlag = false;
        presenter.onRefresh();
        onResumeView();
    }

    /**
     * Drives the repeating DIY pulse. It holds the view only weakly, so a pending delayed message
     * does not keep a discarded page alive, and a collected view ends the loop. Handler() binds to
     * the looper of the thread that builds it, which is the thread that runs setInfoBean.
     */
    private static class DetailHandler extends Handler {
        static final int MSG_ANIM_PLAY = 1;
        static final long PLAY_DELAY = 1_000L;

        private WeakReference<VideoDetailView> viewRef;

        DetailHandler(VideoDetailView view) {
            super();
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoDetailView view = viewRef.get();
            if (null == view) {
                return;
            }

            if (msg.what == MSG_ANIM_PLAY) {
                view.startUpvoteAnimation();
            }
        }
    }

    private DetailHandler uiHandler = null;

    /**
     * Acts only for non-authorized videos, after the detail has loaded and while the network is
     * available. For an already-liked item, a request with doUpvote only plays the animation, and
     * any other request goes to openUserProfile with the video id. An unliked item goes to
     * setFollowState with doUpvote and submits click events. The like box passes doUpvote as
     * false.
     */
    public void handleLikeClick(boolean doUpvote) {
        if (authorizeType == 0 && videoDetailLoaded && NetworkUtils.isNetworkAvailable(getContext())) {
            if (infoBean.liked && doUpvote) {
                playUpvoteAnim();
                return;
            }
            if (infoBean.liked) {
                presenter.openUserProfile("" + infoBean.id);
            } else {
                presenter.setFollowState("" + infoBean.id, doUpvote);
                try {
                    CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98020001, 98030142, Integer.parseInt(infoBean.id), 21);
                    if (0 != PrecisePageIds.PAGE_ID) {
                        if (0 != PrecisePageIds.LIKE_CLICK_ID) {
                            CvAnalysis.submitClickEvent(AppGlobals.getContext(), PrecisePageIds.PAGE_ID, PrecisePageIds.LIKE_CLICK_ID, Integer.parseInt(infoBean.id), 21);
                        }
                    }
                } catch (NumberFormatException e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }

    /**
     * Does nothing until the detail has loaded. Afterwards followedFlag picks onLoginRequired,
     * while a not-yet-followed author gets a followUser request.
     */
    public void onFollowClick() {
        if (videoDetailLoaded) {
            if (followedFlag) {
                onLoginRequired();
            } else {
                presenter.followUser("" + infoBean.userId);
            }
        }
    }

    /**
     * Shows leftover star text 500 ms later and then clears it.
     */
    private void showPendingStars() {
        if (!TextUtils.isEmpty(starsText)) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil2.show(starsText);
                    starsText = "";
                }
            }, 500);
        }
    }

    /**
     * Opens the recent-wallpaper options only when the video is marked favorite in the store, its
     * file exists locally and no purchase or menu is in progress. A recognized package opens at
     * once. Otherwise a stored check time of 0 opens at once; a non-zero one opens only when
     * ValueFormatter.diff gives a magnitude above 10, and then resets the stored time to 0.
     * Math.abs makes a clock that moved backwards count the same way.
     */
    public void checkRecentDetail(MediaItem bean) {
        showPendingStars();
        if (SubscribeUserStore.getInstance().isFavorite("" + bean.id)
                && VideoCache.hasLocalFile(bean.downloadUrl, "" + bean.id, FileNameBuilder.getResourceName("" + bean.id, bean.resourceType)) && !purchasing) {
            if (PackageChecks.isKnownPackage(getContext())) {
                openRecentDetail();
            } else {
                SettingsStore.getInstance(getContext());
                long moment = SettingsStore.getLastCheckTime();
                if (moment == 0) {
                    openRecentDetail();
                } else {
                    try {
                        long current = System.currentTimeMillis();
                        long dif = Math.abs(ValueFormatter.diff(current, moment, 3));
                        if (dif > 10) {
                            Log.e("======", "======day:" + dif);
                            SettingsStore.getInstance(getContext());
                            SettingsStore.setLastCheckTime(0L);
                            openRecentDetail();
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }
        }
    }

    /**
     * Skipped while this app's own live wallpaper is active, and when the store holds no items.
     * purchasing is set so the options do not open again before onPauseView. The shown flag is
     * cleared again by onPauseView2.
     */
    private void openRecentDetail() {
        if (!LiveWallpaperHelper.isOwnLiveWallpaper(getContext())) {
            List<WallpaperItem> list = SubscribeUserStore.getInstance().getAllItems();
            if (list != null && list.size() > 0) {
                purchasing = true;
                showDetailOptions(infoBean);
                SettingsStore.getInstance(activityContext).setDetailOptionsShown(true);
            }
        }
    }

    /**
     * Set when the video menu or the recent options open, and cleared by onPauseView. While it is
     * true, checkRecentDetail does nothing.
     */
    private boolean purchasing = false;

    /**
     * Releases the player, empties both star lists and notifies the buy flow that the page is
     * destroyed. The bus subscriptions are left to onPauseView and onDetachedFromWindow.
     */
    public void releaseResources() {
        if (null != playerView) {
            playerView.release();
        }
        videoDetailList.clear();
        starsNames.clear();
        AppReflectBridge.buyVideoOnDestroy();
    }

    /**
     * One dialog shared by the download and watermark events. The first progress event creates it,
     * and finish, fail or cancel dismiss it and set it to null, so the next progress event builds
     * a fresh one.
     */
    private DownloadProgressDialog progressDialog = null;

    /**
     * Handles every subscribed bus event. UI updates are posted to the main thread because the
     * events may arrive on another thread. Only the cancel event touches the dialog directly on
     * the calling thread.
     */
    @Override
    public void dealEvent(String event, final Bundle bundle) {
        if ("event_sound_switcher_changed".equals(event)) {
            setMuted(SettingsStore.getInstance(appContext).isSoundOn());
        } else if ("event_download_state_changed".equals(event)) {
            if (null != bundle) {
                String taskId0 = bundle.getString("identification");
                String taskId1 = getDetailKey(infoBean);
                if (EntryNameCodec.isSame(taskId0, taskId1)) {
                    int state = bundle.getInt("state", 6);
                    int progress = bundle.getInt("progress");
                    String resId = bundle.getString("filepath");
                    getPresenter().onShareResult(state, progress, taskId0, resId);
                }
            }
        } else if ("event_download_progress".equals(event)) {
            AppGlobals.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (null == progressDialog) {
                            progressDialog = new DownloadProgressDialog(activityContext);
                            progressDialog.setCancelable(false);
                            Log.d("", "EVENT_DOWNLOAD_PROGRESS activityContext:" + String.valueOf(activityContext));
                            progressDialog.show();
                        }
                        float progress = bundle.getFloat("progress", 0);
                        // When the watermark step will follow, the download fills only the first
                        // 15%: 0.5 becomes 0.075 and shows as 7. With the watermark skipped, 0.5
                        // shows as 50.
                        if (!SettingsStore.getInstance(activityContext).isSkipWatermark()) {
                            progress = progress * 0.15F;
                        }
                        int intEvent = (int) (progress * 100);
                        progressDialog.setProgress(intEvent);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            });
        } else if ("event_download_finish".equals(event)) {
            // Without a watermark, the downloaded file is copied into the album right away. With
            // one, the work continues through the add-mask events.
            boolean addWatermask = bundle.getBoolean("addWatermask");
            if (!addWatermask) {
                saveWatermarkVideo(bundle);
            }
        } else if ("event_download_failed".equals(event)) {
            AppGlobals.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        progressDialog = null;
                    }
                    ToastUtil2.show(R.string.save_download_failed);
                }
            });
        } else if ("event_add_mask_progress".equals(event)) {
            AppGlobals.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (null == progressDialog) {
                            progressDialog = new DownloadProgressDialog(activityContext);
                            progressDialog.setCancelable(false);
                            Log.d("", "EVENT_ADD_MASK_PROGRESS activityContext:" + String.valueOf(activityContext));
                            progressDialog.show();
                        }
                        progressDialog.setMessage(appContext.getString(R.string.saving_to_album));
                        float progress = bundle.getFloat("progress", 0);
                        // Maps the watermark progress onto the remaining 15–100% range: 0.5
                        // becomes 0.5 × 0.85 + 0.15 = 0.575, which shows as 57.
                        progress = progress * 0.85F + 0.15F;
                        int intEvent = (int) (progress * 100);
                        progressDialog.setProgress(intEvent);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            });
        } else if ("event_add_mask_finish".equals(event)) {
            Analytics.onEvent(getContext(), 26200010, "");
            AppGlobals.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        progressDialog = null;
                    }

                    try {
                        // After the watermarked copy is finished, the downloaded source file named
                        // by download_url is deleted before the success toast.
                        String mDownloadUrl = bundle.getString("download_url");
                        if (!TextUtils.isEmpty(mDownloadUrl)) {
                            File fResourceSource = new File(mDownloadUrl);
                            if (fResourceSource.exists()) {
                                fResourceSource.delete();
                            }
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                    ToastUtil2.show(appContext.getString(R.string.save_success_tips, AppConfig.ALBUM_DIR));
                }
            });
        } else if ("event_cancel_mask".equals(event)) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
        } else if ("event_add_mask_failed".equals(event)) {
            Analytics.onEvent(getContext(), 26200010, "");
            AppGlobals.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            progressDialog = null;
                        }
                        ToastUtil2.show(R.string.save_to_album_failed);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            });
        } else if ("event_buy_video_complete".equals(event)) {
            // A purchase that completes supplies the download URL, and the requested action
            // proceeds straight to showDownloadOptions.
            String downloadUrl = bundle.getString("DownloadUrl");
            int actionType = bundle.getInt("DownloadForType");
            infoBean.downloadUrl = downloadUrl;
            showDownloadOptions(actionType);
        } else if ("event_buy_video_query_complete".equals(event)) {
            String downloadUrl = bundle.getString("DownloadUrl");
            int actionType = bundle.getInt("DownloadForType");
            // An empty URL means the video is not bought yet. With the coin-exchange toggle on, an
            // invite dialog offers to unlock it; otherwise the regular buy dialog is shown. A
            // non-empty URL proceeds like a completed purchase.
            if (TextUtils.isEmpty(downloadUrl)) {
                if (AppReflectBridge.isGoldCoinToggleEnable(AppReflectBridge.getFeeWallpaperCoinExchangeToggleKey())) {
                    buyDialog = UnlockDialogs.showInviteDialog((Activity) activityContext,
                            actionType, 4, infoBean.id, "" + ResTypes.TYPE_VIDEO, priceValue,
                            new UnlockDialogs.InviteListener() {

                                @Override
                                public void onInviteStart(int action) {
                                    AppReflectBridge.buyVideo(activityContext, infoBean, action);
                                }

                                @Override
                                public void onInviteDone(int action) {
                                    buyDialog.dismiss();
                                    AppReflectBridge.queryVideoBought(activityContext, infoBean, action);
                                }

                                @Override
                                public void onInviteFailed(int inviteCount,
                                                           int coinCount) {
                                    // The coin-lack dialog gets coinCount as the amount needed and
                                    // coinCount − inviteCount as the amount available: 100 and 30
                                    // give 100 needed and 70 available.
                                    successDialog = new CoinLackDialog(activityContext);
                                    successDialog.setCoinNeed(coinCount);
                                    successDialog.setCoinAvailable(coinCount - inviteCount);
                                    try {
                                        successDialog.show();
                                    } catch (Exception e) {
                                        ErrorLogger.log(e);
                                    }
                                }
                            });
                } else {
                    showBuyDialog(actionType);
                }
            } else {
                infoBean.downloadUrl = downloadUrl;
                showDownloadOptions(actionType);
            }
        }
    }

    /**
     * Finishes an unwatermarked save on the main thread: it closes the progress dialog, copies
     * SrcPath to DstPath in 1024-byte chunks, asks the media scanner to index the album copy,
     * deletes the source and shows a toast. Any exception is logged, and no success toast is
     * shown.
     */
    private void saveWatermarkVideo(final Bundle bundle) {
        AppGlobals.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        progressDialog = null;
                    }
                    String srcPath = bundle.getString("SrcPath");
                    String dstPath = bundle.getString("DstPath");
                    if (dstPath != null) {
                        int index = dstPath.lastIndexOf("/");
                        // For "/a/b/c.mp4" the folder is "/a/b" and the scanned name is "c.mp4".
                        // File.mkdir creates only the last directory, so the folder's parent must
                        // already exist. If it cannot be created, the method toasts the failure
                        // and stops.
                        String dstFolderPath = (index != -1 ? dstPath.substring(0, index) : "");
                        File dstFolder = new File(dstFolderPath);
                        if (!dstFolder.exists() && !dstFolder.mkdir()) {
                            ToastUtil2.show(appContext.getString(R.string.save_to_album_failed));
                            return;
                        }
                        FileInputStream fis = new FileInputStream(srcPath);
                        FileOutputStream fos = new FileOutputStream(dstPath);
                        byte[] bytes = new byte[1024];
                        int count = 0;
                        while ((count = fis.read(bytes)) != -1) {
                            fos.write(bytes, 0, count);
                        }
                        fos.flush();
                        fos.close();
                        fis.close();
                        String album = (index != -1 ? dstPath.substring(index + 1) : "");
                        AppGlobals.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + AppConfig.ALBUM_DIR + album)));
                    }
                    if (!TextUtils.isEmpty(srcPath)) {
                        File srcFile = new File(srcPath);
                        if (srcFile.exists()) {
                            srcFile.delete();
                        }
                    }
                    ToastUtil2.show(appContext.getString(R.string.save_success_tips, AppConfig.ALBUM_DIR));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
    }

    /**
     * A lighter pause: it keeps the player and only pauses it, sets pausedFlag for the next load
     * start and stops the buy flow. Clearing the detail-options flag lets the recent options show
     * again later.
     */
    public void onPauseView2() {
        pausedFlag = true;
        VideoDetailPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onVideoFavored(infoBean);
        }
        if (playerView != null) {
            playerView.pause();
        }
        AppReflectBridge.buyVideoOnStop();
        SettingsStore.getInstance(activityContext).setDetailOptionsShown(false);

    }

    /**
     * Only tells the buy flow that this page is destroyed; the player is not released here.
     */
    public void onRecycle() {
        AppReflectBridge.buyVideoOnDestroy();
    }

    public void refreshCommentCount() {
        commentCountView.setText(infoBean.commentCount <= 0 ? getContext().getString(R.string.video_detail_commont) : "" + EntryNameCodec.formatCount(infoBean.commentCount));
    }

    /**
     * On a new intent with resume requested, the whole resume sequence of onResumeView runs again.
     */
    public void setOnNewIntent(boolean onResume) {
        if (onResume) {
            onResumeView();
        }
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void loadCachedResource(MediaItem info) {

    }

    @Override
    public void onShareResult(int uid, int loves, String medaName, String action) {

    }

    @Override
    public void setPanelState(boolean isStarVideoUser, boolean isAuthStarUser) {
        // A visible ad mark suppresses the badge. Otherwise the star-video badge wins over the
        // authenticated badge, and a user with neither gets no badge.
        if (adMarkView.getVisibility() == VISIBLE) {
            publisherBadgeView.setVisibility(GONE);
        } else if (isStarVideoUser) {
            publisherBadgeView.setVisibility(VISIBLE);
            publisherBadgeView.setImageResource(R.drawable.ic_super_user);
        } else if (isAuthStarUser) {
            publisherBadgeView.setVisibility(VISIBLE);
            publisherBadgeView.setImageResource(R.drawable.ic_authen_user);
        } else {
            publisherBadgeView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_more) {
            showMoreMenu();
        } else if (v.getId() == R.id.iv_follow) {
            Analytics.onEvent(getContext(), 20001012, "");
            Analytics.onEvent(getContext(), 20001014, "");
            Analytics.onEvent(getContext(), 27200402);
            // In plugin mode the follow button clicks the user icon instead. That branch checks
            // the network and calls openUserProfile, which ends in onInputAction(3).
            if (pluginMode) {
                if (userIconView != null) {
                    userIconView.performClick();
                }
            } else {
                onFollowClick();
            }
        } else if (v.getId() == R.id.goBack) {
            if (callback != null) {
                callback.onBack();
            }
        } else if (v.getId() == R.id.iv_sound) {
            presenter.toggleSound();
        } else if (v.getId() == R.id.box_upvote_statistics_rl) {
            if (!TextUtils.isEmpty(topicName)) {
                CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98030119, 98030125, Integer.parseInt(infoBean.id), 21);
            }
            EventRecorder.record("");
            Analytics.onEvent(getContext(), 27200407);
            handleLikeClick(false);
        } else if (v.getId() == R.id.iv_user_icon || v.getId() == R.id.tv_video_publisher
                || v.getId() == R.id.video_detail_authorize_author) {
            // Without a network the profile is not opened and only a toast is shown. A userId of 0
            // or below is ignored.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                ToastUtil2.show(getContext().getString(R.string.video_detail_no_network));
                return;
            }
            EventRecorder.record("");
            Analytics.onEvent(getContext(), 23080005);
            Analytics.onEvent(getContext(), 27200401);
            if (infoBean.userId > 0) {
                openUserProfile(infoBean.userId, playerHidden);
            }
        } else if (v.getId() == R.id.box_comment_statistics_rl) {
            Analytics.onEvent(getContext(), 27200406);
            onCommentClick();
        } else if (v.getId() == R.id.iv_share_rl) {
            Analytics.onEvent(getContext(), 20001012, "");
            EventRecorder.record("");
            Analytics.onEvent(getContext(), 27200408, getContext().getResources().getString(R.string.detail_view_event_share_show));
            playHighlightAnim(shareView);
            // The temporary share-image directory is cleared on a background executor while the
            // share dialog opens on this thread.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    File file = new File(AppConfig.SOURCE_TEMP_SHARE_IMG_DIR);
                    if (file.exists()) {
                        FileUtil.deleteDir(AppConfig.SOURCE_TEMP_SHARE_IMG_DIR);
                    }
                }
            });
            ShareDialog shareDlg;
            DetailDelegate dg = new DetailDelegate<>(activityContext, shareParams, this, getPresenter());
            // Choosing the video inside the share dialog either reports that it is already on disk
            // or starts a plain download with ACTION_NONE, which ends with a success toast.
            dg.setCallback(new DetailDelegate.OnVideoSelectListener() {

                @Override
                public void onVideoSelect(MediaItem item) {
                    if (isDownloaded(item)) {
                        ToastUtil2.show(getContext().getString(R.string.video_detail_download_downloaded));
                    } else {
                        startDownloadWithFlow(ACTION_NONE);
                    }
                }
            });
            shareDlg = new ShareDialog(activityContext, infoBean, dg);
            shareDlg.show();
            try {
                CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98020001, 98030144, Integer.parseInt(infoBean.id), 21);
            } catch (NumberFormatException e) {
                ErrorLogger.log(e);
            }
        } else if (v.getId() == R.id.box_reward_statistics_rl) {
            // A reward needs a logged-in user; otherwise the login screen opens instead.
            if (AppReflectBridge.hasLogined()) {
                new RewardPaymentDialog(activityContext, infoBean).show();
            } else {
                AppReflectBridge.gotoLogin(getContext());
            }
        } else if (v.getId() == R.id.video_detail_desktop_rl || v.getId() == R.id.video_detail_authorize_desktop_rl) {
            if (v.getId() == R.id.video_detail_desktop_rl) {
                Analytics.onEvent(getContext(), 27200403);
            } else if (v.getId() == R.id.video_detail_authorize_desktop_rl) {
                Analytics.onEvent(getContext(), 30000014,
                        getContext().getResources().getString(R.string.detail_view_event_click_set_home));
            }
            showUnlockDialog(ACTION_DESKTOP);
            // Outside a recognized package, and when fromType is not 15, the desktop click also
            // submits a plugin analytics event.
            if (!PackageChecks.isKnownPackage(getContext()) && fromType != 15) {
                Analytics.onEvent(getContext(), 31110001, R.string.plugin_sdk_double_click_detail_set_desktop);
            }
        } else if (v.getId() == R.id.video_detail_lock_rl || v.getId() == R.id.video_detail_authorize_lock_rl) {
            if (v.getId() == R.id.video_detail_lock_rl) {
                Analytics.onEvent(getContext(), 27200404);
            } else if (v.getId() == R.id.video_detail_authorize_lock_rl) {
                Analytics.onEvent(getContext(), 30000014,
                        getContext().getResources().getString(R.string.detail_view_event_click_set_lock));
            }
            showUnlockDialog(ACTION_LOCK);
        } else if (v.getId() == R.id.video_detail_global_rl || v.getId() == R.id.video_detail_authorize_global_rl) {
            if (v.getId() == R.id.video_detail_global_rl) {
                Analytics.onEvent(getContext(), 31000021,
                        getContext().getResources().getString(R.string.video_detail_click_global));
            } else if (v.getId() == R.id.video_detail_authorize_global_rl) {
                Analytics.onEvent(getContext(), 30000014,
                        getContext().getResources().getString(R.string.detail_view_event_click_set_global));
                CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98030215, 98030233,
                        Integer.parseInt(infoBean.id), 21);
            }
            showUnlockDialog(ACTION_GLOBAL);
        } else if (v.getId() == R.id.video_detail_diy_rl || v.getId() == R.id.video_detail_authorize_diy_rl) {
            // In plugin mode the DIY click only reports code 4. Otherwise the screen to open
            // depends on the template id and template type. These activities are started by
            // class-name strings, so renaming them fails only at run time. Any other type shows a
            // toast.
            if (pluginMode) {
                onInputAction(4);
            } else {
                if (authorizeType == 1 || infoBean.isAuthorized) {
                    Analytics.onEvent(getContext(), 30000014, getContext().getResources().getString(R.string.video_detail_click_diy));
                } else {
                    Analytics.onEvent(getContext(), 31100002, getContext().getResources().getString(R.string.detail_view_event_click_diy));
                }

                try {
                    CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98020001, 98030242, Integer.parseInt(infoBean.id), 21);
                } catch (NumberFormatException e) {
                    ErrorLogger.log(e);
                }

                // Stops the DIY pulse before leaving the page.
                cancelUpvoteAnimation();

                if (("-999").equals(infoBean.diyTemplateId + "")) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClassName(getContext(), "com.dalneno.videopaper.diy.tile.DiyTileMakeActivity");
                    ActivityLauncher.start(activityContext, intent);
                } else if (80031 == infoBean.diyTemplateType) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClassName(getContext(), "com.dalneno.videopaper.diy.coolalbum.DiyCoolAlbumActivity");
                    intent.putExtra("none_arg", 1);
                    intent.putExtra("extra_temp_id", infoBean.diyTemplateId + "");
                    ActivityLauncher.start(activityContext, intent);
                } else if (80028 == infoBean.diyTemplateType || 80029 == infoBean.diyTemplateType) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClassName(getContext(), "com.dalneno.videopaper.activity.diymake.DiyMakeActivity");
                    intent.putExtra("extra_temp_id", infoBean.diyTemplateId + "");
                    intent.putExtra("extra_type", -1);
                    ActivityLauncher.start(activityContext, intent);
                } else {
                    Toast.makeText(activityContext, R.string.video_detail_no_support_diy_template_type, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v.getId() == R.id.video_detail_commodity_layout) {
            // Uses the same selection as setInfoBean: the first entry of type 2, else the last of
            // type 0. Plugin mode only reports code 5.
            if (pluginMode) {
                onInputAction(5);
            } else {
                if (authorizeType == 1 || infoBean.isAuthorized) {
                    Analytics.onEvent(getContext(), 30000014,
                            getContext().getResources().getString(R.string.video_detail_click_wallpaper_recommend));
                } else {
                    Analytics.onEvent(getContext(), 31100003,
                            getContext().getResources().getString(R.string.detail_view_event_click_commodity));
                }
                try {
                    CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98020001, 98030243, Integer.parseInt(infoBean.id), 21);
                } catch (NumberFormatException e) {
                    ErrorLogger.log(e);
                }
                // the first entry of type 2 wins, otherwise the last entry of type 0
                CommodityEnterBean bean = null;
                for (int i = 0; i < infoBean.commodities.size(); i++) {
                    CommodityEnterBean item = infoBean.commodities.get(i);
                    if (item.enterType == 0) {
                        bean = item;
                    } else if (item.enterType == 2) {
                        bean = item;
                        break;
                    }
                }
                if (bean != null) {
                    if (bean.resType == ResourceType.GENERAL_RECOMMEND) {
                        Analytics.onEvent(getContext(), 30000014,
                                getContext().getResources().getString(R.string.wallpaper_detail_click_recommend));
                    }
                    AppReflectBridge.showCommodity(activityContext, ResTypes.TYPE_VIDEO, Long.valueOf(infoBean.id).longValue(), bean);
                }
            }
        } else if (v.getId() == R.id.video_detail_wallpaper_window) {
            Log.d("", "");
            // Opens the first entry of type 1. Unlike the scheduling loop in onResumeView, this
            // click does not check the resource type.
            for (int i = 0; i < infoBean.commodities.size(); i++) {
                CommodityEnterBean bean = infoBean.commodities.get(i);
                if (bean.enterType == 1) {
                    Analytics.onEvent(getContext(), 32400003,
                            getContext().getResources().getString(R.string.video_detail_wallpaper_window_click));
                    AppReflectBridge.showCommodity(activityContext, ResTypes.TYPE_VIDEO, Long.valueOf(infoBean.id).longValue(), bean);
                    break;
                }
            }
        } else if (v.getId() == R.id.tv_video_detail_view_comment) {
            Analytics.onEvent(getContext(), 27200405);
            onCommentClick();
            // Opens the panel as the comment box does and then raises the keyboard after a delay.
            commentHandler.showKeyboardDelayed();
        } else if (v.getId() == R.id.video_detail_authorize_preview_rl) {
            Analytics.onEvent(getContext(), 30000014,
                    getContext().getResources().getString(R.string.detail_view_event_click_preview));
            setPreviewVisible(true);
        } else if (v.getId() == R.id.video_detail_authorize_vip || v.getId() == R.id.video_detail_authorize_vip_free) {
            Analytics.onEvent(getContext(), 30000014, (v.getId() == R.id.video_detail_authorize_vip_free ?
                    R.string.detail_view_event_click_vip_free : R.string.detail_view_event_click_vip));
            // The VIP icon opens the charge screen with 1 and the VIP-free icon with 0.
            boolean isAuthorizeVideo = (v.getId() == R.id.video_detail_authorize_vip);
            AppReflectBridge.startVipChargeActivity(getContext(), isAuthorizeVideo ? 1 : 0);
        }
    }

    /**
     * Showing the preview hides the authorized panels, title and commodity entry and locks the
     * pager's scrolling. Hiding it restores the authorized panels only for authorized items,
     * always shows the title, restores the commodity entry when hasCommodity is set and unlocks
     * scrolling.
     */
    public void setPreviewVisible(boolean visible) {
        if (visible) {
            previewView.setVisibility(View.VISIBLE);
            authorizeRightLayout.setVisibility(View.GONE);
            authorizeUserInfoLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            commodityLayout.setVisibility(View.GONE);
            setParentScrollable(false);
        } else {
            previewView.setVisibility(View.GONE);
            if (authorizeType == 1 || infoBean.isAuthorized) {
                authorizeRightLayout.setVisibility(View.VISIBLE);
                authorizeUserInfoLayout.setVisibility(View.VISIBLE);
            }
            titleView.setVisibility(View.VISIBLE);
            if (hasCommodity) {
                commodityLayout.setVisibility(View.VISIBLE);
            }
            setParentScrollable(true);
        }
    }

    /**
     * Starts from the parent's parent and walks up to the first AbsVideoDetailActivityContainer,
     * then changes only that container. Without such an ancestor nothing happens.
     */
    private void setParentScrollable(boolean isScrollable) {
        View view = getViewParent();
        if (view != null) {
            ViewParent parent = view.getParent();
            while (parent != null) {
                if (parent instanceof AbsVideoDetailActivityContainer) {
                    if (isScrollable) {
                        ((AbsVideoDetailActivityContainer) parent).enableScroll();
                    } else {
                        ((AbsVideoDetailActivityContainer) parent).disableScroll();
                    }
                    return;
                }
                parent = parent.getParent();
            }
        }
    }

    @Override
    public void onPreviewDismiss() {
        // Closing the preview of an authorized video submits one click event before the normal
        // layout returns.
        if (authorizeType == 1) {
            CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98030215, 98030220,
                    Integer.parseInt(infoBean.id), 21);
        }
        setPreviewVisible(false);
    }

    @Override
    public void onPreviewSetDesktop() {
        // Each preview button first closes the preview and then opens the same unlock dialog as
        // the matching side button.
        setPreviewVisible(false);
        Analytics.onEvent(getContext(), 30000014, getContext().getResources().getString(R.string.detail_view_event_click_preview_set_home));
        showUnlockDialog(ACTION_DESKTOP);
    }

    @Override
    public void onPreviewSetLock() {
        setPreviewVisible(false);
        Analytics.onEvent(getContext(), 30000014, getContext().getResources().getString(R.string.detail_view_event_click_preview_set_lock));
        showUnlockDialog(ACTION_LOCK);
    }

    @Override
    public void onPreviewShown() {

    }

    @Override
    public void onPreviewHidden() {

    }

    @Override
    public void onPreviewClosed() {

    }

    public DetailPreviewView getDetailPreviewView() {
        return previewView;
    }

    private CoinLackDialog successDialog;
    private ExchangeDownloadDialog buyDialog;

    /**
     * activityContext must be an Activity, or the cast throws. When the user finishes the dialog,
     * the chosen action continues in startDownloadWithFlow.
     */
    private void showUnlockDialog(int actionType) {
        optionDialog = UnlockDialogs.showSetActionDialog((Activity) activityContext,
                actionType, infoBean.id, new UnlockDialogs.SetActionListener() {

                    @Override
                    public void onSetActionDone(int action) {
                        startDownloadWithFlow(action);
                    }
                });
    }

    /**
     * Ads run their ad action instead. Sponsored items that still need unlocking show the guide,
     * and a missing storage permission is requested the same way as in startDownload. A file
     * already on disk goes straight to showDownloadOptions. A paid item (price above 0) is checked
     * for purchase, logging in first if needed, and the answer returns as
     * event_buy_video_query_complete. A free item proceeds directly.
     */
    private void startDownloadWithFlow(int action) {
        if (infoBean.isAd()) {
            releaseResourcesAndReport();
        } else {
            if (infoBean.isSponsored()) {
                if (!SettingsStore.getInstance(appContext).isDownloadGuideEnabled()) {
                    try {
                        CvAnalysis.submitShowEvent(AppGlobals.getContext(), 98030104, 98030138, Integer.parseInt(infoBean.id), 1);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            }
            Log.i("detail_debug", "infoBean:" + infoBean.logInfo);
            if (infoBean.isSponsored() && infoBean.needUnlock && SettingsStore.getInstance(appContext).isDownloadGuideEnabled()) {
                try {
                    CvAnalysis.submitShowEvent(AppGlobals.getContext(), 98030104, 98030106, Integer.parseInt(infoBean.id), 1);
                    CvAnalysis.submitShowEvent(AppGlobals.getContext(), 98030104, 98030107, Integer.parseInt(infoBean.id), 1);
                } catch (Exception e) {
                    e.getStackTrace();
                }
                commentHelper.showDialog();
            } else if (!PermissionUtil.hasPermission(activityContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ToastUtil2.show(R.string.video_detail_need_storage_permission);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (activity == null) {
                        PermissionUtil.openAppSettings(activityContext, activityContext.getPackageName());
                    } else {
                        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        boolean ignoredPermissions = activity.shouldShowRequestPermissionRationale(perms[0]);
                        if (ignoredPermissions) {
                            activity.requestPermissions(perms, 1001);
                        } else {
                            if (SettingsStore.getInstance(AppGlobals.getContext()).getPreferences().contains(perms[0])
                                    && !SettingsStore.getInstance(AppGlobals.getContext()).getPreferences().getBoolean(perms[0], false)) {
                                PermissionUtil.openAppSettings(activityContext, activityContext.getPackageName());
                            } else {
                                activity.requestPermissions(perms, 1001);
                            }
                        }
                    }
                }
            } else {
                if (isDownloaded(infoBean)) {
                    if (authorizeType == 1) {
                        if (action == ACTION_DESKTOP) {
                            CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98030215, 98030218,
                                    Integer.parseInt(infoBean.id), 21);
                        } else if (action == ACTION_LOCK) {
                            CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98030215, 98030219,
                                    Integer.parseInt(infoBean.id), 21);
                        }
                    }
                    showDownloadOptions(action);
                } else {
                    //收费视频
                    if (infoBean.price > 0) {
                        if (!AppReflectBridge.hasLogined()) {
                            AppReflectBridge.loginAndQueryVideoBought(activityContext, infoBean, action);
                        } else {
                            AppReflectBridge.queryVideoBought(activityContext, infoBean, action);
                        }
                    } else {
                        showDownloadOptions(action);
                    }
                }
            }
        }
    }

    /**
     * True only when the resource file exists under the resource directory. Any exception while
     * building the path counts as not downloaded.
     */
    private boolean isDownloaded(MediaItem infoBean) {
        boolean result = false;
        try {
            String resId = NativeHelper.getResourceDir(false) + FileNameBuilder.getResourceName("" + infoBean.id, infoBean.resourceType);
            File resFile = new File(resId);
            if (resFile.exists()) {
                result = true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    private void showBuyDialog(final int actionType) {
        Analytics.onEvent(AppGlobals.getContext(), 30000032, AppGlobals.getContext().getResources().getString(R.string.wallpaper_pay_show_dialog));

        // 根据能否打折，多种形式的UI
        boolean isVipFree = AppReflectBridge.hasLogined() && AppReflectBridge.isVip();
        double vipDiscountValue = 1.0;
        if (isVipFree) {
            vipDiscountValue = AppReflectBridge.getVipDiscount();
        }

        SpannableString strUnlockVideo = new SpannableString(appContext
                .getResources().getString(
                        isVipFree ? R.string.wallpaper_detail_vip_buy_now : R.string.wallpaper_detail_buy_now,
                        Double.valueOf(ActivityLauncher.round(vipDiscountValue * priceValue,
                                2))));
        // The span offsets follow the layout of the two string resources. The first 9 characters
        // (VIP text) or 4 characters (plain text) are black at 14dp, and everything from index 10
        // or 5 is pink at 16dp. Changing those strings means changing these offsets.
        strUnlockVideo.setSpan(
                new ForegroundColorSpan(Color.parseColor("#000000")), 0,
                isVipFree ? 9 : 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        strUnlockVideo.setSpan(new AbsoluteSizeSpan(14, true), 0, isVipFree ? 9 : 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        strUnlockVideo.setSpan(new ForegroundColorSpan(Color
                        .parseColor("#fc3a5f")), isVipFree ? 10 : 5,
                strUnlockVideo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        strUnlockVideo.setSpan(new AbsoluteSizeSpan(16, true), isVipFree ? 10 : 5,
                strUnlockVideo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // VIP-free items show the VIP-free offer; others show the buy-VIP offer. Either text is
        // pink at 16dp.
        SpannableString paidVip = new SpannableString(appContext.getResources().getString(R.string.wallpaper_detail_buy_vip));
        if (infoBean.vipFree) {
            paidVip = new SpannableString(appContext.getResources().getString(R.string.wallpaper_detail_vip_free));
        }
        paidVip.setSpan(new ForegroundColorSpan(Color.parseColor("#fc3a5f")), 0, paidVip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        paidVip.setSpan(new AbsoluteSizeSpan(16, true), 0, paidVip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The middle button opens the VIP charge screen, with 1 for items that are not VIP-free
        // and 0 for VIP-free ones.
        ConfirmDialog buyDlg = new ConfirmDialog(appContext,
                appContext.getResources().getString(
                        R.string.wallpaper_detail_charge_tip),
                paidVip,
                appContext.getResources().getString(
                        R.string.common_button_cancel), strUnlockVideo, true,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        boolean openSuperVip = false;
                        if (!infoBean.vipFree) {
                            openSuperVip = true;
                            Analytics.onEvent(getContext(), 30000014, R.string.video_detail_click_open_super_vip);
                        } else {
                            Analytics.onEvent(AppGlobals.getContext(), 30000032, R.string.wallpaper_detail_click_buy_vip_for_free);
                        }
                        AppReflectBridge.startVipChargeActivity(getContext(), openSuperVip ? 1 : 0);
                    }
                });

        try {
            buyDlg.show();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // Confirm starts the purchase for the same action. A finished purchase comes back as
        // event_buy_video_complete and continues in showDownloadOptions.
        buyDlg.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {

            @Override
            public void onConfirm(View view) {
                boolean isWithvip = false;
                if (LoginManager.getInstance().isLoggedIn() && AppReflectBridge.isVip()) {
                    isWithvip = true;
                }
                Analytics.onEvent(AppGlobals.getContext(), 30000014, isWithvip ? R.string.video_detail_click_buy_with_vip : R.string.video_detail_click_buy_with_origin);

                Analytics.onEvent(AppGlobals.getContext(), 30000032,
                        AppGlobals.getContext().getResources().getString(R.string.wallpaper_pay_show_dialog_click_confirm));
                AppReflectBridge.buyVideo(activityContext, infoBean, actionType);
            }

            @Override
            public void onCancel(View view) {
            }
        });
    }

    /**
     * Records the download analytics and then, on mobile data without an earlier acceptance, asks
     * before calling doDownload. The cancel button resets the static acceptance flag.
     */
    private void showDownloadOptions(final int type) {
        Analytics.onEvent(getContext(), 23080003);
        EventRecorder.record("");

        if (!TextUtils.isEmpty(topicName)) {
            CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98030119, 98030123, Integer.parseInt(infoBean.id), 21);
        }


        try {
            int id = Integer.valueOf(infoBean.id);
            CvAnalysis.submitClickEvent(getContext(), 98020001, 98030139, id, 21);
            if (PrecisePageIds.PAGE_ID != 0) {
                if (PrecisePageIds.DOWNLOAD_CLICK_ID != 0) {
                    CvAnalysis.submitClickEvent(getContext(), PrecisePageIds.PAGE_ID, PrecisePageIds.DOWNLOAD_CLICK_ID, id, 21);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        if (!NetworkUtils.isWifi(getContext()) && !downloadTipAccepted) {
            ConfirmDialog cdDlg = new ConfirmDialog(activityContext, getContext()
                    .getResources().getString(
                            R.string.video_detail_download_tip),
                    null, getContext().getResources().getString(
                    R.string.video_detail_circle_play_dialog_not),
                    getContext().getResources().getString(
                            R.string.video_detail_circle_play_dialog_putin));
            cdDlg.show();
            cdDlg.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
                @Override
                public void onConfirm(View view) {
                    downloadTipAccepted = true;
                    doDownload(type);
                }

                @Override
                public void onCancel(View view) {
                    downloadTipAccepted = false;
                }
            });
        } else {
            doDownload(type);
        }
    }

    private void doDownload(final int actionType) {
        // The result listener is set on the shared manager before the download starts, so the
        // callbacks below carry this page's actionType.
        WallpaperDownloadManager.getInstance(activityContext).setListener(new WallpaperDownloadManager.DownloadResultListener() {

            @Override
            public void onTaskEnded(String mediaId) {
                if (!PackageChecks.isKnownPackage(getContext()) && fromType != 15) {
                    Analytics.onEvent(getContext(), 31110001, R.string.plugin_sdk_double_click_detail_download_complete);
                }
                if (!TextUtils.isEmpty(topicName)) {
                    CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98030119, 98030122, Integer.parseInt(infoBean.id), 21);
                }

                try {
                    int id = Integer.valueOf(infoBean.id);
                    CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98020001, 98030147, id, 21);
                    CvAnalysis.submitClickEvent(AppGlobals.getContext(), PrecisePageIds.PAGE_ID, PrecisePageIds.SET_CLICK_ID, id, 21);
                    if (infoBean.isSponsored()) {
                        CvAnalysis.submitShowEvent(AppGlobals.getContext(), 98030104, 98030137, Integer.parseInt(infoBean.id), 1);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            @Override
            public void onCurrentFinished() {
                // In plugin mode, fromType 15 with the desktop action reports code 7, and any
                // non-desktop action reports 2 for global or 1 otherwise. Outside plugin mode the
                // next step runs on the main thread: global opens the apply screen, desktop and
                // lock offer the sound dialog, and a plain download shows a toast.
                if (pluginMode && fromType == 15 && actionType == ACTION_DESKTOP) {
                    onInputAction(7);
                } else if (pluginMode && actionType != ACTION_DESKTOP) {
                    onInputAction(actionType == ACTION_GLOBAL ? 2 : 1);
                } else {
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (actionType == ACTION_GLOBAL) {
                                showPendingApply();
                            } else if (actionType == ACTION_DESKTOP || actionType == ACTION_LOCK) {
                                if (!SettingsStore.getInstance(activityContext).isSoundDialogSkipped()) {
                                    boolean lock = actionType == ACTION_LOCK;
                                    WallpaperDownloadManager.getInstance(activityContext).showVoiceDialog(lock);
                                }
                            } else if (actionType == ACTION_NONE) {
                                ToastUtil2.show(R.string.video_detail_download_successful);
                            }
                        }
                    });
                }
            }

            @Override
            public void onVoiceSelected(boolean isSelected) {
                // Saves the chosen sound setting for the target (lock also goes to the settings
                // provider) and posts the sound-change event, which this view uses to update its
                // icon. The desktop action then adds the video through the presenter and turns the
                // playlist off; the lock action removes it.
                try {
                    if (actionType == ACTION_DESKTOP) {
                        SettingsStore.getInstance(activityContext).setDesktopSound(isSelected);
                    } else if (actionType == ACTION_LOCK) {
                        SettingsProvider.setLockSound(appContext, isSelected);
                        SettingsStore.getInstance(activityContext).setLockSound(isSelected);
                    }
                    EventBus.getInstance().post("event_sound_switcher_changed", (Bundle) null);
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                ProviderNotifier.notifyChanged(activityContext);
                if (actionType == ACTION_DESKTOP) {
                    presenter.addVideo(infoBean);
                    PlaylistHelper.setPlaylistEnabled(false);
                    EventBus.getInstance().post("event_playlist_switch_change", (Bundle) null);
                } else if (actionType == ACTION_LOCK) {
                    presenter.removeVideo(infoBean);
                }
            }
        });
        // A video already on disk skips the download and goes to the apply step. In plugin mode,
        // non-desktop actions return early, before the record is saved and the add event is
        // posted.
        if (isDownloaded(infoBean)) {
            if (pluginMode && fromType == 15 && actionType == ACTION_DESKTOP) {
                onInputAction(7);
            } else {
                if (pluginMode && actionType != ACTION_DESKTOP) {
                    onInputAction(actionType == ACTION_GLOBAL ? 2 : 1);
                    return;
                }
                if (actionType == ACTION_DESKTOP || actionType == ACTION_LOCK) {
                    boolean isLockScreen = actionType == ACTION_LOCK;
                    WallpaperDownloadManager.getInstance(activityContext).showVoiceDialog(isLockScreen);
                } else if (actionType == ACTION_GLOBAL) {
                    showPendingApply();
                }
            }
        } else {
            // An empty download URL stops with a toast, and nothing is saved or posted. Otherwise
            // the task id is prepared before the download starts.
            if (TextUtils.isEmpty(infoBean.downloadUrl)) {
                ToastUtil2.show(R.string.video_detail_download_url_invalidate);
                return;
            }
            if (authorizeType == 1) {
                CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98030215, 98030217,
                        Integer.parseInt(infoBean.id), 21);
            }
            WallpaperDownloadManager.getInstance(activityContext).prepareTaskId(infoBean);
            WallpaperDownloadManager.getInstance(activityContext).downloadResource(infoBean, dataType);
        }
        // Saves the item record and posts event_download_add after both the direct-apply path and
        // the download path.
        saveVideoRecord();
        EventBus.getInstance().post("event_download_add", (Bundle) null);
    }

    /**
     * Builds the same file path as isDownloaded and opens the apply screen with request code 201.
     * It needs activityContext to be an Activity and does nothing otherwise.
     */
    private void showPendingApply() {
        if (activityContext instanceof Activity) {
            String path = NativeHelper.getResourceDir(false) + FileNameBuilder.getResourceName("" + infoBean.id, infoBean.resourceType);
            AppReflectBridge.showForegroundPaper((Activity) activityContext, path, infoBean.id, 201);
        }
    }

    /**
     * Pulses the comment icon, opens the comment panel and submits the click events. The
     * topic-scoped event is sent only when a topic name is set.
     */
    private void onCommentClick() {
        EventRecorder.record("");
        playHighlightAnim(commentStatsIcon);

        Analytics.onEvent(getContext(), 20001012, "");
        if (!TextUtils.isEmpty(topicName)) {
            CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98030119, 98030124, Integer.parseInt(infoBean.id), 21);
        }
        commentHandler.show();

        try {
            CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98020001, 98030143, Integer.parseInt(infoBean.id), 21);

        } catch (NumberFormatException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Shows the guide first and then sets the guide type on the view.
     */
    private void showTouchGuide(int type) {
        setTouchGuideShow(true);
        detailGuideView.setType(type);
    }

    public View getVideoDetailBottomLayout() {
        return bottomLayout;
    }

    public View getVideoDetailShareLayout() {
        return shareBox;
    }

    public View getVideoDetailViewComment() {
        return viewCommentView;
    }

    private boolean showGuide = false;

    /**
     * When true, each load start pauses the player until resumeAfterGuide runs.
     */
    public void setIsShowGuide(boolean isShowGuide) {
        this.showGuide = isShowGuide;
    }

    /**
     * Resumes 500 ms later, matching the delay used by the guide's own click handler.
     */
    public void resumeAfterGuide() {
        AppGlobals.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                playerView.resume();
            }
        }, 500);
    }

    /**
     * Hiding a visible guide also saves its shown flag, so the loop-end guide will not appear
     * again. A visible floating like icon is hidden as well.
     */
    public void hideTouchGuide() {
        if (detailGuideView != null && detailGuideView.getVisibility() == VISIBLE) {
            setTouchGuideShow(false);
            SettingsStore.getInstance(getContext()).setTouchGuideShown(true);
        }
        if (null != upvoteAnimView) {
            if (upvoteAnimView.getVisibility() == VISIBLE) {
                upvoteAnimView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Drawing follows visibility, so a hidden guide does not keep drawing.
     */
    private void setTouchGuideShow(boolean isShow) {
        if (isShow) {
            detailGuideView.setVisibility(VISIBLE);
            detailGuideView.setDoDraw(true);
        } else {
            detailGuideView.setVisibility(GONE);
            detailGuideView.setDoDraw(false);
        }
    }

    public void releaseVideo() {
        playerView.release();
    }

    /**
     * Hook used by handleActionType for fromType 15 outside a recognized package. It does nothing
     * in this class.
     */
    public void onBlankAction() {

    }

    /** A copy of the video is being saved to the album. */
    @Override
    public void onVideoAdded(MediaItem item) {
        // Only shows the saving toast; the save itself is driven by the bus events handled in
        // dealEvent.
        ToastUtil2.show(appContext.getString(R.string.saving_to_album));
    }

    @Override
    public void onDismiss() {
        // When the download guide closes, the button is clicked again, so handleActionType
        // re-evaluates its current state.
        downloadStateButton.performClick();
    }

    @Override
    public void onCommentCountChanged(int userCommentCount) {
        // Updates only the text: counts of 0 or below show the label, others the formatted number.
        commentCountView.setText(userCommentCount <= 0 ? getContext().getString(R.string.video_detail_commont) : EntryNameCodec.formatCount(userCommentCount));
    }

    @Override
    public View getViewParent() {
        // Cast to View; this assumes the parent is a View, which holds while the page sits inside
        // a view hierarchy.
        return (View) getParent();
    }

    @Override
    public boolean isLoggedIn() {
        // Returns whether a comment is allowed. With no detail loaded yet, the first attempt
        // starts loadVideoDetail and returns false. Permission 1 and 2 show their own refusal
        // toasts, and any other value allows the comment.
        boolean cmtEnable = false;
        if (videoDetail == null) {
            presenter.loadVideoDetail(Long.parseLong(infoBean.id));
        } else if (videoDetail.commentPermission == 1) {
            ToastUtil2.show(getContext().getString(R.string.detail_only_follow_each_other_can_comment));
        } else if (videoDetail.commentPermission == 2) {
            ToastUtil2.show(getContext().getString(R.string.detail_forbidden_speak));
        } else {
            cmtEnable = true;
        }
        return cmtEnable;
    }

    public void openTopic(String name, String id) {
        // In plugin mode, topic, follower-list and profile requests all report code 3 instead of
        // opening screens.
        if (pluginMode) {
            onInputAction(3);
        } else {
            AppReflectBridge.startTopic(name, id);
        }

    }

    public void onLoginRequired() {
        if (pluginMode) {
            onInputAction(3);
        } else {
            AppReflectBridge.startFollowerList(getContext());
        }
    }

    @Override
    public void openUserProfile(Context context, long userId) {
        Analytics.onEvent(getContext(), 25000104, "");
        if (pluginMode) {
            onInputAction(3);
        } else {
            AppReflectBridge.startUserDetail(context, userId);
        }
    }

    public void openUserProfile(long userId, boolean downloadable) {
        if (pluginMode) {
            onInputAction(3);
        } else {
            // Outside plugin mode the flag is passed through to the user detail screen; the icon
            // click passes playerHidden here.
            AppReflectBridge.startUserDetailWithFlag(getContext(), userId, downloadable);
        }
    }

    public void cancelDownloadWatch() {
        // Releases the shared download manager that doDownload configured.
        WallpaperDownloadManager.getInstance(activityContext).release();
    }

    /**
     * Subclass decisions. isTopicVisible gates the hot and original tags, canManageComments and
     * isOwnComment choose the menu and star effects, and the three factories run during
     * construction, before subclass fields are set.
     */
    public abstract boolean isTopicVisible();

    @Override
    public abstract boolean canManageComments();

    public abstract DownloadPresenter createDownloadPresenter();

    public abstract CommentPresenter createDetailPresenter();

    public abstract VideoDetailPresenter createVideoPresenter();

    @Override
    public abstract boolean isOwnComment(long userId);

    @Override
    public abstract void onInputAction(int count);

    /**
     * Consulted for the reward entry, the follow button and the follow callbacks. It takes the
     * Context to check with.
     */
    public abstract boolean isFollowingAuthor(Context context, long userId);

    /**
     * Called by openRecentDetail with the current item when the recent-wallpaper options should
     * open.
     */
    public abstract void showDetailOptions(MediaItem data);

    @Override
    public abstract String getSessionId();
}
