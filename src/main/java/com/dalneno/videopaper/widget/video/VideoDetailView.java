/*
 * Shows the detail page for one video: a player, uploader info, counters, and buttons for
 * subscribe, follow, upvote, sound, share, comments and a more-menu. bindVideo fills the views
 * from a VideoInfo, while onResume and onPause start and stop playback and are called from
 * outside, since they are not framework callbacks. Clicks go to onViewClicked, which either acts
 * locally (favorites list, local playback, dialogs) or asks a VideoDetailActionPresenter that
 * holds this view as its callback. The callback methods then update flags such as isFollowing,
 * isInCollection and hasUserStatus and refresh the views. The lazily built CommentPopup calls back
 * through the methods at the end for login, ownership and comment counts.
 */
package com.dalneno.videopaper.widget.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellano.account.login.AccountManager;
import com.vellano.account.login.model.AccountUser;
import com.dalneno.corelib.analytics.Analytics;
import nordaria.event.EventBus;
import com.dalneno.corelib.event.EventListener;
import nordaria.media2.FileUtils;
import com.dalneno.corelib.util.FormatUtils;
import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.corelib.util.ToastUtils;
import nordaria.image.ImageOptions;
import com.dalneno.corelib.util.prefs.ActionReporter;
import com.dalneno.corelib.util.cache.PathCache;
import com.dalneno.corelib.widget.AlertDialogBuilder;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.corelib.widget.popwindow.BottomPopwindow;
import com.dalneno.corelib.widget.popwindow.PopupItemSelectedListener;
import com.dalneno.corelib.widget.popwindow.PopupTip;
import com.dalneno.videopaper.R;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.control.LoginChecker;
import com.dalneno.videopaper.favorite.FavoriteItemFactory;
import com.dalneno.videopaper.favorite.FavoriteManager;
import com.dalneno.videopaper.model.VideoItem;
import nordaria.model6.UserRelation;
import com.dalneno.videopaper.model.VideoInfo;
import com.dalneno.videopaper.videocache.PlaylistCache;
import com.dalneno.videopaper.event.model.Wallpaper;
import com.dalneno.videopaper.presenter.VideoDetailCallback;
import com.dalneno.videopaper.presenter.VideoDetailActionPresenter;
import com.dalneno.videopaper.util.ShareListener;
import com.dalneno.videopaper.personalcenter.FollowerListActivity;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;
import nordaria.comment.CommentPopup;
import nordaria.presenter2.AccountPresenter;
import nordaria.session.LoginHelper;
import com.dalneno.videopaper.widget.FollowScribeGuideViewPersonCenter;
import com.dalneno.videopaper.widget.share.ShareDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.tauth.Tencent;

import java.util.List;

public class VideoDetailView extends RelativeLayout implements EventListener, PopupItemSelectedListener, VideoDetailCallback, CommentPopup.PopupCallback {
    /**
     * Created in initView with this view as its callback. The follow, upvote, sound, status and
     * video-management actions below all go through it.
     */
    VideoDetailActionPresenter videoPresenter;
    /**
     * Set by bindVideo and read by most handlers without a null check, so bindVideo must run
     * before onResume or any click.
     */
    VideoInfo videoInfo;
    /**
     * A second callback type with the same simple name, from this package, not the presenter's
     * interface. It only receives handleBack and onDownloadSuccess, and it may stay null.
     */
    private com.dalneno.videopaper.widget.video.VideoDetailCallback actionListener;

