/*
 * Lists the user's invited friends in a three-column grid through InviteFriendsAdapter. Users can
 * fill in an invite code, share an invite link, follow a friend or open a friend's profile. The
 * adapter reports an InviteInfo through OnFriendChangeListener, which shows or hides the fill-in
 * and invite-now controls and caches the nickname, avatar and invite code used by shareInvite. The
 * list reloads on create (after login when needed), on pull-to-refresh, on retry, and after a
 * successful fill-in returned through onActivityResult. Follow requests run on a background
 * executor and post their UI updates through handler.
 */
package com.dalneno.videopaper.invite;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.rv.LoadStateController;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.corelib.widget.popwindow.PopupTip;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.goldcoin.GoldCoinTasks;
import com.dalneno.videopaper.invite.InviteInfo.FriendItem;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;
import com.dalneno.videopaper.service.plugin.PluginShareHelper;
import com.dalneno.videopaper.widget.rv.ListenedRecyclerView;

import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.common.DisplayUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;
import nordaria.io.AsyncExecutor;
import nordaria.log.ErrorLogger;
import nordaria.session.LoginHelper;
import nordaria.media2.TaskRunner;
import nordaria.social.SocialApi;

import com.dalneno.corelib.base.BaseAppCompatActivity;

//邀请好友
public class InviteFriendsActivity extends BaseAppCompatActivity implements View.OnClickListener,
        LoadStateView.OnRetryListener {
    ViewGroup rootLayout;
    TextView fillInIdView;
    View inviteNowLayout, inviteNowView;
    RecyclerView recyclerView;

    private View backButton;
    private LoadStateView loadStateView;
    private InviteFriendsAdapter friendsAdapter;
    private StaggeredGridLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;

    /**
     * These three stay empty until the adapter reports an InviteInfo, so a share before then sends
     * empty query values.
     */
    private String inviteCode = "";
    private String avatarUrl = "";
    private String nickname = "";
    protected int currentPage = 0;
    /**
     * Request code shared with InviteFillInIDActivity.start and matched in onActivityResult.
     */
    public static int fillInRequestCode = 100;

    /**
     * Created on the main thread during construction; follow results are posted here before views
     * or the adapter are touched.
     */
    private Handler handler = new Handler();

    /**
     * 启动界面
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, InviteFriendsActivity.class);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        initViews();
        Analytics.onEvent(AppGlobals.getContext(), 50000002, R.string.invite_pv);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        rootLayout = (ViewGroup) findViewById(R.id.rl_root);
        fillInIdView = (TextView) findViewById(R.id.tv_fill_invite_id);
        fillInIdView.setOnClickListener(this);
        inviteNowLayout = findViewById(R.id.rl_invite_now);
        inviteNowView = findViewById(R.id.tv_invite_now);
        inviteNowView.setOnClickListener(this);
        backButton = findViewById(R.id.bt_back);
        backButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        loadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        //控制界面布局
        layoutManager = new StaggeredGridLayoutManager(
                3, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the staggered layout from moving items to fill column gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // With no item animator, item updates redraw in place without change animations.
        recyclerView.setItemAnimator(null);//动画效果
        InviteItemDecoration decoration = new InviteItemDecoration(
                DisplayUtil.dipToPx(this, 0.0F));//item的空白效果
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StaggeredGridLayoutManager layoutManager =
                        (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                // Passing null makes the manager allocate one slot per span. Whenever the scroll
                // state changes while position 0 is first in the first span, the whole list is
                // rebound.
                int[] firstItems = layoutManager.findFirstVisibleItemPositions(null);
                if (firstItems != null && firstItems[0] == 0
                        && friendsAdapter != null) {
                    friendsAdapter.notifyDataSetChanged();
                }
            }
        });
        friendsAdapter = new InviteFriendsAdapter(this);
        recyclerView.setAdapter(friendsAdapter);
        // Listening is enabled only when the layout supplies a ListenedRecyclerView.
        if (recyclerView instanceof ListenedRecyclerView) {
            ((ListenedRecyclerView) recyclerView).setEnableListen(true);
        }
        // The load-state overlay shows no error or empty images, has a transparent background, and
        // passes its retry action to onRetry.
        loadStateView.setErrorImageVisibility(View.INVISIBLE);
        loadStateView.setNotingImageVisibility(View.INVISIBLE);
        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);
        // The adapter's selection callback is used to request further items.
        friendsAdapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelected() {
                friendsAdapter.loadMore((Bundle) null);
            }
        });
        //点击关注
        friendsAdapter.setOnItemChildClickListener(R.id.iv_follow, new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View item, int position, int viewType) {
                Analytics.onEvent(AppGlobals.getContext(), 50000002, R.string.invite_click_follow_friend);
                // The follow button's parent item carries its FriendItem as the view tag, and this
                // cast relies on the adapter setting it.
                FriendItem data = (FriendItem) item.getTag();
                followUser(data);
            }
        });
        friendsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View item, final int position, int viewType) {
                FriendItem friendItem = friendsAdapter.getItem(position);
                // A null item for the position is ignored.
                if (friendItem != null) {
                    Analytics.onEvent(AppGlobals.getContext(), 50000002, R.string.invite_click_friend_icon);
                    //跳转到 PersonalCenterMainActivity 页面
                    Intent intent = new Intent();
                    intent.setClass(item.getContext(), PersonalCenterMainActivity.class);
                    intent.putExtra("uid", friendItem.uid);
                    ActivityLauncher.startActivity(item.getContext(), intent);
                }
            }
        });
        friendsAdapter.setOnFriendChangeListener(new InviteFriendsAdapter.OnFriendChangeListener() {
            @Override
            public void onChanged(final InviteInfo info) {
                // Switches to the main thread before touching views, so the adapter may report
                // from a worker thread.
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only canFillInCode == 1 shows the fill-in entry. An empty invite code
                        // makes the invite area INVISIBLE, so it keeps its space.
                        if (info != null && info.canFillInCode == 1) {
                            fillInIdView.setVisibility(View.VISIBLE);
                        } else {
                            fillInIdView.setVisibility(View.GONE);
                        }
                        if (info != null && !TextUtils.isEmpty(info.inviteCode)) {
                            inviteNowLayout.setVisibility(View.VISIBLE);
                        } else {
                            inviteNowLayout.setVisibility(View.INVISIBLE);
                        }
                        // A null InviteInfo keeps the previously cached values.
                        if (info != null) {
                            avatarUrl = info.avatarUrl;
                            inviteCode = info.inviteCode;
                            nickname = info.nickname;
                        }
                    }
                });
            }
        });
        // The controller lets the adapter drive both the load-state overlay and the refresh
        // spinner.
        friendsAdapter.setLoadStateController(new LoadStateController(loadStateView, refreshLayout));
        // A logged-out user is sent to login first, and the list loads only after login succeeds;
        // a logged-in user loads at once.
        if (!LoginManager.getInstance().hasUserInfo()) {
            LoginHelper.loginWithListener(getApplicationContext(),
                    new LoginHelper.LoginListener(getApplicationContext()) {
                @Override
                public void showLoginSuccess() {
                    super.showLoginSuccess();
                    TaskRunner.execute(new Runnable() {
                        @Override
                        public void run() {
                            friendsAdapter.refresh(null);
                        }
                    });
                }
            });
        } else {
            friendsAdapter.refresh(null);
        }
        // Pull-to-refresh is wired after the first load has been requested.
        initRefreshLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a fill-in that returned code 0, which InviteFillInIDActivity sets on success,
        // reloads the list and shows the reward dialogs for both task ids with the submitted code.
        if (requestCode == fillInRequestCode) {
            if (resultCode == 0 && friendsAdapter != null) {
                friendsAdapter.refresh(null);
                if (data != null) {
                    String inviteID = data.getStringExtra("inviteID");
                    GoldCoinTasks.showInviteRewardWithCode(this, "20000003", inviteID);
                    GoldCoinTasks.showInviteRewardWithCode(this, "20000002", inviteID);
                }
            }
        }
    }

    /**
     * 点击事件监听器
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
            finish();
        }
        // Opens the fill-in screen for a result so a successful binding comes back to
        // onActivityResult.
        if (v == fillInIdView) {
            Analytics.onEvent(AppGlobals.getContext(), 50000002, R.string.invite_click_fill_in_code);
            InviteFillInIDActivity.start(this, fillInRequestCode);
        } else if (v == inviteNowView) {
            Analytics.onEvent(AppGlobals.getContext(), 50000002, R.string.invite_click_invite_now);
            shareInvite();
        }
    }

    /**
     * 状态栏颜色
     */
    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isStatusBarTinted() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 邀请
     */
    private void shareInvite() {
        // The title formats the cached nickname.
        String title = getShareTitle(this, nickname);
        StringBuilder url = new StringBuilder();
        url.append("https://hd.invite.example/activity1/video/invite/index.html");
        // Each value is percent-encoded by Uri.encode so spaces or ampersands cannot break the
        // query; for example, a nickname "a b" becomes "a%20b".
        url.append("?nickname=").append(Uri.encode(nickname));
        url.append("&avatar=").append(Uri.encode(avatarUrl));
        url.append("&code=").append(Uri.encode(inviteCode));
        PluginShareHelper.share(getApplicationContext(), 6, title,
                "drawable://2131232041", nickname, url.toString());
    }

    /**
     * 分享的标题
     */
    private String getShareTitle(Context context, String username) {
        String format = context.getString(R.string.share_invite_friend_title_format);
        // The format resource must contain exactly one string placeholder for the username.
        return String.format(format, username);
    }

    @Override
    public void onRetry() {
        // Called by the load-state overlay's retry and by pull-to-refresh; reloads from the start.
        friendsAdapter.refresh(null);
    }

    public void onLoadRetry() {
        // Performs the same full reload as onRetry.
        friendsAdapter.refresh(null);
    }

    /**
     * 下拉刷新
     */
    private void initRefreshLayout() {
        refreshLayout.setEnabled(true);
        // Exceptions from the reload are logged instead of escaping the refresh callback.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    onRetry();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
    }

    /**
     * 关注朋友
     */
    private void followUser(final FriendItem data) {
        try {
            // Without network the user gets a toast and no request is made.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtil2.show(this, R.string.net_break_check);
                return;
            }
            // A logged-out user is sent to login and the list is reloaded on success; the follow
            // itself is not sent, so the user must tap again.
            if (!LoginManager.getInstance().hasUserInfo()) {
                LoginHelper.loginWithListener(getApplicationContext(),
                        new LoginHelper.LoginListener(getApplicationContext()) {
                            @Override
                            public void showLoginSuccess() {
                                super.showLoginSuccess();
                                TaskRunner.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        friendsAdapter.refresh(null);
                                    }
                                });
                            }
                        });
                return;
            }
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread; the uid is turned into a string by concatenation.
                    if (SocialApi.followUser(InviteFriendsActivity.this, data.uid + "")) {
                        if (data != null) {
                            // The status is set to 1 before posting, so the redrawn item shows the
                            // followed state.
                            data.status = 1;
                        }
                        // Adapter updates and the popup must run on the main thread, so they go
                        // through handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateFollowItem(data);
                                PopupTip.show(rootLayout, getString(
                                                R.string.personal_center_follow_with_interest_success_tips));
                            }
                        });
                    } else {
                        // On failure the item is redrawn with its status unchanged, and a failure
                        // toast is shown.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateFollowItem(data);
                            }
                        });
                        ToastUtil2.show(AppGlobals.getContext(), R.string.invite_follow_fail);
                    }
                }
            });
        } catch (Exception e) {
            // Errors while checking or scheduling the follow are logged, and the screen stays as
            // it was.
            ErrorLogger.log(e);
        }
    }

    private void updateFollowItem(FriendItem data) {
        // The adapter redraws the item that matches data, reflecting its current status.
        friendsAdapter.updateItem(data);
    }

}
