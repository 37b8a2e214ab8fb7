/*
 * Hosts the app's tabbed home screen. A bottom bar of tab layouts swaps fragments that are kept in
 * one container and looked up by tag; when ChannelInfo.isDefaultPackage is true, a separate layout
 * with four tabs and a different tab order is used. Each intent can carry an action bundle, which
 * handleActionEvent routes to a detail screen or to jumpToTab, and EventBus events reuse the same
 * tab jumping. onCreate binds views, registers four event keys and a connectivity receiver, and
 * starts background config and account work; onDestroy undoes these registrations, while
 * HomePresenter reports counts and upgrade info back through the ResultView methods.
 */
package com.dalneno.videopaper.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.passwordlock.util.PasswordLockHelper;
import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.ad.AdManager;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.analytics.EventRecorder;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.teenagers.TeenagersCallbacks;
import com.dalneno.teenagers.TeenagersManager;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.DiyMakeActivity;
import com.dalneno.videopaper.activity.effects.EffectDetailsActivity;
import com.dalneno.videopaper.activity.vip.VipCheckService;
import com.dalneno.videopaper.activity.vip.VipConfigHelper;
import com.dalneno.videopaper.atlas.AtlasUpdater;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.dalneno.videopaper.diy.coolalbum.DiyCoolAlbumActivity;
import com.dalneno.videopaper.floatnotice.MainFloatNoticeView;
import com.dalneno.videopaper.fragment.MainDiyFragment;
import com.dalneno.videopaper.fragment.MainEarnCoinFragment;
import com.dalneno.videopaper.fragment.MainMyFragment;
import com.dalneno.videopaper.fragment.MainVideoFragment;
import com.dalneno.videopaper.fragment.MainWallpaperFragment;
import com.dalneno.videopaper.goldcoin.GoldCoinConfig;
import com.dalneno.videopaper.goldcoin.view.TimingTreasureBoxView;
import com.dalneno.videopaper.model.AccessFlags;
import com.dalneno.videopaper.util.CacheHelper;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperCommonListActivity;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperCommonListActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.templateworks.TemplateWorksCollectionActivity;
import com.dalneno.videopaper.wallpaper.video.VideoWallpaperCommonListActivity;
import com.dalneno.videopaper.widget.ActionCallback;
import com.dalneno.videopaper.widget.UpdateDialog;
import com.dalneno.videopaper.widget.UserInfoCollectionView;

import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.common.ActivityLauncher;
import nordaria.common.ChannelInfo;
import nordaria.common.NetworkUtils;
import nordaria.common.PlaylistHelper;
import nordaria.common.ToastUtil2;
import nordaria.download.DownloadManager2;
import nordaria.core2.Response2;
import nordaria.dispatch.DispatchHelper;
import nordaria.event.EventBus;
import nordaria.event.EventListener;
import nordaria.foreground.AppListManager;
import nordaria.presenter3.HomePresenter;
import nordaria.presenter3.ResultView;
import nordaria.presenter3.WallpaperListPresenter;
import nordaria.io.AsyncExecutor;
import nordaria.launch.LaunchInitializer;
import nordaria.log.ErrorLogger;
import nordaria.notification.NotificationPermissionChecker;
import nordaria.notification.NotificationPermissionManager;
import nordaria.popup.PopupHelper;
import nordaria.reflect.ReflectHelper;
import nordaria.model6.UserRelation;
import nordaria.analytics5.DailyReporter;
import nordaria.resource.ResourceInfo;
import nordaria.router.ActionRouter;
import nordaria.session.LoginHelper;
import nordaria.social.SocialApi;
import nordaria.startup2.DailyStartupTask;
import nordaria.startup2.DailyTaskDispatcher;
import nordaria.stats.StatsTracker;
import nordaria.stats.TimeGateKeys;
import com.dalneno.corelib.util.ToastUtils;
import nordaria.upgrade.StartupHelper;
import nordaria.upgrade.UpgradeInfo;
import nordaria.util.DefaultAppChecker;

import org.json.JSONObject;

import com.dalneno.corelib.base.BaseAppCompatActivity;

/**
 * Acts as three things at once: the click listener for the tab layouts, the EventBus listener for
 * the keys registered in onCreate, and the ResultView that HomePresenter reports to, since
 * homeHelper is constructed with this activity.
 */
