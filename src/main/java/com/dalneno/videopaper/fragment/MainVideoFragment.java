/*
 * Hosts the home video screen: a ViewPager of child fragments with a matching TabLayout, plus
 * search, record, message-center, settings and get-VIP buttons. The fragments list is the shared
 * state. setupTabs fills it with the normal tabs, and switchTeenagersMode replaces it with one
 * teenagers tab. Both then call setupViewPager, which rebuilds the tabs, the adapter and the tab
 * margins. Login and teenagers-mode events arrive through the EventBus registrations made in
 * onCreateView; a login change is only flagged and is forwarded to every tab on the next onResume.
 * Work done on TaskExecutor posts back through the handler or AppGlobals.runOnMainThread before it
 * changes views or tabs.
 */
package com.dalneno.videopaper.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.teenagers.TeenagersMainActivity;
import com.dalneno.teenagers.TeenagersManager;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.MainPageAdapter;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.follow.FollowsFragment;
import com.dalneno.videopaper.goldcoin.GoldCoinConfig;
import com.dalneno.videopaper.goldcoin.GoldCoinWelfareCenterActivity;
import com.dalneno.videopaper.message.MessageCenterActivity;
import com.dalneno.videopaper.search.SearchMainActivity;
import com.dalneno.videopaper.util.TabLayoutHelper;
import com.dalneno.videopaper.widget.FastSettingDialog;

import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.common.DisplayUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.event.EventBus;
import nordaria.event.EventListener;
import nordaria.presenter3.HomePresenter;
import nordaria.log.ErrorLogger;
import nordaria.session.LoginHelper;
import nordaria.social.SocialApi;

import java.util.ArrayList;
import java.util.List;