    @Bind(R.id.go_back)
    ImageView goBack;
    @Bind(R.id.iv_user_icon)
    ImageView ivUserIcon;
    @Bind(R.id.iv_more)
    ImageView ivMore;
    @Bind(R.id.iv_follow)
    ImageView ivFollow;
    @Bind(R.id.iv_share)
    ImageView ivShare;
    @Bind(R.id.iv_upvote)
    ImageView ivUpvote;
    @Bind(R.id.iv_sound)
    ImageView ivSound;
    @Bind(R.id.iv_upvote_animated)
    ImageView ivUpvoteAnimated;
    @Bind(R.id.tv_user_name)
    TextView tvUserName;
    @Bind(R.id.tv_subscribe)
    TextView tvSubscribe;
    @Bind(R.id.tv_play_count)
    TextView tvPlayCount;
    @Bind(R.id.tv_upload_time)
    TextView tvUploadTime;
    @Bind(R.id.tv_video_desc)
    TextView tvVideoDesc;
    @Bind(R.id.view_video_player)
    VideoPlayerView viewVideoPlayer;
    @Bind(R.id.top_panel)
    RelativeLayout topPanel;
    @Bind(R.id.tv_comment_statistics)
    TextView tvCommentStatistics;
    @Bind(R.id.tv_upvote_statistics)
    TextView tvUpvoteStatistics;
    @Bind(R.id.tv_title_bar_stub)
    TextView tvTitleBarStub;
    @Bind(R.id.view_follow_scribe_guide)
    FollowScribeGuideViewPersonCenter followScribeGuideViewVideoDetail;
    /**
     * Built on first use by showCommentPopup and reused for every later opening.
     */
    CommentPopup commentPopup;
    private IWXAPI wxApi;
    private Tencent tencentApi;
    private IWeiboShareAPI weiboApi;
    UserRelation userStatus;
    /**
     * When true, updateSubscribeButton shows the play label in place of the favorites label.
     */
    boolean downloaded;

    private ShareListener shareInfo;
    /**
     * Stays 0 until tvSubscribe has been laid out once with a non-zero width. After that the
     * button keeps that width whatever its label.
     */
    int subscribeWidth;
    /**
     * Chooses between the owner's hide item and show item in the more-menu. It is seeded from
     * subscribeStatus in bindVideo and then changed by the collection callbacks.
     */
    private boolean isInCollection = false;
    /**
     * Set only by onFollowed and onUnfollowed. It decides whether the follow button opens the
     * follower list or sends a follow, and it shortens the more-menu.
     */
    private boolean isFollowing = false;
    /**
     * Remembered from bindVideo so that onResume keeps a hidden player hidden and does not start
     * it.
     */
    private boolean isPlayerHidden = false;
    private boolean autoShowComments = false;
    private int maxAlpha = 0xff;
    boolean pendingFlag = false;
    /**
     * Stays false until setUserStatus is called; follow and upvote clicks do nothing before then.
     */
    private boolean hasUserStatus = false;
    private Context context;

    public VideoDetailView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VideoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public final void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public final void setAutoShowComments(boolean autoShowComments) {
        this.autoShowComments = autoShowComments;
    }

    public final void setShareApis(IWXAPI wxApi, Tencent tencentApi, IWeiboShareAPI weiboApi, ShareListener shareInfo) {
        this.wxApi = wxApi;
        this.tencentApi = tencentApi;
        this.weiboApi = weiboApi;
        this.shareInfo = shareInfo;
    }

    @Override
    protected void onAttachedToWindow() {
        // The sound icon is re-synced because the preference may have changed while the view was
        // detached. The comment popup only opens if bindVideo has already supplied a video, since
        // showCommentPopup returns early on a null videoInfo.
        super.onAttachedToWindow();
        EventBus.getInstance().register("event_sound_switcher_changed", this);
        setSoundEnabled(AppPreferences.getInstance().isSoundEnabled());
        if (autoShowComments) {
            showCommentPopup();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters with the same event name used in onAttachedToWindow, so the bus stops
        // calling a detached view.
        EventBus.getInstance().unregister("event_sound_switcher_changed", this);
        super.onDetachedFromWindow();
    }

    public final void setActionListener(com.dalneno.videopaper.widget.video.VideoDetailCallback listener) {
        actionListener = listener;
    }

    private void initView() {
        // Inflating into this view before binding gives ButterKnife the children to find; a
        // missing required id throws at the bind call.
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_detail, this);
        ButterKnife.bind(this);
        videoPresenter = new VideoDetailActionPresenter(getContext(), this);
    }