public class MainActivity extends BaseAppCompatActivity implements View.OnClickListener, EventListener,
        ResultView{
    /**
     * Built in a field initializer while the activity is constructed on the main thread. Delayed
     * tasks posted here, namely the atlas update check and the sub-tab selection in jumpToTab,
     * therefore run on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Read from EXTRA_SKIP_CV in initFromIntent. When true, onCreate skips the two page-start
     * CvAnalysis events and onDestroy skips the matching page-end events.
     */
    private boolean skipCv = false;
    @Bind(R.id.nav_top_layout)
    View navTopLayout;
    @Bind(R.id.iv_search)
    View topIvSearch;

    @Bind(R.id.user_info_collection_view)
    UserInfoCollectionView userInfoCollectionView;
    @Bind(R.id.main_float_notice_view)
    MainFloatNoticeView mainFloatNoticeView;
    @Bind(R.id.main_tab_video_layout)
    LinearLayout tabVideoLayout;
    @Bind(R.id.main_tab_video_image_view)
    ImageView tabVideoImageView;
    @Bind(R.id.main_tab_video_text)
    TextView tabVideoText;

    @Bind(R.id.main_tab_wallpaper_layout)
    LinearLayout tabWallpaperLayout;
    @Bind(R.id.main_tab_wallpaper_image_view)
    ImageView tabWallpaperImageView;
    @Bind(R.id.main_tab_wallpaper_text)
    TextView tabWallpaperText;

    @Bind(R.id.main_tab_earn_coin_layout)
    LinearLayout tabEarnCoinLayout;
    @Bind(R.id.main_tab_earn_coin_image_view)
    ImageView tabEarnCoinImageView;
    @Bind(R.id.main_tab_earn_coin_text)
    TextView tabEarnCoinText;

    @Bind(R.id.main_tab_diy_layout)
    LinearLayout tabDiyLayout;
    @Bind(R.id.main_tab_diy_image_view)
    ImageView tabDiyImageView;
    @Bind(R.id.main_tab_diy_text)
    TextView tabDiyText;

    @Bind(R.id.main_tab_mine_layout)
    LinearLayout tabMineLayout;
    @Bind(R.id.main_tab_mine_image_view)
    ImageView tabMineImageView;
    @Bind(R.id.main_tab_mine_text)
    TextView tabMineText;

    @Bind(R.id.layout_coin_tip)
    View layoutCoinTip;
    @Bind(R.id.iv_coin_tip_receive)
    View ivCoinTipReceive;
    @Bind(R.id.iv_coin_tip_close)
    View ivCoinTipClose;
    /**
     * Created on the first coin-cleared event and kept for reuse. onDestroy dismisses it only if
     * it is showing at that moment.
     */
    private AlertDialog goldCoinClearedDialog;

    /**
     * tabLayoutIds and tabFragmentTags are parallel arrays for the five-tab layout: one index
     * gives both a tab's layout id and its fragment tag. For example, index 2 pairs the earn-coin
     * layout with EARN_COIN_FRAGMENT_TAG. jumpToTab indexes both arrays, so reordering one
     * requires reordering the other.
     */
    private int[] tabLayoutIds = {R.id.main_tab_video_layout, R.id.main_tab_diy_layout,
            R.id.main_tab_earn_coin_layout, R.id.main_tab_wallpaper_layout, R.id.main_tab_mine_layout};
    private String[] tabFragmentTags = {MAIN_FRAGMENT_TAG, DIY_FRAGMENT_TAG, EARN_COIN_FRAGMENT_TAG,
            WALLPAPER_FRAGMENT_TAG, MY_FRAGMENT_TAG};
    /**
     * Four-tab counterparts used when ChannelInfo.isDefaultPackage is true. They have no earn-coin
     * entry and put wallpaper first, so index 0 here is the wallpaper layout with
     * WALLPAPER_FRAGMENT_TAG.
     */
    private int[] miTabLayoutIds = {R.id.main_tab_wallpaper_layout, R.id.main_tab_video_layout,
            R.id.main_tab_diy_layout, R.id.main_tab_mine_layout};
    private String[] miTabFragmentTags = {WALLPAPER_FRAGMENT_TAG, MAIN_FRAGMENT_TAG, DIY_FRAGMENT_TAG,
            MY_FRAGMENT_TAG};
    @Bind(R.id.treasure_box_view)
    TimingTreasureBoxView treasureBoxView;
    /**
     * Key of the action bundle that handleActionEvent routes; startMainAndJumpToTab fills the same
     * key when it relaunches this activity.
     */
    public static final String EXTRA_ACTION_EVENT = "extra_action_event";
    public static final String EXTRA_SKIP_CV = "extra_skip_cv";
    public static final String MAIN_FRAGMENT_TAG = "main_video";
    public static final String EARN_COIN_FRAGMENT_TAG = "main_earn_coin";
    public static final String DIY_FRAGMENT_TAG = "main_diy";
    public static final String MY_FRAGMENT_TAG = "main_my";
    public static final String WALLPAPER_FRAGMENT_TAG = "main_wallpaper";

    public static boolean exitedByBack = false;
    /**
     * Set true in onCreate and false in onDestroy, so code elsewhere in the process can tell
     * whether this screen currently exists.
     */
    public static boolean mainVisible = false;
    private Toast exitToast;
    /**
     * Presenter that loads wallpaper, config and counts and reports back through the ResultView
     * methods. It is created in onCreate before initTabs, which matters because switchTab hands it
     * to a new MainVideoFragment as the record listener.
     */
    private HomePresenter homeHelper;

    /**
     * 应用更新
     */
    private UpdateDialog updateDialog;

    /**
     * Boolean extra read in onResume. When true, the mine tab is selected once and the extra is
     * cleared.
     */
    public static final String EXTRA_SWITCH_MINE = "extra_switch_mine";

    /**
     * Largest total count seen so far. It is seeded from the stored downloaded-record row id in
     * initFromIntent, and onResultCount only ever raises it.
     */
    private int maxProgress;

    /**
     * Assigned at most once per activity instance, by showHintPopup. dismissHintPopup hides the
     * popup but keeps the reference, which stops showHintPopup from creating it again in this
     * instance.
     */
    private PopupWindow diyHintPopup;
    /**
     * Non-null exactly while the receiver is registered. The register and unregister methods test
     * it to avoid double registration and double unregistration.
     */
    private ConnectivityReceiver connectivityReceiver;


    /**
     * Runs on a background executor: it fetches the local user's relation record and, when both
     * the response and its data are present, copies its timestamps and feature flag into
     * AppPreferences. It then moves to the main thread to run the callback and post
     * event_login_state_change. On a null response or null data nothing is written and the
     * callback never runs, so callers cannot count on it being invoked.
     */
    public static void loadUserAccount(final Context context, final ActionCallback callback) {
        // 异步线程的操作结果是不确定的
        AsyncExecutor.execute(new Runnable() {
            @Override public void run() {
                long uid = LoginManager.getInstance().getLocalUid(context);
                Response2<UserRelation> response2 = SocialApi.getUserRelation(context, uid);
                if (response2 != null && response2.data != null) {
                    AppPreferences.getInstance().setUpdateTime(response2.data.updateTime);
                    AppPreferences.getInstance().setLastVideoApplyTime(response2.data.lastVideoApplyTime);

                    AppPreferences.getInstance().setDailyTaskExecuteTime(response2.data.dailyTaskExecuteTime);

                    // 青少年模式下强制关闭
                    if (!TeenagersManager.getInstance().isTeenagerModeOn(context)) {
                        AppPreferences.getInstance().setFeatureEnabled(response2.data.featureEnabled);
                    } else {
                        AppPreferences.getInstance().setFeatureEnabled(false);
                    }

                    // The preference writes above finish on the worker thread before this is
                    // posted, so the callback and the login-state listeners already see the new
                    // values.
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override public void run() {
                            if (callback != null) {
                                callback.invoke();
                            }
                            EventBus.getInstance().post("event_login_state_change", (Bundle) null);
                        }
                    });
                }
            }
        });
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means the fragment manager restores no
        // fragments after recreation. switchTab therefore finds no tagged fragment at first and
        // adds fresh ones.
        super.onCreate(null);
        AppGlobals.setActivity(this);
        // The layout chosen here also decides which pair of tab arrays jumpToTab uses. Whichever
        // layout is inflated must contain every id the binder looks up, or the bind below throws.
        setContentView(ChannelInfo.isDefaultPackage(AppGlobals.getContext()) ?
                R.layout.activity_main_mi : R.layout.activity_main);
        // Must run right after setContentView: every @Bind field stays null until this call, and
        // initFromIntent, initTabs and switchTab all dereference those fields.
        ButterKnife.bind(this);
        homeHelper = new HomePresenter(this);

        // Each of these four keys is unregistered in onDestroy. Adding a key here needs a matching
        // case in dealEvent and an unregister call there.
        EventBus.getInstance().register("event_show_gold_coin_cleared_tip_dialog", this);
        EventBus.getInstance().register("event_download_task_finished", this);
        EventBus.getInstance().register("event_jump_tab", this);
        EventBus.getInstance().register("event_start_main_and_jump_to_tab", this);
        // Order matters here. initFromIntent sets skipCv and the load listener, and initTabs
        // creates the exit toast and selects the default tab. Only after both may
        // handleActionEvent switch to another tab or open a detail screen.
        initFromIntent();
        initTabs();
        initUpdateDialog();
        handleActionEvent();

        LoginHelper.startSession(this);
        DailyTaskDispatcher.getInstance()
                .dispatchNewDay(getApplicationContext());
        DailyStartupTask.refreshDailyStamp();

        // Both config loads run off the main thread, and nothing in onCreate waits for them to
        // finish.
        AsyncExecutor.execute(new Runnable() {
            @Override public void run() {
                VipConfigHelper.applyDiscountConfig();
            }
        });
        AsyncExecutor.execute(new Runnable() {
            @Override public void run() {
                GoldCoinConfig.loadToggles();
            }
        });

        homeHelper.loadCurrentWallpaper();
        homeHelper.loadRemoteConfig();

        homeHelper.requestAudioFocus();

        mainVisible = true;

        homeHelper.loadNewCount(this);
        mainFloatNoticeView.init();

        // The recover dialog and the gold-coin tip are only considered while
        // userInfoCollectionView is not visible. onResume and onWindowFocusChanged use the same
        // visibility test.
        if (userInfoCollectionView != null && userInfoCollectionView.getVisibility() != View.VISIBLE) {
            homeHelper.showRecoverDialog(this);

            // Same three conditions as in showCoinTipIfNeeded: the tip has not been shown before,
            // the tip view exists, and the reward-tip toggle is on.
            if (!AppPreferences.getInstance().isGoldCoinTipDialogShowed() && layoutCoinTip != null
                    && GoldCoinConfig.isToggleOn("toggle_reward_receive_tip_dialog")) {
                Analytics.onEventWithLabelRes(AppGlobals.getContext(), 52000001,
                        R.string.gold_coin_receive_tip_dialog_pv);
                layoutCoinTip.setVisibility(View.VISIBLE);
            }
        }

        // Paired with the two page-end events in onDestroy, which use the same skipCv test.
        if (!skipCv) {
            CvAnalysis.submitPageStartEvent(this, 98030015);
            CvAnalysis.submitPageStartEvent(this, 98030016);
        }
        homeHelper.reportMemoryInfo(getApplicationContext());
        AsyncExecutor.execute(new Runnable() {
            @Override public void run() {
                CacheHelper.clearGifCache(getApplicationContext());
            }
        });
        // The load listener set in initFromIntent starts the coin-tip flow only when the tag is
        // still unmarked. When the tag was marked earlier, this call starts the flow instead.
        if (StatsTracker.isMarked("tag_main_activity_showed")) {
            showCoinTipIfNeeded();
        }
        // Registered with the activity as context; onDestroy unregisters it with the same context.
        registerConnectivityReceiver(this);

        VipCheckService.startVipCheck(this);

        DefaultAppChecker.ensureDefaultApps();
        initAppData();
        AppListManager.migrateUpgradeUserConfig();
        LaunchInitializer.init();
    }

    /**
     * Status-bar hooks of the base activity: the primary color is returned here, and
     * isStatusBarTinted always answers true.
     */
    @Override public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override public boolean isStatusBarTinted() {
        return true;
    }


    /**
     * Repeats the intent-dependent part of onCreate for a reused instance. setIntent must come
     * first, because initFromIntent and handleActionEvent read getIntent().
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initFromIntent();
        handleActionEvent();
        homeHelper.loadCurrentWallpaper();
        homeHelper.loadRemoteConfig();

        homeHelper.requestAudioFocus();

    }

    @Override protected void onResume() {
        super.onResume();

        // Posted on every resume, so the atlas update check runs 5000 ms after each return to this
        // screen.
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                AtlasUpdater.getInstance(getApplicationContext()).checkForUpdate(MainActivity.this);
            }
        }, 5000);

        // Same visibility test as in onCreate: the due sync is only attempted while the user info
        // view is hidden.
        if (userInfoCollectionView != null && userInfoCollectionView.getVisibility() != View.VISIBLE) {
            StartupHelper.syncIfDue(this);
        }

        homeHelper.showLastWallpaper(getApplicationContext());
        resetState();
        EventRecorder.commit();
        // The success event needs both the pending flag and notifications now being enabled. The
        // flag is cleared before the event is sent, so one pending flag produces at most one
        // event.
        if (AppPreferences.getInstance().hasReportedNotiPermOpened() && NotificationPermissionChecker
                .isEnabled(AppGlobals.getContext())) {
            AppPreferences.getInstance().setNotiPermOpenedReported(false);
            Analytics.onEventWithLabelRes(AppGlobals.getContext().getApplicationContext(),
                    31100001,
                    R.string.noti_perm_guide_success);
        }

        // The extra is reset in the stored intent so that later resumes do not switch to the mine
        // tab again. Without the reset, every onResume would jump back to it.
        if (getIntent().getBooleanExtra(EXTRA_SWITCH_MINE, false)) {
            getIntent().putExtra(EXTRA_SWITCH_MINE, false);
            switchTab(R.id.main_tab_mine_layout);
        }
    }

    @Override protected void onPause() {
        super.onPause();
    }

    private void resetState() {

    }


    /**
     * Called from both onCreate and onNewIntent. Besides reading intent extras, it sends the daily
     * reports and sets the userInfoCollectionView load listener, so each new intent repeats all of
     * these.
     */
    private void initFromIntent() {
        skipCv = getIntent().getBooleanExtra(EXTRA_SKIP_CV, false);
        maxProgress = AppPreferences.getInstance()
                .getRecordDownloadedRowId();
        DailyReporter.reportDaily(this, LoginManager.getInstance().getLocalUid(this) + "");
        // 上报用户信息统计
        ResourceInfo userInfo = LoginManager.getInstance()
               .getUserInfo();
        if (userInfo != null) {
            // userInfo.type and an age derived from userInfo.category are sent as strings. ageOf
            // yields 0 when that value does not start with a four-digit number.
            DailyReporter.reportUserSexAge(String.valueOf(userInfo.type), ageOf(userInfo.category));
        }
        // When the user info view finishes loading, pending jumps are dispatched. The first time
        // the tag is found unmarked, it is marked and the coin-tip flow starts.
        userInfoCollectionView.setOnLoadListener(new ActionCallback() {
            @Override public void invoke() {
                DispatchHelper.dispatchPendingJump(MainActivity.this);
                if (!StatsTracker.isMarked("tag_main_activity_showed")) {
                    StatsTracker.mark("tag_main_activity_showed");
                    showCoinTipIfNeeded();
                }

            }
        });
    }

    /**
     * Chains three steps through callbacks: the notification-permission guide, then the
     * teenager-mode check, then the gold-coin tip. The tip is only considered once both earlier
     * callbacks have fired.
     */
    private void showCoinTipIfNeeded() {
        NotificationPermissionManager.showGuideIfNeeded(this, new NotificationPermissionManager.GuideCallback() {
            @Override public void onGuideFinished() {
                TeenagersManager.getInstance()
                        .checkTeenagerMode(MainActivity.this, new TeenagersCallbacks.OnCheckedListener() {
                            @Override public void onChecked() {
                                //判断是否展示过领取金币弹窗
                                if (!AppPreferences.getInstance().isGoldCoinTipDialogShowed()
                                        && layoutCoinTip != null
                                        && GoldCoinConfig
                                        .isToggleOn("toggle_reward_receive_tip_dialog")) {
                                    Analytics.onEventWithLabelRes(AppGlobals.getContext(), 52000001,
                                            R.string.gold_coin_receive_tip_dialog_pv);
                                    layoutCoinTip.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            }
        });

    }

    private void initTabs() {
        // Created once here. onBackPressed dereferences it, so initTabs must run before any back
        // press is handled.
        exitToast = ToastUtils.makeText(AppGlobals.getAppContext(), "再按一次退出", Toast.LENGTH_SHORT);
        tabVideoLayout.setOnClickListener(this);
        tabWallpaperLayout.setOnClickListener(this);
        tabEarnCoinLayout.setOnClickListener(this);
        // The earn-coin tab is hidden when its toggle is off, but its click listener stays set.
        // The receive button below still calls performClick on it, which runs the listener
        // regardless of visibility.
        if (!GoldCoinConfig.isToggleOn("toggle_earn_coin_tab")) {
            tabEarnCoinLayout.setVisibility(View.GONE);
        }
        tabDiyLayout.setOnClickListener(this);
        tabMineLayout.setOnClickListener(this);
        // The initial tab is wallpaper for the default package and video otherwise. These match
        // index 0 of the mi arrays and of the five-tab arrays respectively.
        switchTab(ChannelInfo.isDefaultPackage(AppGlobals.getContext()) ?
                R.id.main_tab_wallpaper_layout : R.id.main_tab_video_layout);
        ivCoinTipClose.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Analytics.onEventWithLabelRes(AppGlobals.getContext(), 52000001,
                        R.string.gold_coin_receive_tip_dialog_close);
                layoutCoinTip.setVisibility(View.GONE);
            }
        });
        ivCoinTipReceive.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Analytics.onEventWithLabelRes(AppGlobals.getContext(), 52000001,
                        R.string.gold_coin_receive_tip_dialog_receive);
                layoutCoinTip.setVisibility(View.GONE);
                // performClick goes through onClick to switchTab with the earn-coin layout id, so
                // accepting the tip opens that tab.
                tabEarnCoinLayout.performClick();
            }
        });
        ActionRouter.setSoundEnabled(AppGlobals.getContext(), true);
    }


    /**
     * The null check makes repeated calls reuse one dialog. onDestroy dismisses it and clears the
     * field.
     */
    private void initUpdateDialog() {
        if (updateDialog == null) {
            updateDialog = new UpdateDialog(this);
            updateDialog.setListener(new UpdateDialog.UpdateListener() {
                @Override public void onShow(DialogInterface dialog, UpgradeInfo info) {

                }

                @Override public void onDismiss(DialogInterface dialog, UpgradeInfo info) {
                    // 强制更新时直接退出进程
                    if (info != null && info.isForced) {
                        try {
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                }

                @Override public void onUpgrade(UpgradeInfo info) {

                }
            });
        }
    }

    @Override protected void onStart() {
        super.onStart();
        homeHelper.requestWallpaperInfo(getApplicationContext());
        // 259200000 ms is three days. The upload log is cleared whenever StatsTracker.isWithin
        // reports false for the UPLOAD_LOG_CLEAR key over that span; a failure while clearing is
        // logged and does not stop onStart.
        if (!StatsTracker.isWithin(259200000L, TimeGateKeys.UPLOAD_LOG_CLEAR)) {
            try {
                AppPreferences.getInstance().clearUploadLog();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override public void onBackPressed() {
        // Back first closes the gold-coin tip if it is showing. Otherwise, the first press shows
        // the exit toast, and a second press while that toast is still on screen exits.
        if (layoutCoinTip != null && layoutCoinTip.getVisibility() == View.VISIBLE) {
            layoutCoinTip.setVisibility(View.GONE);
        } else {
            if (!exitToast.getView()
                    .isShown()) {
                exitToast.show();
            } else {
                try {
                    // The flag is set on WelcomActivity before the activity finishes. After
                    // super.onBackPressed, AdManager is told the app is exiting,
                    // PasswordLockHelper is released and the presenter's config-requested flag is
                    // reset; any exception among these is logged.
                    WelcomActivity.exitedByBack = true;
                    super.onBackPressed();
                    AdManager.getInstance(this)
                            .onAppExit();
                    PasswordLockHelper.getInstance().release();
                    HomePresenter.setConfigRequested(false);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }

    @Override protected void onPostResume() {
        super.onPostResume();
    }


    /**
     * Routes the EXTRA_ACTION_EVENT bundle of the current intent. ActionRouter's helper gets the
     * first chance; if it declines, the action string picks a target using params parsed from the
     * bundle's data JSON. Returns true when the helper handled the bundle or when the params
     * parsed, even if the action matches no branch. Returns false when there is no bundle or the
     * data does not parse.
     */
    private boolean handleActionEvent() {
        boolean processed = false;
        Bundle actionEvent = getIntent().getBundleExtra(EXTRA_ACTION_EVENT);
        if (ActionRouter.getHelper().handleBundle(actionEvent)) {
            processed = true;
        } else if (actionEvent != null) {
            String action = actionEvent.getString("action");
            String dataJson = actionEvent.getString("data");
            // getInt yields 0 when fromType is absent. This value goes to most openers, but the
            // stars-list branch passes params.fromType instead.
            int fromType = actionEvent.getInt("fromType");

            // 自定义主界面路由识别字段
            ActionRouter.ActionParams params = ActionRouter.parseActionParams(dataJson);
            if (params != null) {
                processed = true;
                if ("intent.videopaper.online.detail".equals(action)) {
                    // The three online-detail actions share this guard: without a network, only a
                    // toast is shown and nothing is opened.
                    if (!NetworkUtils.isNetworkAvailable(AppGlobals.getContext())) {
                        ToastUtil2.showShort(AppGlobals.getContext(), R.string.net_break_tip);
                    } else {
                        ActionRouter.openResource(params.type, params.name, params.resId, fromType);
                    }
                } else if ("intent.videopaper.online.detail.topic".equals(action)) {
                    if (!NetworkUtils.isNetworkAvailable(AppGlobals.getContext())) {
                        ToastUtil2.showShort(AppGlobals.getContext(), R.string.net_break_tip);
                    } else {
                        ActionRouter.openTopicList(params.name, params.resId, fromType);
                    }
                } else if ("intent.videopaper.third.part.online.detail".equals(action)) {
                    if (!NetworkUtils.isNetworkAvailable(AppGlobals.getContext())) {
                        ToastUtil2.showShort(AppGlobals.getContext(), R.string.net_break_tip);
                    } else {
                        ActionRouter.openVideoById(params.resId);
                    }
                } else if ("intent.videopaper.main".equals(action)) {
                    // Only indices 0 to 3 are accepted for this action, so 4, which is earn coin
                    // in jumpToTab's numbering, is ignored. The index is copied into the bundle
                    // because jumpToTab reads it from there.
                    if (params.index >= 0 && params.index < 4) {
                        actionEvent.putInt("index", params.index);
                        jumpToTab(actionEvent);
                    }
                } else if ("intent.videopaper.stars.list".equals(action)) {
                    ActionRouter.openResource(4, params.name, params.resId, params.fromType);
                    // Unlike every other branch, this one finishes the main activity after opening
                    // the list.
                    finish();
                } else if ("intent.down.app".equals(action)) {
                    HomePresenter.openAdvert(params);
                } else if ("intent.web.url".equals(action)) {
                    homeHelper.openRegisterInfo(getApplicationContext(), params);
                } else if ("intent.my.subscribActivity".equals(action)) {
                    ActionRouter.openMySubscribe(getApplicationContext());
                } else if ("intent.app.update.dialog".equals(action)) {
                    // No screen is opened for this action: the user sees only a toast, and an
                    // analytics event is recorded.
                    ToastUtil2.showText(AppGlobals.getContext(), getString(R.string.push_intent_not_fit_tip));
                    Analytics.onEvent(AppGlobals.getContext(), 25700001);
                } else if ("intent.jump.to.tab".equals(action)) {
                    // This action reads index and sub-index straight from the action bundle,
                    // whereas the main action takes its index from the parsed params.
                    // startMainAndJumpToTab relies on this path.
                    jumpToTab(actionEvent);
                } else if ("intent.static.wallpaper.detail".equals(action)) {
                    //静态壁纸多图详情
                    Intent intent=new Intent();
                    intent.setClass(AppGlobals.getContext(), StaticWallpaperMultiDetailActivity.class);
                    intent.putExtra("resId",params.resId);
                    ActivityLauncher.start(AppGlobals.getContext(), intent);
                } else if ("intent.video.wallpaper.detail".equals(action)) {
                    //视频壁纸多图详情
                    MediaItem item=new MediaItem();
                    item.resId=params.resId;
                    VideoDetailLauncher.launch(AppGlobals.getContext(), null, item, 0,  null, "", AnalyticsConstants.ACTION_EVENT_SOURCE, 10, 1);
                } else if ("intent.static.wallpaper.collection.id".equals(action)) {
                    //静态壁纸专辑
                    Intent intent=new Intent();
                    intent.setClass(AppGlobals.getContext(), StaticWallpaperCommonListActivity.class);
                    intent.putExtra("extra_title",params.name);
                    // The three collection-list screens opened from here all get page type 7,
                    // together with the title and resource id extras.
                    intent.putExtra("extra_page_type", 7);
                    intent.putExtra("extra_res_id", params.resId);
                    ActivityLauncher.start(AppGlobals.getContext(), intent);
                } else if ("intent.video.wallpaper.collection.id".equals(action)) {
                    //视频壁纸专辑
                    Intent intent=new Intent();
                    intent.setClass(AppGlobals.getContext(), VideoWallpaperCommonListActivity.class);
                    intent.putExtra("extra_title",params.name);
                    intent.putExtra("extra_page_type", 7);
                    intent.putExtra("extra_res_id", params.resId);
                    ActivityLauncher.start(AppGlobals.getContext(), intent);
                } else if ("intent.template.detail".equals(action)) {
                    //制作模版详情
                    DiyMakeActivity.startWithTemplates(AppGlobals.getContext(),params.resId, 1, true,
                            null,"","",
                            7);
                }else if ("intent.coolalbum.detail".equals(action)) {
                    //酷图详情
                    DiyCoolAlbumActivity.start(AppGlobals.getContext(),params.resId);
                }else if ("intent.qqwechat.wallpaper.detail".equals(action)) {
                    //QQ微信动态壁纸多图详情
                    Intent intent=new Intent();
                    intent.setClass(AppGlobals.getContext(), QQWechatWallpaperMultiDetailActivity.class);
                    intent.putExtra("resId",params.resId);
                    ActivityLauncher.start(AppGlobals.getContext(), intent);
                } else if ("intent.particle.effect.detail".equals(action)) {
                    //粒子特性详情页
                    EffectDetailsActivity.start(AppGlobals.getContext(), String.valueOf(params.resId));
                } else if ("intent.qqwechat.wallpaper.collection.id".equals(action)) {
                    //QQ微信壁纸专辑
                    Intent intent=new Intent();
                    intent.setClass(AppGlobals.getContext(), QQWechatWallpaperCommonListActivity.class);
                    intent.putExtra("extra_title",params.name);
                    intent.putExtra("extra_page_type", 7);
                    intent.putExtra("extra_res_id", params.resId);
                    ActivityLauncher.start(AppGlobals.getContext(), intent);
                } else if ("intent.template.works.collection".equals(action)) {
                    TemplateWorksCollectionActivity.start(AppGlobals.getContext(),params.resId);
                }
            }
        }
        return processed;
    }

    /**
     * Handles the four keys registered in onCreate and ignores any other key. Download-finished
     * events refresh the new-item count, while the tab events and the coin-cleared dialog are
     * delegated to their own methods.
     */
    @Override public void dealEvent(String key, Bundle data) {

        if ("event_download_task_finished".equals(key)) {
            if (homeHelper != null) {
                homeHelper.loadNewCount(AppGlobals.getContext());
            }
        } else if ("event_jump_tab".equals(key)) {
            jumpToTab(data);
        } else if ("event_start_main_and_jump_to_tab".equals(key)) {
            startMainAndJumpToTab(data);
        } else if ("event_show_gold_coin_cleared_tip_dialog".equals(key)) {
            showGoldCoinClearedDialog();
        }
    }

    /**
     * Maps an external tab index, ordered 0 video, 1 wallpaper, 2 DIY, 3 mine, 4 earn coin, onto a
     * position in the tab arrays of the current layout. It then switches to that tab and selects a
     * sub page 600 ms later. A bundle without "index" reads as 0, which is video.
     */
    private void jumpToTab(Bundle data) {
        int index1 = data.getInt("index");
        // For the default package, 0 and 1 swap because miTabLayoutIds puts wallpaper first:
        // incoming 0 becomes 1, which is the video layout. 2 and 3 already line up with DIY and
        // mine, and 4 falls outside the four-entry array.
        if (ChannelInfo.isDefaultPackage(AppGlobals.getContext())) {
            if (index1 == 0) {
                index1 = 1;
            } else if (1 == index1) {
                index1 = 0;
            }
        } else {
            // Non-default package: 1 becomes 3 (wallpaper), 2 becomes 1 (DIY), 3 becomes 4 (mine)
            // and 4 becomes 2 (earn coin); 0 (video) is unchanged.
            if (1 == index1) {
                index1 = 3;
            } else if (2 == index1) {
                index1 = 1;
            } else if (3 == index1) {
                index1 = 4;
            } else if (4 == index1) {
                index1 = 2;
            }
        }
        final int index = index1;
        // -1 means no sub page was requested; the delayed task then only looks up the fragment.
        final int subIndex = data.getInt("sub-index", -1);
        // Negative or too-large indices are dropped without any feedback, for example 4 under the
        // default package, where the array has four entries.
        if (index >= 0 && index < (ChannelInfo.isDefaultPackage(AppGlobals.getContext()) ?
                miTabLayoutIds.length : tabLayoutIds.length)) {
            switchTab(ChannelInfo.isDefaultPackage(AppGlobals.getContext()) ?
                    miTabLayoutIds[index] : tabLayoutIds[index]);

            // switchTab's commit is asynchronous, so a newly added fragment may not be findable by
            // tag straight away; the lookup therefore runs 600 ms later. Only the video and
            // wallpaper fragments accept a sub index, and other tabs ignore it.
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                            ChannelInfo.isDefaultPackage(AppGlobals.getContext()) ?
                                    miTabFragmentTags[index] : tabFragmentTags[index]);
                    if (fragment != null && fragment instanceof MainVideoFragment) {
                        if (subIndex != -1) {
                            ((MainVideoFragment) fragment).setCurrentPage(subIndex);
                        }
                    }
                    if (fragment != null && fragment instanceof MainWallpaperFragment) {
                        if (subIndex != -1) {
                            ((MainWallpaperFragment) fragment).selectTab(subIndex);
                        }
                    }
                }
            }, 600);
        }
    }

    /**
     * Turns the caller's bundle into an intent.jump.to.tab action event with an empty JSON object
     * as data, then starts this activity with it. handleActionEvent on the receiving instance
     * sends it to jumpToTab with the bundle's own index and sub-index, as long as
     * parseActionParams returns params for "{}".
     */
    private void startMainAndJumpToTab(Bundle data) {
        data.putString("action", "intent.jump.to.tab");
        data.putString("data", new JSONObject().toString());
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(EXTRA_ACTION_EVENT, data);
        ActivityLauncher.start(this, intent);
    }

    @Override public void onResultCount(int currentCount, int totalCount) {
        // Keeps the larger of the stored maximum and the new total: with maxProgress 10, a total
        // of 7 leaves 10 and a total of 12 sets 12. The current count is saved in every case.
        maxProgress = (maxProgress >= totalCount) ? maxProgress : totalCount;
        AppPreferences.getInstance()
                .setRecordDownloadedCount(currentCount);
    }

    @Override public void onResultItem(AccessFlags item) {

    }

    /**
     * Forced upgrades skip the gate and always reach the dialog. For other upgrades,
     * StatsTracker.isWithin with 86400000 ms decides, and the time is marked only when the dialog
     * is about to be shown.
     */
    @Override public void onResultData(UpgradeInfo data) {
        // 非强制更新一天内只提示一次
        if (!data.isForced) {
            boolean dropped = StatsTracker.isWithin(86400000L, TimeGateKeys
                    .UPGRADE_DIALOG);
            if (dropped) {
                return;
            } else {
                StatsTracker.mark(TimeGateKeys.UPGRADE_DIALOG);
            }
        }
        // updateDialog is set in onCreate and cleared in onDestroy, so a result that arrives after
        // destruction is dropped.
        if (updateDialog != null) {
            updateDialog.setUpgrade(data);
            updateDialog.show();
        }
    }

    /**
     * Undoes onCreate's setup: it closes the dialogs and hint popup, sends the paired page-end
     * events and clears mainVisible. It then unregisters the four bus keys and the connectivity
     * receiver, all before super.onDestroy.
     */
    @Override protected void onDestroy() {
        if (updateDialog != null) {
            updateDialog.dismissDialog();
            updateDialog = null;
        }
        if (goldCoinClearedDialog != null && goldCoinClearedDialog.isShowing()) {
            try {
                goldCoinClearedDialog.dismiss();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        dismissHintPopup();
        if (!skipCv) {
            CvAnalysis.submitPageEndEvent(this, 98030015);
            CvAnalysis.submitPageEndEvent(this, 98030016);
        }
        mainVisible = false;
        // When NetworkUtils' device check is true, a static field of a vendor emergency-mode
        // manager is repointed at the application context; see clearEmergencyContext.
        if (NetworkUtils.isSamsungDevice()) {
            clearEmergencyContext(getApplicationContext());
        }
        EventBus.getInstance().unregister("event_show_gold_coin_cleared_tip_dialog", this);
        EventBus.getInstance().unregister("event_download_task_finished", this);
        EventBus.getInstance().unregister("event_jump_tab", this);
        EventBus.getInstance().unregister("event_start_main_and_jump_to_tab", this);

        unregisterConnectivityReceiver(this);
        super.onDestroy();
    }

    /**
     * Uses ReflectHelper to read the static sInstance of that manager class and to set its
     * mContext field to the given context. Any failure, including the class not existing on the
     * device, is logged, and onDestroy continues.
     */
    private void clearEmergencyContext(Context context) {
        try {
            Object instance = ReflectHelper.forName("com.samsung.android.emergencymode"
                    + ".SemEmergencyManager").field("sInstance").get();
            ReflectHelper.wrap(instance).set("mContext", context);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void registerConnectivityReceiver(Context context) {
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            context.registerReceiver(connectivityReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Must receive the same context that was used for registration. Clearing the field allows a
     * later register call to register a new receiver.
     */
    public void unregisterConnectivityReceiver(Context context) {
        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }
    private class ConnectivityReceiver extends BroadcastReceiver {
        /**
         * Each broadcast that finds an active, connected network starts an automatic login attempt
         * on the background executor, and the result is only logged. Broadcasts without a
         * connection do nothing.
         */
        @Override public void onReceive(Context context, Intent intent) {
            if (isNetworkConnected(context)) {
                AsyncExecutor.execute(new Runnable() {
                    @Override public void run() {
                        Log.d("debug_tag","MainActivity autoLoginOnBackGround:"
                                + LoginHelper.tryAutoLogin(MainActivity.this));
                    }
                });
            }
        }

        /**
         * Returns false when the service is missing, no network is active, the active network is
         * not connected, or the lookup throws.
         */
        private boolean isNetworkConnected(Context context) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    return (networkInfo != null && networkInfo.isConnected());
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            return false;
        }

    }

    /**
     * initTabs registers this listener only on the five tab layouts, so the view id is always one
     * of switchTab's cases.
     */
    @Override public void onClick(View v) {
        switchTab(v.getId());
    }

    /**
     * Returns every tab to its unselected look and hides the treasure box. switchTab calls this
     * first and then highlights the chosen tab. The earn-coin tab has no selected look, so its
     * icon and gold text are the same in both states.
     */
    private void resetTabIcons() {
        tabVideoImageView.setImageResource(R.drawable.main_video_normal);
        tabWallpaperImageView.setImageResource(R.drawable.main_wallpaper_normal);
        tabEarnCoinImageView.setImageResource(R.drawable.main_earn_coin);
        tabDiyImageView.setImageResource(R.drawable.main_diy_normal);
        tabMineImageView.setImageResource(R.drawable.main_mine_normal);

        tabVideoText.setTextColor(AppGlobals.getResources()
                .getColor(R.color.main_tab_normal_color));
        tabWallpaperText.setTextColor(AppGlobals.getResources()
                .getColor(R.color.main_tab_normal_color));
        tabEarnCoinText.setTextColor(AppGlobals.getResources().getColor(R.color.main_tab_gold_color));
        tabDiyText.setTextColor(AppGlobals.getResources().getColor(R.color.main_tab_normal_color));
        tabMineText.setTextColor(AppGlobals.getResources()
                .getColor(R.color.main_tab_normal_color));
        treasureBoxView.setVisibility(View.GONE);
    }

    /**
     * Highlights the tab for the given layout id and shows its fragment in
     * main_fragment_container, hiding all the others. Fragments are found by tag and created on a
     * tab's first visit. Returns false only when building or committing the transaction throws,
     * and by then the icons have already been changed.
     */
    private boolean switchTab(int id) {
        String tag = null;
        Fragment fragment = null;
        // The meaning is inverted: true means the fragment already exists and only needs show().
        // Each case sets it false after creating a new fragment, which makes the transaction add
        // that fragment under its tag.
        boolean needAdd = true;
        // A tab added by an earlier switch whose commit has not run yet is found by its tag.
        getSupportFragmentManager().executePendingTransactions();
        resetTabIcons();

        // For the default package, the top bar and search icon are made visible again on every
        // switch, because the mine and DIY cases hide them.
        if (ChannelInfo.isDefaultPackage(this)) {
            navTopLayout.setVisibility(View.VISIBLE);
            topIvSearch.setVisibility(View.VISIBLE);
        }
        switch (id) {
            case R.id.main_tab_mine_layout:
                Analytics.onEventWithLabel(getApplicationContext(), 30000015,
                        getString(R.string.main_tab_click_mine));
                navTopLayout.setVisibility(View.GONE);
                tabMineImageView.setImageResource(R.drawable.main_mine_selected);
                tabMineText.setTextColor(AppGlobals.getResources().getColor(R.color.black));
                tag = MY_FRAGMENT_TAG;
                fragment = getSupportFragmentManager().findFragmentByTag(MY_FRAGMENT_TAG);
                if (fragment == null) {
                    fragment = new MainMyFragment();
                    needAdd = false;
                }
                treasureBoxView.setVisibility(View.VISIBLE, R.string.timing_treasure_box_mine_tab_click);
                break;
            case R.id.main_tab_diy_layout:
                // INVISIBLE rather than GONE keeps the search icon's space in the top bar.
                topIvSearch.setVisibility(View.INVISIBLE);
                // Opening DIY while the hint popup is up closes the popup and records it as shown,
                // which stops showHintPopup from ever showing it again.
                if (diyHintPopup != null && diyHintPopup.isShowing()) {
                    dismissHintPopup();
                    AppPreferences.getInstance().setMainActivityHintPopupShown(true);
                }
                // 切换到制作 Fragment
                Analytics.onEventWithLabel(getApplicationContext(), 30000015,
                        getString(R.string.main_tab_click_diy));
                Analytics.onEvent(getApplicationContext(), 30000110);
                tabDiyImageView.setImageResource(R.drawable.main_diy_selected);
                tabDiyText.setTextColor(AppGlobals.getResources().getColor(R.color.black));
                tag = DIY_FRAGMENT_TAG;
                fragment = getSupportFragmentManager().findFragmentByTag(DIY_FRAGMENT_TAG);
                if (fragment == null) {
                    fragment = new MainDiyFragment();
                    needAdd = false;
                }
                treasureBoxView.setVisibility(View.VISIBLE, R.string.timing_treasure_box_diy_tab_click);
                break;
            case R.id.main_tab_earn_coin_layout:
                Analytics.onEventWithLabel(getApplicationContext(), 30000015,
                        getString(R.string.main_tab_click_earn_coin));
                tag = EARN_COIN_FRAGMENT_TAG;
                fragment = getSupportFragmentManager().findFragmentByTag(EARN_COIN_FRAGMENT_TAG);
                if (fragment == null) {
                    fragment = new MainEarnCoinFragment();
                    needAdd = false;
                }
                treasureBoxView.setVisibility(View.VISIBLE, R.string.timing_treasure_box_earn_tab_click);
                break;
            // The video case leaves the treasure box hidden, unlike the other tabs.
            case R.id.main_tab_video_layout:
                Analytics.onEventWithLabel(getApplicationContext(), 30000015,
                        getString(R.string.main_tab_click_video));
                tabVideoImageView.setImageResource(R.drawable.main_video_selected);
                tabVideoText.setTextColor(AppGlobals.getResources().getColor(R.color.black));
                tag = MAIN_FRAGMENT_TAG;
                fragment = getSupportFragmentManager().findFragmentByTag(MAIN_FRAGMENT_TAG);
                if (fragment == null) {
                    fragment = new MainVideoFragment();
                    ((MainVideoFragment) fragment).setRecordListener(homeHelper);
                    needAdd = false;
                }
                // On each switch to this tab, the feed is refreshed when the video fragment's
                // current page is 1. The cast assumes that the fragment stored under
                // MAIN_FRAGMENT_TAG is a MainVideoFragment.
                if (((MainVideoFragment) fragment).getCurrentPage() == 1) {
                    ((MainVideoFragment) fragment).refreshFlFeed();
                }
                break;
            case R.id.main_tab_wallpaper_layout:
                Analytics.onEventWithLabel(getApplicationContext(), 30000015,
                        getString(R.string.main_tab_click_wallpaper));
                tabWallpaperImageView.setImageResource(R.drawable.main_wallpaper_selected);
                tabWallpaperText.setTextColor(AppGlobals.getResources()
                        .getColor(R.color.black));
                tag = WALLPAPER_FRAGMENT_TAG;
                fragment = getSupportFragmentManager().findFragmentByTag(WALLPAPER_FRAGMENT_TAG);
                if (fragment == null) {
                    fragment = new MainWallpaperFragment();
                    needAdd = false;
                }
                treasureBoxView.setVisibility(View.VISIBLE, R.string.timing_treasure_box_wallpaper_tab_click);
                break;
            default:
                break;
        }
        // commit throws IllegalStateException once the activity has saved its state. That
        // exception, or any other here, makes switchTab return false instead of crashing.
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            hideAllFragments(transaction);
            if (!needAdd) {
                transaction.add(R.id.main_fragment_container, fragment, tag);
            } else {
                transaction.show(fragment);
            }
            transaction.commit();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Hides every tag that currently has a fragment (switchTab has run the pending adds).
     * Tags whose tab was never opened, or are absent from the layout, are skipped by the null checks.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        Fragment mainFragment = getSupportFragmentManager().findFragmentByTag(MAIN_FRAGMENT_TAG);
        Fragment wallpaperFragment = getSupportFragmentManager().findFragmentByTag(WALLPAPER_FRAGMENT_TAG);
        Fragment diyFragment = getSupportFragmentManager().findFragmentByTag(DIY_FRAGMENT_TAG);
        Fragment myFragment = getSupportFragmentManager().findFragmentByTag(MY_FRAGMENT_TAG);
        Fragment earnCoinFragment = getSupportFragmentManager().findFragmentByTag(EARN_COIN_FRAGMENT_TAG);
        if (mainFragment != null) transaction.hide(mainFragment);
        if (wallpaperFragment != null) transaction.hide(wallpaperFragment);
        if (diyFragment != null) transaction.hide(diyFragment);
        if (myFragment != null) transaction.hide(myFragment);
        if (earnCoinFragment != null) transaction.hide(earnCoinFragment);
    }


    /** Age in years from a birthday stored as "yyyy-MM-dd" (or starting with the year); 0 if unknown. */
    private static int ageOf(String birthday) {
        // The string is trimmed and its first four characters are parsed as the year: for a year
        // ten below the current one, the result is 10. A null value, a string shorter than four
        // characters or a non-numeric prefix throws and yields 0. Month and day are ignored, so
        // the result is a plain difference of calendar years.
        try {
            int year = Integer.parseInt(birthday.trim().substring(0, 4));
            return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - year;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying the earn-coin fragment's task request code are passed on, and only
        // when that fragment exists. Other request codes stop at the superclass.
        if (MainEarnCoinFragment.coinTaskRequestCode == requestCode) {
            Fragment earnCoinFragment = getSupportFragmentManager().findFragmentByTag(EARN_COIN_FRAGMENT_TAG);
            if (earnCoinFragment != null) {
                earnCoinFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Each time the window gains focus while the user info view is hidden, the DIY hint is
     * offered, anchored to the DIY tab icon. showHintPopup itself keeps it from being created more
     * than once.
     */
    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && userInfoCollectionView != null
                && userInfoCollectionView.getVisibility() != View.VISIBLE) {
            showHintPopup(tabDiyImageView);
        }
    }

    private void showHintPopup(View view) {
        // Shown only when no popup has been created in this instance and the preference says it
        // was never shown. switchTab sets that preference when DIY is opened while the popup is
        // up.
        if (diyHintPopup == null && !AppPreferences.getInstance().hasShownMainActivityHintPopup()) {
            String popupText = AppGlobals.getResources().getString(R.string.main_activity_hint);
            try {
                // Tapping the hint clicks the DIY tab, and switchTab then dismisses the popup and
                // records it as shown. Any Throwable from PopupHelper is logged, so focus handling
                // continues.
                diyHintPopup = PopupHelper.showHint(MainActivity.this, view, popupText, 0, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (tabDiyLayout != null) {
                            tabDiyLayout.performClick();
                        }
                    }
                });
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }
        }
    }

    private void dismissHintPopup() {
        if (diyHintPopup != null && diyHintPopup.isShowing()) {
            diyHintPopup.dismiss();
        }
    }

    /**
     * Runs only when the preference flag asks for a playlist refresh. Videos load on the
     * background executor; afterwards, on the main thread, the flag is cleared and PlaylistHelper
     * is marked for refresh. If loadVideos throws, the main-thread step is never posted, so the
     * flag stays set and the next onCreate tries again.
     */
    private void initAppData() {
        if (AppPreferences.with(AppGlobals.getAppContext()).isPlaylistRefreshNeeded()) {
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    new WallpaperListPresenter(null).loadVideos();
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            AppPreferences.with(AppGlobals.getAppContext())
                                    .setPlaylistRefreshNeeded(false);
                            PlaylistHelper.setNeedRefresh(true);
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds the dialog once and reuses it for later events. The group number comes from the JSON
     * of the VPBaseConfiguration config; a missing config, an empty value or a JSON error keeps
     * the built-in fallback string.
     */
    private void showGoldCoinClearedDialog() {
        if (goldCoinClearedDialog == null) {
            String coinGroupNumber = "123456789";
            DownloadManager2.Config config = DownloadManager2.getInstance().getConfig("VPBaseConfiguration");
            if (config != null) {
                try {
                    JSONObject jsonObject = new JSONObject(config.json);
                    String groupNumber = jsonObject.optString("invite_friends_qq_group_number");
                    coinGroupNumber = TextUtils.isEmpty(groupNumber) ? "123456789" : groupNumber;
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            String rule = AppGlobals.getResources().getString(R.string.coin_clear_dialog_content);
            // The resource string is formatted with the group number as its argument, and the
            // result is rendered as HTML in the content view.
            String tips = String.format(rule, coinGroupNumber);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View messageView = View.inflate(this, R.layout.dialog_gold_coin_cleared, null);
            TextView tvContent = (TextView) messageView.findViewById(R.id.tv_rule_content);
            tvContent.setText(Html.fromHtml(tips));
            final Button knowBtn = (Button) messageView.findViewById(R.id.bt_i_known);
            knowBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // Uses the field rather than a local variable. This works because create()
                    // assigns the field before any click can happen.
                    goldCoinClearedDialog.dismiss();
                }
            });

            builder.setCancelable(true);
            builder.setView(messageView);
            goldCoinClearedDialog = builder.create();
        }

        try {
            goldCoinClearedDialog.show();
            // The shown flag is stored per local uid and only after show() succeeds. A failing
            // show is logged and leaves the flag unchanged.
            AppPreferences.getInstance().setGoldCoinClearTipDialogShowed(LoginManager.getInstance().getLocalUid(AppGlobals.getContext()), true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only requestCode 2000 is handled, and only the first grant result is checked. An empty
        // result array counts as denied. The outcome is both posted on the bus and saved in
        // SettingsStore under the WRITE_CALENDAR permission name.
        if (requestCode == 2000) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isGranted", false);
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                bundle.putBoolean("isGranted", true);
            }
            EventBus.getInstance().post("event_calendar_permission_granted", bundle);
            SettingsStore.getInstance(AppGlobals.getContext()).getPreferences().edit().putBoolean(Manifest.permission.WRITE_CALENDAR,
                    (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)).apply();
        }
    }
}