public class MainVideoFragment extends BaseFragment implements EventListener {
    @Bind(R.id.container_toolbar_navigation)
    RelativeLayout containerToolbarNavigation;
    @Bind(R.id.tv_toolbar_nav_badge)
    TextView tvToolbarNavBadge;
    @Bind(R.id.tab_home)
    TabLayout mTabLayout;
    @Bind(R.id.view_paper_main_video)
    ViewPager mViewPager;
    @Bind(R.id.drawer_content)
    CoordinatorLayout mDrawerContent;
    @Bind(R.id.main_activity_tools_search)
    LinearLayout searchLayout;
    @Bind(R.id.ic_video_record)
    LinearLayout recordLayout;
    @Bind(R.id.iv_float_btn_open_setting)
    View ivSettingBtn;
    @Bind(R.id.iv_float_btn_get_vip)
    View ivGetVipBtn;
    /**
     * These references point at the instances from the latest setupTabs or switchTeenagersMode
     * call; each rebuild replaces them with new objects.
     */
    private FLFeedFragment flFeedFragment;
    private RecommendFragment recommendFragment;
    private VideoNewestFragment newestFragment;
    private VideoTopicFragment topicFragment;
    private KuaiShouFragment kuaishouFragment;
    private TeenagersFragment teenagersFragment;
    private FoundFragment foundFragment;
    private FollowsFragment followsFragment;
    private CommonWebViewFragment ringsFragment;
    private MainPageAdapter pagerAdapter;
    /**
     * Stays null until setRecordListener is called; until then the record button does nothing.
     */
    private HomePresenter recordListener;
    private FastSettingDialog settingDialog;
    /**
     * Created with the looper of the thread that constructs the fragment; refreshNavBadge posts
     * its result here so the badge is updated on that thread.
     */
    private Handler handler = new Handler();
    /**
     * List order is the page and tab order, so onPageChanged, onTabReselected and setCurrentPage
     * index it directly by position.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Index of the selected tab. It starts at 1, the recommend tab in setupTabs order, and
     * setupViewPager resets it to 1, or to 0 when only the teenagers tab is shown, on every rebuild.
     */
    private int currentPage = 1;
    /**
     * Set by the login-change event and cleared by syncLoginState once the change has been
     * forwarded.
     */
    private boolean loginChangePending = false;
    /**
     * The last arguments given to setupTabs, kept so that leaving teenagers mode rebuilds the tabs
     * with the same values.
     */
    private boolean defaultFollowTab = false;
    private boolean defaultRecommendTab = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_video_fragment,null);
        // Binding must come before initViews, which uses the bound pager, tabs and buttons.
        ButterKnife.bind(this,view);
        // Each registration here is matched by an unregister in onDestroyView, so events stop once
        // the views are gone.
        EventBus.getInstance().register("event_login_state_change",this);
        EventBus.getInstance().register("event_teenagers_mode_change",this);
        EventBus.getInstance().register("event_enter_teenagers_mode",this);
        initViews(view);
        // Runs after initViews because it may call switchTeenagersMode, which needs the pager and
        // tabs to exist.
        initAutoLogin();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Delivers a login change that arrived while the fragment was not resumed, then checks
        // again for unread messages.
        syncLoginState();
        refreshNavBadge();
    }

    @Override
    public void onDestroyView() {
        EventBus.getInstance().unregister("event_login_state_change",this);
        EventBus.getInstance().unregister("event_teenagers_mode_change",this);
        EventBus.getInstance().unregister("event_enter_teenagers_mode",this);
        super.onDestroyView();
    }

    /**
     * The index is relative to the current fragments list, so in teenagers mode it can only be 0.
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Forwards only while flFeedFragment is non-null.
     */
    public void refreshFlFeed() {
        if(flFeedFragment != null) {
            flFeedFragment.syncLoginState();
        }
    }

    public void setRecordListener(HomePresenter l) {
        recordListener = l;
    }

    /**
     * Sends at most one notice per flagged change. Example: a login event sets loginChangePending;
     * on the next resume each tab gets onAction(2,"login") and the flag is cleared, so a second
     * resume sends nothing. With no pending flag neither branch does anything.
     */
    private void syncLoginState() {
        if(LoginManager.getInstance().hasUserInfo()) {
            if(loginChangePending) {
                for(BaseFragment f : fragments) {
                    f.onAction(2,"login");
                }
                loginChangePending = false;
            }
        } else {
            if(loginChangePending) {
                for(BaseFragment f : fragments) {
                    f.onAction(2,"logout");
                }
                loginChangePending = false;
            }
        }
    }

    private void initViews(View view) {
        // Runs before the page-change listener is added, so the first page selection made by
        // setupViewPager triggers no analytics event and no onPageChanged call.
        setupTabs(defaultFollowTab,defaultRecommendTab);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                onPageChanged(position);
                currentPage = position;
                // The cases follow the setupTabs order (follow, recommend, newest, found, topic);
                // positions 5 and above send no event.
                switch (position) {
                    case 0:
                        Analytics.onEvent(AppGlobals.getContext(), 32800001,R.string.main_video_tab_click_follow);
                        break;
                    case 1:
                        Analytics.onEvent(AppGlobals.getContext(), 32800001,R.string.main_video_tab_click_recommend);
                        break;
                    case 2:
                        Analytics.onEvent(AppGlobals.getContext(), 32800001,R.string.main_video_tab_click_newest);
                        break;
                    case 3:
                        Analytics.onEvent(AppGlobals.getContext(), 32800001,R.string.main_video_tab_click_found);
                        break;
                    case 4:
                        Analytics.onEvent(AppGlobals.getContext(), 32800001,R.string.main_video_tab_click_topic);
                        break;
                }
            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the tab that is already selected sends onAction(1,null) to the fragment
                // at that position, which depends on tabs and list sharing one order.
                int current = tab.getPosition();
                BaseFragment bf = fragments.get(current);
                bf.onAction(1,null);
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(AppGlobals.getContext(), 32800002);
                SearchMainActivity.start(getActivity());
            }
        });

        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(recordListener != null) {
                    // The second argument is passed as the constant 1 on every tap.
                    recordListener.startVideoMaker(AppGlobals.getAppContext(),1);
                }
            }
        });

        containerToolbarNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMessageCenter();
            }
        });

        initSettingDialog();
        initGetVipButton();
    }

    private void initSettingDialog() {
        // The dialog is created once per view. The button is hidden while the dialog shows and
        // restored on dismiss, and the isShowing check stops a second show from repeated taps.
        settingDialog = new FastSettingDialog(getActivity());
        ivSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!settingDialog.isShowing()) {
                    settingDialog.show();
                }
            }
        });
        settingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ivSettingBtn.setVisibility(View.INVISIBLE);
            }
        });
        settingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ivSettingBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initGetVipButton() {
        // The toggle is read once when the view is built; a later change to it does not alter the
        // button's visibility until the view is recreated.
        boolean getVipOpen = GoldCoinConfig.isToggleOn("toggle_free_vip_get_icon");
        ivGetVipBtn.setVisibility(getVipOpen ? View.VISIBLE : View.GONE);
        ivGetVipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login first, and the welfare center opens only from
                // showLoginSuccess.
                if(!LoginManager.getInstance().hasUserInfo()) {
                    LoginHelper.loginWithListener(AppGlobals.getContext(),new LoginHelper.LoginListener(AppGlobals.getContext()){
                        @Override
                        public void showLoginSuccess() {
                            super.showLoginSuccess();
                            GoldCoinWelfareCenterActivity.start(MainVideoFragment.this.getContext());
                        }
                    });
                } else {
                    GoldCoinWelfareCenterActivity.start(getContext());
                }
            }
        });
    }

    private void refreshNavBadge() {
        // The unread check runs on TaskExecutor; only the result is posted back to the handler to
        // change the badge.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean hasUnread = SocialApi.hasUnreadMessages(getActivity());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNavBadge(hasUnread);
                    }
                });
            }
        });
    }

    private void initAutoLogin() {
        // When there is no network and teenagers mode is stored as open, the single teenagers tab
        // is shown at once without waiting for the login attempt below.
        if(!NetworkUtils.isNetworkAvailable(getActivity()) && TeenagersManager.getInstance().isModeOpen(getActivity())) {
            switchTeenagersMode(true);
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The auto-login call runs inside this log statement, so it runs once whether or
                // not the log is shown, and the teenagers sync runs after it on the same
                // background task.
                Log.d("dev123","MainVideoFragment autoLoginOnBackGround:"+LoginHelper.tryAutoLogin(getActivity()));
                loginAndSyncTeenagers();
            }
        });
    }

    private void loginAndSyncTeenagers() {
        // Does nothing when no user is logged in. Otherwise the stored mode is set from whether
        // the account has an immaturity password, and the tabs switch only when that is true; a
        // false result leaves the current tabs as they are.
        if(LoginManager.getInstance().hasUserInfo()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final boolean isOpen = LoginManager.getInstance().hasImmaturityPassword(getActivity());
                    TeenagersManager.getInstance().setModeOpen(getActivity(),isOpen);
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isOpen) {
                                TeenagersManager.getInstance().resetSession();
                                switchTeenagersMode(true);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The tab set is the same whatever the flags are: follow, recommend, newest, found, topic and
     * kuaishou, plus rings when enabled, so six or seven tabs. The flags are only stored for later
     * rebuilds.
     */
    public void setupTabs(boolean follow,boolean recommend) {
        // New fragment instances are created on every call, and the previous ones are dropped from
        // the list.
        fragments.clear();
        defaultFollowTab = follow;
        defaultRecommendTab = recommend;

        followsFragment = new FollowsFragment();
        followsFragment.setTitle(getResources().getString(R.string.tab_video_follow));
        fragments.add(followsFragment);

        recommendFragment = new RecommendFragment();
        recommendFragment.setTitle(getResources().getString(R.string.tab_video_recommend));
        fragments.add(recommendFragment);

        newestFragment = new VideoNewestFragment();
        newestFragment.setTitle(getResources().getString(R.string.tab_video_newest));
        fragments.add(newestFragment);

        foundFragment = new FoundFragment();
        foundFragment.setTitle(getResources().getString(R.string.tab_video_found));
        fragments.add(foundFragment);

        topicFragment = new VideoTopicFragment();
        topicFragment.setTitle(getResources().getString(R.string.tab_video_topic));
        fragments.add(topicFragment);

        kuaishouFragment = new KuaiShouFragment();
        kuaishouFragment.setTitle(getResources().getString(R.string.tab_video_kuaishou));
        fragments.add(kuaishouFragment);

        if(AppPreferences.getInstance().isRingsEnabled()) {
            ringsFragment = new CommonWebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url","http://shortlink.example/7Zvaea");
            bundle.putInt("type",2);
            ringsFragment.setArguments(bundle);
            ringsFragment.setTitle(getResources().getString(R.string.tab_video_rings));
            fragments.add(ringsFragment);
        }

        // When the pager is not bound yet, only the list is filled. Otherwise the offscreen limit
        // of size minus one keeps every page alive, for example 6 for seven tabs.
        if(mViewPager != null) {
            mViewPager.setOffscreenPageLimit(fragments.size() - 1); // 屏幕外左右各缓冲多少个

            setupViewPager();
        }
    }

    /**
     * Opening replaces all tabs with one TeenagersFragment; closing rebuilds the normal tabs from
     * the stored flags. Unlike setupTabs, the opening branch does not check mViewPager for null.
     */
    private void switchTeenagersMode(boolean isOpen) {
        fragments.clear();
        if(isOpen) {
            teenagersFragment = new TeenagersFragment();
            teenagersFragment.setTitle(getResources().getString(R.string.mode_teenagers));
            fragments.add(teenagersFragment);

            mViewPager.setOffscreenPageLimit(1); // 屏幕外左右各缓冲多少个
            setupViewPager();
        } else {
            setupTabs(defaultFollowTab,defaultRecommendTab);
        }
    }

    private void enterTeenagersMode() {
        if(LoginManager.getInstance().hasUserInfo()) {
            startTeenagersActivity();
        } else {
            LoginHelper.loginWithListener(getActivity(),new LoginHelper.LoginListener(getActivity()){
                @Override
                public void onLoginResult(int resultCode,int finishType) {
                    super.onLoginResult(resultCode, finishType);
                    // Only result code 0 opens the teenagers activity; any other result does
                    // nothing beyond the superclass handling.
                    switch (resultCode) {
                        case 0:
                            startTeenagersActivity();
                            break;
                    }
                }
            });
        }
    }

    private void startTeenagersActivity() {
        Intent intent = new Intent(getActivity(),TeenagersMainActivity.class);
        ActivityLauncher.launch(getActivity(),intent);
    }

    private void showNavBadge(boolean show) {
        if(show) {
            tvToolbarNavBadge.setVisibility(View.VISIBLE);
        } else {
            tvToolbarNavBadge.setVisibility(View.GONE);
        }
    }

    public void onPageChanged(int selectPagePosition) {
        // currentPage is taken as the page being left, so this must be called before currentPage
        // changes. Any exception, such as an index outside the list, is reported, and the
        // remaining callback is skipped.
        try {
            //当前view
            Fragment lastF = fragments.get(currentPage);
            if(lastF != null) {
                ((BaseFragment) lastF).onPageEnd();
            }
            //返回的view
            Fragment currentF = fragments.get(selectPagePosition);
            if(currentF != null) {
                ((BaseFragment) currentF).onPageStart();
            }
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
    }

    private void setupViewPager() {
        // Starts recommendFragment before the tabs are rebuilt, only when it is in the list.
        currentPage = fragments.size() > 1 ? 1 : 0;
        if(fragments.contains(recommendFragment)) {
            recommendFragment.onPageStart();
        }
        // Old tabs are removed first so a rebuild does not add to the tabs of the previous list.
        mTabLayout.removeAllTabs();

        final int count = fragments.size();
        for(int i=0;i<count;i++) {
            BaseFragment fragment = fragments.get(i);
            mTabLayout.addTab(mTabLayout.newTab().setText(fragment.getTitle()));
        }

        // A new adapter over the current list is built on every rebuild, using the child fragment
        // manager.
        pagerAdapter = new MainPageAdapter(getChildFragmentManager(),fragments);
        mViewPager.setAdapter(pagerAdapter);

        mTabLayout.setupWithViewPager(mViewPager,true);

        // In teenagers mode there is one page, so index 0 is selected.
        setCurrentPage(currentPage);

        // Before the first layout the width is 0, so it is estimated as the screen width minus
        // 104dp. Example: a 1080px screen at 3x density gives 1080 - 312 = 768, and seven tabs
        // give 109px per tab.
        int tabLayoutTotalWidth = mTabLayout.getWidth();
        if(tabLayoutTotalWidth == 0) {
            tabLayoutTotalWidth = DisplayUtil.getScreenWidth(getActivity()) - DisplayUtil.dpToPx(getActivity(), 104.0F);
        }
        int tabWidth = tabLayoutTotalWidth / fragments.size();
        Paint paint = new Paint();
        paint.setTextSize(DisplayUtil.spToPx(getActivity(), 16.0F));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // The sample text is measured in bold at 16sp and serves as the label width used to center
        // every tab.
        int minTextWidth = TabLayoutHelper.measureTextWidth(paint, "小猫啦");
        int textWidth = minTextWidth;
        boolean isLogin = LoginManager.getInstance().hasUserInfo();
        // isOpen already requires isLogin, so the longer teenagers label width is used only for a
        // logged-in user with the mode open.
        boolean isOpen = isLogin && TeenagersManager.getInstance().isModeOpen(getActivity());
        if (isLogin && isOpen) {
            String teenagersModeText = getActivity().getResources().getString(R.string.teenagers_mode);
            textWidth = TabLayoutHelper.measureTextWidth(paint, teenagersModeText);
        }
        // Half of the space left in a tab goes on each side of the label; it is negative when the
        // label is wider than the tab.
        int margin = (tabWidth - textWidth) / 2;
        TabLayoutHelper.setTabMargins(getActivity(), mTabLayout, margin, margin);
    }

    /**
     * Requests outside the current list are ignored. For example, page 3 in teenagers mode, where
     * the list has size 1, does nothing, as does any call before the pager is bound.
     */
    public void setCurrentPage(int page) {
        if(mViewPager == null) {
            return;
        }
        if(page < fragments.size() && page >= 0) {
            mViewPager.setCurrentItem(page);
        }
    }

    private void openMessageCenter() {
        Analytics.onEvent(getActivity(), 20001013, "jr");
        // Without a network a toast is shown and neither the login prompt nor the message center
        // opens.
        if (!NetworkUtils.isNetworkAvailable(AppGlobals.getAppContext())) {
            ToastUtil2.show(AppGlobals.getAppContext(), getString(R.string.personal_center_no_network));
            return;
        }
        if(LoginManager.getInstance().hasUserInfo()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), MessageCenterActivity.class);
            startActivity(intent);
        } else {
            LoginHelper.loginWithListener(AppGlobals.getAppContext(),new LoginHelper.LoginListener(AppGlobals.getAppContext()){
                @Override
                public void onLoginResult(int resultCode,int finishType) {
                    // After a successful login (code 0) the message center opens and a
                    // login-change event is posted, which this fragment also receives, so its tabs
                    // are told on the next resume.
                    switch (resultCode) {
                        case 0:
                            Intent intent = new Intent();
                            intent.setClass(MainVideoFragment.this.getActivity(), MessageCenterActivity.class);
                            MainVideoFragment.this.startActivity(intent);
                            EventBus.getInstance().post("event_login_state_change",null);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void dealEvent(String eventName, Bundle data) {
        // A login change sets the pending flag for onResume and checks teenagers mode again right
        // away.
        if("event_login_state_change".equals(eventName)) {
            loginChangePending = true;
            AppGlobals.getAppContext();
            loginAndSyncTeenagers();
        } else if("event_teenagers_mode_change".equals(eventName)) {
            // This event needs non-null data; a missing key is read as false, which rebuilds the
            // normal tabs.
            boolean isOpen = data.getBoolean("TeenagersModeIsOpenKey", false);
            switchTeenagersMode(isOpen);
        } else if("event_enter_teenagers_mode".equals(eventName)) {
            enterTeenagersMode();
        }
    }
}
