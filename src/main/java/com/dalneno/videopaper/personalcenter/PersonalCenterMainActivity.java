/*
 * Shows one user's profile with that user's videos in a pager under a tab strip. onCreate takes
 * the uid (defaulting to the logged-in user) and the back_to_main flag from the launch intent,
 * binds the views, builds the pages and wires the listeners. onResume then reloads the profile on
 * a background executor, and work that touches views is posted to mainHandler. On the user's own
 * profile there are three lists, public, private and praised, and bus events about a video's
 * status or a withdrawn praise move or drop entries among them until onDestroy unregisters.
 */
package com.dalneno.videopaper.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellano.account.login.model.AccountUser;
import com.vellano.account.login.AccountManager;
import com.dalneno.common.thread.BackgroundExecutor;
import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.base.BaseActivity;
import nordaria.event.EventBus;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.util.AccountUtils;
import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.corelib.util.StatusBarUtil;
import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.event.model.UserDetail;
import com.dalneno.videopaper.event.model.Wallpaper;
import com.dalneno.videopaper.widget.FollowScribeGuideViewPersonCenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PersonalCenterMainActivity extends BaseActivity implements EventListener {
    public static final String FOLLOWSTATEBROAD = "FOLLOWSTATEBROAD";
    public static boolean followStateChanged = false;
    @Bind({R.id.personal_center_appbarlayout})
    AppBarLayout appBarLayout;
    /**
     * Read from the fromSearch extra; when set and backToMain is not, exitPage hands the follow
     * state back to the caller with result code 2.
     */
    private boolean fromSearch;
    @Bind({R.id.back_btn})
    ImageView backBtn;
    /**
     * Sent back as the isFollow extra by exitPage when the page was opened from search.
     */
    boolean isFollow;
    @Bind({R.id.personal_center_follower_list_chat})
    TextView chatBtn;
    /**
     * Id of the profile shown; it is compared with the logged-in id to choose own-profile
     * behaviour and is passed to each video list view.
     */
    Long userId;
    @Bind({R.id.rl_edit_user_info})
    RelativeLayout editUserInfoLayout;
    /**
     * startChat reads the peer's nickname and avatar from it; when it is null, those two extras
     * are left out.
     */
    AccountUser accountInfo;
    @Bind({R.id.follow_scribe_guideview})
    FollowScribeGuideViewPersonCenter followScribeGuideview;
    @Bind({R.id.tv_follow_with_interest_count})
    TextView followWithInterestCount;
    @Bind({R.id.tv_follower_count})
    TextView followerCount;
    @Bind({R.id.personal_center_follow_with_interest})
    LinearLayout getPersonalCenterFollowWithInterest;
    /**
     * loadUserInfo treats a null value the same as followState 0.
     */
    UserDetail userInfo;
    /**
     * Only the public list exists on another user's profile; there the private and praise lists
     * stay null, which is why onEvent checks the profile and onStop checks for null first.
     */
    private PersonalCenterCommonVideoListView publicVideoList;
    private PersonalCenterCommonVideoListView privateVideoList;
    private PersonalCenterCommonVideoListView praiseVideoList;
    @Bind({R.id.personal_center_more_btn})
    ImageView moreBtn;
    @Bind({R.id.persoal_center_nestedscrollview})
    NestedScrollView nestedScrollView;
    @Bind({R.id.persoal_center_tab_home})
    EnhanceTabLayout persoalCenterVideoTab;
    @Bind({R.id.persoal_center_vp_view})
    ViewPager persoalCenterVideoViewPager;
    @Bind({R.id.personal_center_follower})
    LinearLayout personalCenterFollower;
    @Bind({R.id.personal_money_iv})
    ImageView personalMoneyIv;
    @Bind({R.id.personal_center_follower_list_subscribe_btn})
    TextView subscribeBtn;
    @Bind({R.id.personal_center_toolbar_split_line})
    ImageView toolbarSplitLine;
    @Bind({R.id.personal_center_toolbar_userinfo})
    LinearLayout toolbarUserinfoLayout;
    @Bind({R.id.user_icon})
    ImageView userIcon;
    @Bind({R.id.user_icon_small})
    ImageView userIconSmall;
    @Bind({R.id.personal_center_user_identifier})
    TextView userIdentifier;
    @Bind({R.id.personal_center_user_identifier_icon})
    ImageView userIdentifierIcon;
    @Bind({R.id.personal_center_user_identifier_layout})
    RelativeLayout userIdentifierLayout;
    @Bind({R.id.user_name})
    TextView userName;
    @Bind({R.id.user_name_small})
    TextView userNameSmall;
    @Bind({R.id.tv_user_net_address})
    TextView userNetAddress;
    @Bind({R.id.user_sex})
    ImageView userSex;
    @Bind({R.id.user_sign})
    TextView userSign;
    boolean isNeedRefresh = false;
    /**
     * Titles in page order. getPageTitle indexes this list by pager position, so it must stay in
     * step with pageViews entry for entry.
     */
    private List<String> tabTitles = new ArrayList();
    List<View> pageViews = new ArrayList();
    /**
     * Created while the activity is constructed on the main thread, so every runnable posted to it
     * runs on the UI thread.
     */
    Handler mainHandler = new Handler();
    /**
     * Set from the back_to_main extra; it decides the exit path in exitPage and whether the page
     * start and end analytics events are sent.
     */
    private boolean backToMain = false;
    String extraTag = null;
    private String pendingTag = null;
    String extraUrl = null;

    public static void launch(Context context, long uid) {
        launch(context, uid, false);
    }

    /**
     * The uid goes in as a long extra, and onCreate reads it back with the logged-in id as
     * default. With backToMain true, leaving the page restarts the main screen instead of
     * returning to the caller.
     */
    public static void launch(Context context, long uid, boolean backToMain) {
        Intent intent = new Intent(context, PersonalCenterMainActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("back_to_main", backToMain);
        IntentUtils.startActivity(context, intent);
    }

    /**
     * The logged-in id is read on each call, so the result follows a login made while the page is
     * open.
     */
    public static boolean isCurrentUser(Context context, long uid) {
        return uid == AccountManager.getInstance().getUserId(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This slide-in pair is mirrored by the slide-out pair set in finish.
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        setContentView(R.layout.activity_personal_center);
        // Must follow setContentView and come before initVideoTabs and bindListeners, which use
        // the bound view fields.
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT > 19 && getWindow().getDecorView() != null) {
            StatusBarUtil.with(this).setView(getWindow().getDecorView()).setTransparent(true).apply();
        }
        Intent intent = getIntent();
        if (intent != null) {
            // getLongExtra falls back to the logged-in id, so a launch without uid shows the
            // current user's own profile with three tabs.
            this.userId = Long.valueOf(intent.getLongExtra("uid", AccountManager.getInstance().getUserId(this)));
            this.fromSearch = intent.getBooleanExtra("fromSearch", false);
        } else {
            this.userId = Long.valueOf(AccountManager.getInstance().getUserId(this));
        }
        this.backToMain = intent.getBooleanExtra("back_to_main", false);
        // userId must be set before this call, since it decides whether one page or three are
        // built.
        initVideoTabs();
        bindListeners();
        AnalyticsReporter.onEvent(this, 11001001);
        if (this.backToMain) {
            CvAnalysis.submitPageStartEvent(this, 98030016);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Titles and pages are appended in the same order, so pager position n shows title n. The tabs
     * are added to the strip before the pager is linked and tab 0 is selected.
     */
    private void initVideoTabs() {
        if (isCurrentUser(this, this.userId.longValue())) {
            this.tabTitles.add(getString(R.string.personal_center_public_video_title));
            this.tabTitles.add(getString(R.string.personal_center_private_video_title));
            this.tabTitles.add(getString(R.string.personal_center_praise_video_title));
            this.publicVideoList = new PersonalCenterCommonVideoListView(this, this.userId, PersonalCenterCommonVideoListView.TYPE_PUBLIC_VIDEO_LIST);
            this.privateVideoList = new PersonalCenterCommonVideoListView(this, this.userId, PersonalCenterCommonVideoListView.TYPE_PRIVATE_VIDEO_LIST);
            this.praiseVideoList = new PersonalCenterCommonVideoListView(this, this.userId, PersonalCenterCommonVideoListView.TYPE_PRAISE_VIDEO_LIST);
            this.pageViews.add(this.publicVideoList);
            this.pageViews.add(this.privateVideoList);
            this.pageViews.add(this.praiseVideoList);
        } else {
            this.tabTitles.add(getString(R.string.personal_center_public_video_title));
            this.publicVideoList = new PersonalCenterCommonVideoListView(this, this.userId, PersonalCenterCommonVideoListView.TYPE_PUBLIC_VIDEO_LIST);
            this.pageViews.add(this.publicVideoList);
        }
        for (String tabTitle : this.tabTitles) {
            this.persoalCenterVideoTab.addTab(tabTitle);
        }
        ((PersonalCenterCommonVideoListView) this.pageViews.get(0)).loadVideos();
        VideoPagerAdapter adapter = new VideoPagerAdapter(this.pageViews);
        this.persoalCenterVideoViewPager.setAdapter(adapter);
        // This listener moves the inner TabLayout's selected tab in step with swipes of the pager.
        this.persoalCenterVideoViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.persoalCenterVideoTab.getTabLayout()));
        this.persoalCenterVideoTab.setupWithViewPager(this.persoalCenterVideoViewPager);
        this.persoalCenterVideoTab.selectTab(0);
        // The money icon is hidden in both branches. Another user's profile, which has a single
        // page, hides the tab strip, while the own profile hides the more button.
        if (isCurrentUser(this, this.userId.longValue())) {
            this.moreBtn.setVisibility(View.GONE);
            this.personalMoneyIv.setVisibility(View.GONE);
        } else {
            this.personalMoneyIv.setVisibility(View.GONE);
            this.persoalCenterVideoTab.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the edit area's space in the layout on another user's
        // profile.
        if (isCurrentUser(this, this.userId.longValue())) {
            this.editUserInfoLayout.setVisibility(View.VISIBLE);
        } else {
            this.editUserInfoLayout.setVisibility(View.INVISIBLE);
        }
        EventBus.getInstance().register("event_set_video_status", this);
        EventBus.getInstance().register("event_unupvote", this);
    }

    /**
     * Serves a fixed list of ready-made views. destroyItem only detaches a page, and
     * instantiateItem attaches the same object again, so each list view keeps its loaded videos
     * and state across swipes.
     */
    class VideoPagerAdapter extends PagerAdapter {
        private List<View> pages;

        public VideoPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return this.pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(this.pages.get(position));
            return this.pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(this.pages.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the outer tabTitles, so the titles list must be at least as long as the pages
            // list or this index fails.
            return PersonalCenterMainActivity.this.tabTitles.get(position);
        }
    }

    /**
     * Every call to finish also plays the reverse slide of the entry animation set in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    /**
     * Each listener holds the activity and calls back into it. The pager gets both
     * setOnPageChangeListener and addOnPageChangeListener; in the support ViewPager the set form
     * fills a separate single-listener slot, so the tab listener added in initVideoTabs stays
     * attached.
     */
    private void bindListeners() {
        this.backBtn.setOnClickListener(new PersonalCenterBackClickListener(this));
        this.userIcon.setOnClickListener(new PersonalInfoClickListener(this));
        this.personalCenterFollower.setOnClickListener(new FollowerListClickListener(this));
        this.getPersonalCenterFollowWithInterest.setOnClickListener(new FollowingListClickListener(this));
        this.personalMoneyIv.setOnClickListener(new RewardGoldClickListener(this));
        this.moreBtn.setOnClickListener(new MoreMenuClickListener(this));
        this.chatBtn.setOnClickListener(new ChatButtonClickListener(this));
        this.editUserInfoLayout.setOnClickListener(new AvatarClickListener(this));
        this.subscribeBtn.setOnClickListener(new RetryClickListener(this));
        this.persoalCenterVideoViewPager.setOnPageChangeListener(new PersonalCenterPageChangeListener(this));
        this.appBarLayout.addOnOffsetChangedListener(new PersonalCenterAppBarListener(this));
        this.nestedScrollView.setOnScrollChangeListener(new PersonalCenterScrollListener(this));
        this.appBarLayout.setOnTouchListener(new SwipeFinishTouchListener(this));
        this.persoalCenterVideoViewPager.addOnPageChangeListener(new PageChangeListener(this));
        this.userNetAddress.setOnClickListener(new WebUrlClickListener(this));
    }

    /**
     * When not logged in, this starts login. With no loaded profile or followState 0 it runs
     * FollowRunnable, otherwise FollowStatusRunnable. Any exception is printed and swallowed.
     */
    final void loadUserInfo() {
        try {
            if (!AccountManager.getInstance().isLogin()) {
                AccountUtils.login(this, new AccountUtils.AccountCallback(this));
            } else if (this.userInfo == null || this.userInfo.followState == 0) {
                BackgroundExecutor.execute(new FollowRunnable(this));
            } else {
                BackgroundExecutor.execute(new FollowStatusRunnable(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Keeps the own video lists in step when a video's status changes or a praise is withdrawn
    @Override
    public void onEvent(String eventName, Bundle bundle) {
        Wallpaper match;
        // Another user's profile has no private or praise list, so this own-profile check keeps
        // the lookups below off null fields.
        if (bundle != null && isCurrentUser(this, this.userId.longValue())) {
            if (eventName == "event_set_video_status") {
                long vid = bundle.getLong("videoId");
                int status = bundle.getInt("statusType");
                List<Wallpaper> privateList = this.privateVideoList.getVideoList();
                List<Wallpaper> publicList = this.publicVideoList.getVideoList();
                // Status 1 moves the video from private to public and status 6 does the reverse.
                // Status -1 removes it from whichever list holds it, looking in private first, and
                // any other code changes nothing. For example, statusType 6 with videoId 42 finds
                // id 42 in the public list, removes it there and adds it to private.
                switch (status) {
                    case 1:
                        Wallpaper madePublic = null;
                        Iterator<Wallpaper> it = privateList.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            Wallpaper video = it.next();
                            if (video.id == vid) {
                                madePublic = video;
                                break;
                            }
                        }
                        // Only the first video with that id is moved; an id found nowhere leaves
                        // both lists untouched.
                        if (madePublic != null) {
                            this.privateVideoList.removeVideo(madePublic);
                            this.publicVideoList.addVideo(madePublic);
                            return;
                        }
                        return;
                    case 6:
                        Wallpaper madePrivate = null;
                        Iterator<Wallpaper> it2 = publicList.iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                break;
                            }
                            Wallpaper video = it2.next();
                            if (video.id == vid) {
                                madePrivate = video;
                                break;
                            }
                        }
                        if (madePrivate != null) {
                            this.publicVideoList.removeVideo(madePrivate);
                            this.privateVideoList.addVideo(madePrivate);
                            return;
                        }
                        return;
                    default:
                        // Only the first match is dropped, and the public list is searched only
                        // when private held none, so an id present in both loses only its private
                        // entry.
                        if (status == -1) {
                            Iterator<Wallpaper> it3 = privateList.iterator();
                            while (true) {
                                if (!it3.hasNext()) {
                                    match = null;
                                    break;
                                } else {
                                    match = it3.next();
                                    if (match.id == vid) {
                                        break;
                                    }
                                }
                            }
                            if (match != null) {
                                this.privateVideoList.removeVideo(match);
                                return;
                            }
                            Iterator<Wallpaper> it4 = publicList.iterator();
                            while (true) {
                                if (!it4.hasNext()) {
                                    match = null;
                                    break;
                                } else {
                                    match = it4.next();
                                    if (match.id == vid) {
                                        break;
                                    }
                                }
                            }
                            if (match != null) {
                                this.publicVideoList.removeVideo(match);
                                return;
                            }
                            return;
                        }
                        return;
                }
            } else if (eventName == "event_unupvote") {
                // This event carries the id as a string, so each numeric id is turned into text
                // before comparing: id 42 matches "42" but not "042" or " 42".
                String videoid = bundle.getString("videoid");
                Wallpaper unpraised = null;
                Iterator<Wallpaper> it5 = this.praiseVideoList.getVideoList().iterator();
                while (true) {
                    if (!it5.hasNext()) {
                        break;
                    }
                    Wallpaper video = it5.next();
                    if ((video.id + "").equals(videoid)) {
                        unpraised = video;
                        break;
                    }
                }
                if (unpraised != null) {
                    this.praiseVideoList.removeVideo(unpraised);
                }
            }
        }
    }

    /**
     * Opens the private chat with this profile's user, whose chat account is in extraUrl. May be
     * called from a worker thread: the screen is started on the main thread.
     */
    final void startChat() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // extras as HxChatActivity reads them
                Intent intent = new Intent();
                intent.setClassName(PersonalCenterMainActivity.this, "com.dalneno.videopaper.chat.ui.HxChatActivity");
                // The own chat name is the logged-in user id written in decimal, so id 1001
                // becomes "1001".
                intent.putExtra("chatusername", String.valueOf(AccountManager.getInstance().getUserId(PersonalCenterMainActivity.this)));
                intent.putExtra("yourusername", extraUrl);
                AccountUser me = AccountManager.getInstance().getCurrentUser();
                intent.putExtra("myself_avatar", me == null ? "" : me.avatarUrl);
                if (accountInfo != null) {
                    intent.putExtra("realnickname", accountInfo.nickName);
                    intent.putExtra("yourself_avatar", accountInfo.avatarUrl);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Each call queues a new LoadUserRunnable on the background executor; because onResume calls
     * it, every return to the page queues another load.
     */
    final void refreshData() {
        BackgroundExecutor.execute(new LoadUserRunnable(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister("event_set_video_status", this);
        EventBus.getInstance().unregister("event_unupvote", this);
        if (this.backToMain) {
            CvAnalysis.submitPageEndEvent(this, 98030016);
        }
    }

    /**
     * These three methods only post a runnable to mainHandler, so a worker thread may call them;
     * the view updates run later on the UI thread, in the order they were posted.
     */
    final void refreshFollowerCount() {
        this.mainHandler.post(new RefreshUserInfoRunnable(this));
    }

    final void refreshFollowState() {
        this.mainHandler.post(new UserIdentifierRunnable(this));
    }

    final void refreshUserInfoViews() {
        this.mainHandler.post(new UserNetAddressRunnable(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen started with request code 0 that returns result 1 closes this page as
        // well.
        if (requestCode == 0 && resultCode == 1) {
            finish();
        }
    }

    /**
     * backToMain is checked first, so a back-to-main launch that also came from search restarts
     * the main screen and returns no result. The search path hands isFollow and uid back with
     * result code 2 before finishing.
     */
    final void exitPage() {
        if (this.backToMain) {
            finish();
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("hasShowAd", true);
            intent.putExtra("extra_skip_cv", true);
            IntentUtils.startActivity(this, intent);
        } else if (this.fromSearch) {
            Intent resultData = new Intent();
            resultData.putExtra("isFollow", this.isFollow);
            resultData.putExtra("uid", this.userId);
            setResult(2, resultData);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through exitPage instead of the default, so the system back key also gets the
        // main-screen restart and the search result.
        exitPage();
    }

    /**
     * Each list that exists resets its scroll before the page stops; the null checks cover the
     * lists that are only built on the own profile, and super.onStop runs last.
     */
    @Override
    protected void onStop() {
        if (this.publicVideoList != null) {
            this.publicVideoList.resetScroll();
        }
        if (this.privateVideoList != null) {
            this.privateVideoList.resetScroll();
        }
        if (this.praiseVideoList != null) {
            this.praiseVideoList.resetScroll();
        }
        super.onStop();
    }
}