    public final void bindVideo(VideoInfo videoInfo, boolean isHide) {
        this.videoInfo = videoInfo;
        isPlayerHidden = isHide;
        tvUserName.setText(videoInfo.userName);
        tvVideoDesc.setText(videoInfo.description);
        tvPlayCount.setText(String.format(getContext().getResources().getString(R.string.label_play_count), FormatUtils.format(videoInfo.playCount)));
        // A count of 0 or less leaves the counter blank, while any positive count goes through
        // FormatUtils.format. Upvotes follow the same rule on the next lines.
        tvCommentStatistics.setText(videoInfo.commentCount > 0 ? "" + FormatUtils.format(videoInfo.commentCount) : "");
        tvUploadTime.setText(videoInfo.uploadTime);
        tvUpvoteStatistics.setText(videoInfo.upvoteCount > 0 ? FormatUtils.format(videoInfo.upvoteCount) : "");
        viewVideoPlayer.disableInteraction(false);
        // The player is marked muted on every bind; the sound icon is set separately from
        // preferences below.
        viewVideoPlayer.markMuted(true);

        VideoItem videoItem = new VideoItem();
        videoItem.url = videoInfo.url;
        videoItem.title = videoInfo.title;
        videoItem.id = videoInfo.id + "";
        viewVideoPlayer.setVideo(videoItem);
        // A hidden player is made INVISIBLE, so it keeps its layout space, while the title-bar
        // stub is removed with GONE. Both are made visible otherwise.
        if (isHide) {
            viewVideoPlayer.setVisibility(View.INVISIBLE);
            tvTitleBarStub.setVisibility(View.GONE);
        } else {
            viewVideoPlayer.setVisibility(View.VISIBLE);
            tvTitleBarStub.setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance().displayImage(videoInfo.userIcon, ivUserIcon, ImageOptions.userIconOptions);
        updateSubscribeButton();
        // Only a subscribeStatus of exactly 1 counts as in the collection; any other value clears
        // the flag.
        isInCollection = videoInfo.subscribeStatus == 1;

        // Reloading first means a sound setting saved elsewhere is picked up before the icon is
        // set.
        AppPreferences.getInstance().reload();
        setSoundEnabled(AppPreferences.getInstance().isSoundEnabled());
        refreshUpvoteCount();

        // On the viewer's own video the follow button is hidden with INVISIBLE, which keeps its
        // space.
        if (PersonalCenterMainActivity.isCurrentUser(getContext(), videoInfo.uid)) {
            ivFollow.setVisibility(INVISIBLE);
        }
    }

    /**
     * Works in two phases. On the first call subscribeWidth is 0, so the button gets the fixed
     * default label and waits for a layout pass; the listener then stores the measured width and
     * calls back in. Later calls pin the button to that width and show the favorites label, or the
     * play label when downloaded. Colors are set last in both phases.
     */
    public final void updateSubscribeButton() {
        tvSubscribe.setText("加入壁纸列表");
        if (subscribeWidth == 0) {
            tvSubscribe.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Once laid out, the width is kept and the label is set for it.
                    if (subscribeWidth != 0 || tvSubscribe.getWidth() == 0) return;
                    subscribeWidth = tvSubscribe.getWidth();
                    updateSubscribeButton();
                }
            });
        } else {
            // Pinning the width keeps the button from resizing when its label switches between the
            // favorites text and the play label.
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) tvSubscribe.getLayoutParams();
            layoutParams.width = subscribeWidth;
            String label = FavoriteManager.getLabel(getContext(), "" + videoInfo.id, 1);
            if (downloaded) {
                // This literal is also the marker that the color check below and the subscribe
                // click compare against, so all of them must change together.
                label = "播放";
            }
            tvSubscribe.setText(label);
        }
        String labelNow = tvSubscribe.getText().toString();
        // Example: a downloaded video that is in favorites shows the play label in white on the
        // normal background, because the play label overrides the subscribed look.
        if (FavoriteManager.getInstance().contains("" + videoInfo.id) && !labelNow.equals("播放")) {
            tvSubscribe.setTextColor(Color.parseColor("#999999"));
            tvSubscribe.setBackground(getContext().getResources().getDrawable(R.drawable.bg_video_detail_subscribe_ed));
        } else {
            tvSubscribe.setTextColor(Color.parseColor("#ffffff"));
            tvSubscribe.setBackground(getContext().getResources().getDrawable(R.drawable.bg_video_detail_subscribe_nor));
        }
    }

    /**
     * Uses the same blank-for-zero rule as bindVideo. setUpvoteState then also logs an analytics
     * event whenever the video is upvoted.
     */
    private void refreshUpvoteCount() {
        tvUpvoteStatistics.setText(videoInfo.upvoteCount > 0 ? FormatUtils.format(videoInfo.upvoteCount) : "");
        setUpvoteState(videoInfo.isUpvoted);
    }

    /**
     * Not a framework callback, so the owner must call it. It restarts the player unless bindVideo
     * hid it, then asks the presenter to refresh and to load the status for this video and its
     * uploader.
     */
    public final void onResume() {
        if (viewVideoPlayer != null) {
            if (isPlayerHidden) {
                viewVideoPlayer.setVisibility(View.INVISIBLE);
            } else {
                viewVideoPlayer.setVisibility(View.VISIBLE);
                viewVideoPlayer.play();
            }
        }
        videoPresenter.refresh();
        videoPresenter.loadStatus(videoInfo.id, videoInfo.uid);

        // Shown at most once per process, because hasShownDialog is static. It only appears when
        // the user is logged out and the non-empty favorites list contains this video; confirming
        // starts a login with no listener.
        if(!LoginChecker.isLogin(getContext())){
            List listFid = FavoriteManager.getInstance().getList();
            if(listFid != null && listFid.size() > 0 && !hasShownDialog && FavoriteManager.getInstance().contains("" + videoInfo.id)){
                hasShownDialog = true;
                new AlertDialogBuilder(getContext()).setTitle(getContext().getResources().getString(R.string.hint_delete_title)).setMessage(getContext().getResources()
                        .getString(R.string.hint_delete_content_login_scrat)).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginHelper.loginWithListener(getContext(), null);
                    }
                }).setNegativeButton(R.string.cancel, null).create().show();
            }
        }

        updateSubscribeButton();

        // Until the reporter has recorded this tag, a FollowGuideLayoutListener is added to ivMore
        // on each resume. Once the tag is recorded, the guide view is hidden.
        if (!ActionReporter.contains("tag_is_show_follow_scribe_spxq")) {
            ivMore.getViewTreeObserver().addOnGlobalLayoutListener(new FollowGuideLayoutListener(VideoDetailView.this));
        } else {
            followScribeGuideViewVideoDetail.setVisibility(GONE);
        }
    }

    /**
     * Stops playback rather than pausing it, so onResume starts it again through play().
     */
    public final void onPause() {
        if (viewVideoPlayer != null) {
            viewVideoPlayer.stopPlayback();
        }
    }

    @OnClick({R.id.iv_more, R.id.iv_share, R.id.iv_follow, R.id.tv_subscribe,
            R.id.go_back, R.id.iv_sound, R.id.iv_user_icon, R.id.tv_user_name,
            R.id.layout_upvote, R.id.iv_comment, R.id.tv_comment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_comment:
            case R.id.tv_comment:
                Analytics.onEvent(getContext(), 20001012, "pl");
                showCommentPopup();
                break;
            case R.id.tv_subscribe:
                Analytics.onEvent(getContext(), 20001012, "hbz");
                Analytics.onEvent(getContext(), 20001015, "spxq");
                // Three outcomes. If the video is in favorites and has the play label, it plays.
                // If it is in favorites with any other label, the user is asked to remove it. If
                // it is not in favorites, it is added.
                if (FavoriteManager.getInstance().contains("" + videoInfo.id)) {
                    String labelNow = tvSubscribe.getText().toString();
                    if (labelNow.equals("播放")) {
                        // The playlist cache is tried first, and the path cache only when that
                        // path is empty or the file is missing on disk. If neither file exists,
                        // the video streams from its URL.
                        String path = PlaylistCache.getInstance().getFilePath(videoInfo.url);
                        Log.e("====","====path:"+path);
                        if(TextUtils.isEmpty(path)||!FileUtils.exists(path)) {
                            path = PathCache.getInstance().getPath(videoInfo.url);
                        }
                        if (!TextUtils.isEmpty(path) && FileUtils.exists(path)) {
                            LoginChecker.playLocal(getContext(), path);
                        } else {
                            LoginChecker.playOnline(getContext(), videoInfo.url, videoInfo.title);
                        }
                        return;
                    }

                    // Removal happens only on confirm, and the button is refreshed inside that
                    // click so it shows the new state.
                    new AlertDialogBuilder(getContext()).setTitle(getContext().getResources().getString(R.string.hint_delete_title)).setMessage(getContext().getResources().getString(R.string.hint_delete_content_scrat)).setPositiveButton(
                            R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FavoriteManager.getInstance().remove("" + videoInfo.id);
                                    updateSubscribeButton();
                                }
                            })
                            .setNegativeButton(R.string.cancel, null).create().show();
                    return;
                }
                // The success tip and the refresh only happen when add returns true; a false
                // result leaves the button unchanged with no message.
                if (FavoriteManager.getInstance().add(FavoriteItemFactory.create("" + videoInfo.id, "" + videoInfo.userId, videoInfo.title, videoInfo.url,
                        videoInfo.coverUrl, videoInfo.fileSize, videoInfo.fileMd5, videoInfo.category))) {
                    PopupTip.show(this, getContext().getResources().getString(R.string.add_to_list_success));
                    updateSubscribeButton();
                }
                break;
            case R.id.tv_user_name:
            case R.id.iv_user_icon:
                PersonalCenterMainActivity.launch(getContext(), videoInfo.uid);
                break;
            case R.id.iv_more:
                // Menu items depend on who is looking. For example, a logged-in owner whose video
                // is in the collection gets the hide item and delete, and a logged-in non-owner
                // who is not following gets report and close. A user who is logged out gets only
                // close. The choice comes back to onPopupItemSelected.
                AccountUser userInfo = AccountManager.getInstance().getCurrentUser();
                boolean isLogin = AccountManager.getInstance().isLoggedIn();
                String[] strItems;
                if (isLogin && userInfo != null) {
                    if (videoInfo.uid == userInfo.userId) {
                        if (isInCollection) {
                            strItems = new String[]{getContext().getResources().getString(R.string.label_set_delete_gone), getContext().getResources().getString(R.string.label_delete)};
                        } else {
                            strItems = new String[]{getContext().getResources().getString(R.string.label_set_up_show), getContext().getResources().getString(R.string.label_delete)};
                        }
                    } else {
                        if (isFollowing) {
                            strItems = new String[]{getContext().getResources().getString(R.string.close)};
                        } else {
                            strItems = new String[]{getContext().getResources().getString(R.string.label_report), getContext().getResources().getString(R.string.close)};
                        }
                    }
                } else {
                    strItems = new String[]{getContext().getResources().getString(R.string.close)};
                }
                BottomPopwindow bottomMenu = new BottomPopwindow(getContext(), strItems, this,true);
                bottomMenu.showAtLocation(this, Gravity.TOP, 0, 0);
                break;
            case R.id.iv_share:
                // The share cache is cleared by a task handed to ThreadUtils.execute. The dialog
                // is then built from the video's id, title, description, cover and URL, using the
                // context kept from the constructor.
                ThreadUtils.execute(new ClearShareCacheTask(this));

                Wallpaper shared = new Wallpaper();
                shared.id = videoInfo.id;
                shared.title = videoInfo.title;
                shared.description = videoInfo.description;
                shared.thumbUrl = videoInfo.coverUrl;
                shared.fileUrl = videoInfo.url;
                ShareDialog sharePopup = new ShareDialog(context, shared);
                sharePopup.show();
                break;
            case R.id.iv_follow:
                Analytics.onEvent(getContext(), 20001012, "gz");
                Analytics.onEvent(getContext(), 20001014, "spxq");
                // Ignored until setUserStatus has run. Once the user is following, the button
                // opens the follower list with open_type 1 instead of sending another follow.
                if (hasUserStatus) {
                    if (isFollowing) {
                        Intent intent = new Intent(getContext(), FollowerListActivity.class);
                        intent.putExtra("open_type", 1);
                        IntentUtils.startActivity(getContext(), intent);
                    } else {
                        videoPresenter.follow("" + videoInfo.userId);
                    }
                }
                break;
            case R.id.go_back:
                if (actionListener != null) {
                    actionListener.handleBack();
                }
                break;
            case R.id.layout_upvote:
                // Passing false means an upvoted video gets a cancel request rather than just the
                // animation; see toggleUpvote.
                toggleUpvote(false);
                break;
            case R.id.iv_sound:
                videoPresenter.toggleSound();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPopupItemSelected(String item) {
        // Matches the chosen label against the same string resources used to build the menu. Hide,
        // show and delete also post event_set_video_status with the video id and a statusType of
        // 6, 1 or -1 respectively.
        if (getResources().getString(R.string.close).equals(item)) {
            videoPresenter.closeVideo(videoInfo.id);
        } else if (getResources().getString(R.string.label_report).equals(item)) {
            videoPresenter.follow("" + videoInfo.userId);
        } else if (getResources().getString(R.string.label_set_delete_gone).equals(item)) {
            videoPresenter.hideVideo("" + videoInfo.id);
            Bundle bundle = new Bundle();
            bundle.putLong("videoId", videoInfo.id);
            bundle.putInt("statusType", 6);
            EventBus.getInstance().post("event_set_video_status", bundle);
        } else if (getResources().getString(R.string.label_set_up_show).equals(item)) {
            videoPresenter.showVideo("" + videoInfo.id);
            Bundle bundle = new Bundle();
            bundle.putLong("videoId", videoInfo.id);
            bundle.putInt("statusType", 1);
            EventBus.getInstance().post("event_set_video_status", bundle);
        } else if (getResources().getString(R.string.label_delete).equals(item)) {
            videoPresenter.deleteVideo("" + videoInfo.id);
            Bundle bundle = new Bundle();
            bundle.putLong("videoId", videoInfo.id);
            bundle.putInt("statusType", -1);
            EventBus.getInstance().post("event_set_video_status", bundle);
        }
    }

    @Override
    public final void onUpvoteCancel() {
        videoInfo.isUpvoted = false;
        // Clamped below, so a cancel at a count of 0 gives 0, not -1.
        videoInfo.upvoteCount--;
        if (videoInfo.upvoteCount < 0) {
            videoInfo.upvoteCount = 0;
        }
        refreshUpvoteCount();
    }

    @Override
    public final void onUpvote(boolean isReal) {
        videoInfo.isUpvoted = true;
        videoInfo.upvoteCount++;
        refreshUpvoteCount();
        // Only a real upvote plays the animation; the count and icon update either way.
        if (isReal) {
            playUpvoteAnimation();
        }
    }

    @Override
    public final void setUpvoteState(boolean isUpvoted) {
        // Writes the flag back into videoInfo so that toggleUpvote sees it. The upvoted branch
        // logs an analytics event every time it runs, including from refreshUpvoteCount.
        if (isUpvoted) {
            Analytics.onEvent(getContext(), 20001012, "dz");
            ivUpvote.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_detail_upvote_ed));
            videoInfo.isUpvoted = true;
        } else {
            ivUpvote.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_home_upvote_ed));
            videoInfo.isUpvoted = false;
        }
    }

    @Override
    public final void onUnfollowed() {
        isFollowing = false;
        ivFollow.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_player_nor));
    }

    @Override
    public final void onFollowed(boolean real) {
        isFollowing = true;
        ivFollow.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_player_ed));
        // Only a real follow shows the hint tip; the icon and flag change either way.
        if (real) {
            PopupTip.show(this, getResources().getString(R.string.label_follow_hint));
        }
    }

    @Override
    public final void setCollected(boolean inCollection) {
        isInCollection = inCollection;
    }

    @Override
    public final void onCollectChanged(boolean success) {
        if (success) {
            isInCollection = true;
            ToastUtils.show(getContext(), R.string.favourite_done);
        } else {
            isInCollection = false;
            ToastUtils.show(getContext(), R.string.favourite_cancel);
        }
    }

    @Override
    public final void onCancelCollectChanged(boolean real) {
        // Here real means the video has left the collection; a false value puts it back and shows
        // the show toast.
        if (real) {
            isInCollection = false;
            ToastUtils.show(getContext(), R.string.favourite_cancel_show);
        } else {
            isInCollection = true;
            ToastUtils.show(getContext(), R.string.favourite_show);
        }
    }

    @Override
    public final void onDownloadResult(boolean isSuccess) {
        // A successful download is only forwarded when an action listener is set; a failure shows
        // the share_fail toast.
        if (isSuccess) {
            if (actionListener != null) {
                actionListener.onDownloadSuccess();
            }
        } else {
            ToastUtils.show(getContext(), R.string.share_fail);
        }
    }

    /**
     * Static, so the logged-out favorites dialog in onResume is shared by every instance and never
     * resets within the process.
     */
    private static boolean hasShownDialog=false;

    @Override
    public final void setSoundEnabled(boolean enabled) {
        if (enabled) {
            ivSound.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_sound_open));
        } else {
            ivSound.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_sound_close));
        }
    }

    @Override
    public final void onCommentStatusChanged(int type) {
        // Only types 1 and 2 refresh the popup's count, and only after the popup has been built.
        if ((type == 1 || type == 2) && commentPopup != null) {
            commentPopup.refreshCount();
        }
    }

    @Override
    public final void showMessage(String msg) {
        // Null or empty messages are dropped without a toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
    }

    @Override
    public final void setUserStatus(UserRelation userStatus) {
        // The flag is set even for a null relation, which unlocks follow and upvote; a null keeps
        // any earlier userStatus.
        hasUserStatus = true;
        if (userStatus != null) {
            this.userStatus = userStatus;
        }
    }

    private void playUpvoteAnimation() {
        Animation scaleX = AnimationUtils.loadAnimation(getContext(), R.anim.scale_upvote);
        // The animation plays on the separate ivUpvoteAnimated image, not on ivUpvote.
        scaleX.setAnimationListener(new AnimationListener(this));
        ivUpvoteAnimated.startAnimation(scaleX);
    }

    public final void toggleUpvote(boolean showAnimation) {
        // Three cases once the user status is known. If the video is upvoted and showAnimation is
        // true, only the animation plays and no request is sent. If it is upvoted without
        // showAnimation, a cancel is sent. If it is not upvoted, an upvote is sent with
        // showAnimation passed on.
        if (hasUserStatus) {
            if (videoInfo.isUpvoted && showAnimation) {
                playUpvoteAnimation();
            } else if (videoInfo.isUpvoted) {
                videoPresenter.cancelUpvote("" + videoInfo.id);
            } else {
                videoPresenter.upvote("" + videoInfo.id, showAnimation);
            }
        }
    }

    private void showCommentPopup() {
        if (videoInfo == null) {
            return;
        }

        if (commentPopup == null) {
            // The running comment popup (list, input, reply and send); mode 3 with the account
            // presenter, as the app's own detail item view sets it up.
            commentPopup = new CommentPopup(getContext(), this);
            commentPopup.setMode(CommentPopup.MODE_APP);
            commentPopup.setPresenter(new AccountPresenter(getContext(), commentPopup));
        }
        // A fresh item is built on each call, with both ids set to the current video id, so a
        // reused popup follows whatever video is bound now.
        MediaItem item = new MediaItem();
        item.id = "" + videoInfo.id;
        item.resId = "" + videoInfo.id;
        commentPopup.setDetail(item);
        // show loads the comments for the video id and shows the popup anchored on the parent,
        // so this view must be attached. From onAttachedToWindow it always is.
        commentPopup.show();
    }

    public final void releasePlayer() {
        // The null check covers the case where ButterKnife's unbind has already cleared the field.
        if (viewVideoPlayer != null) {
            VideoPlayerView playerView = viewVideoPlayer;
            playerView.stopPlayback();
        }
    }

    @Override
    public final void onEvent(String event, Bundle message) {
        // The event name and bundle are ignored, since this view registers only for the sound
        // switcher event; any call means re-reading the saved sound setting.
        AppPreferences.getInstance().reload();
        setSoundEnabled(AppPreferences.getInstance().isSoundEnabled());
    }

    @Override
    public View getViewParent() {
        // getParent returns null when the view has no parent, so callers get null in that case.
        return (View) getParent();
    }

    @Override
    public boolean isLoggedIn() {
        return AccountManager.getInstance().isLoggedIn();
    }

    /** The video's author may manage the comments under it. */
    @Override
    public boolean canManageComments() {
        AccountUser user = AccountManager.getInstance().getCurrentUser();
        // Returns false when logged out or before bindVideo; otherwise it is true only when the
        // current user's id equals the video's uid.
        return user != null && videoInfo != null && user.userId == videoInfo.uid;
    }

    @Override
    public boolean isOwnComment(long userId) {
        AccountUser user = AccountManager.getInstance().getCurrentUser();
        // Always false when no user is logged in.
        return user != null && user.userId == userId;
    }

    @Override
    public void openUserProfile(Context context, long userId) {
        PersonalCenterMainActivity.launch(context, userId);
    }

    @Override
    public void onCommentCountChanged(int count) {
        // Uses the same blank-for-zero rule that bindVideo uses for the initial count.
        tvCommentStatistics.setText(count > 0 ? FormatUtils.format(count) : "");
    }

    /** Input actions ask for a login first when logged out. */
    @Override
    public void onInputAction(int action) {
        if (!isLoggedIn()) {
            LoginHelper.loginWithListener(getContext(), null);
        }
    }

    @Override
    public String getSessionId() {
        // The account token serves as the comment session id.
        return AccountManager.getInstance().getToken();
    }

}
