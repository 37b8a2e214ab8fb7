/*
 * Shows one kind of message, chosen by the integer "messageType" extra, as a list that loads pages
 * of 20 in the background and supports pull-to-refresh and load-more. onCreate binds the views,
 * reads the type and builds the toolbar, adapters and listeners. It then starts the first load
 * only when the network is up and the user is logged in. Every load runs through loadData, whose
 * result is posted back to the main thread and dropped if a newer reload has started. Type 1 also
 * listens for follow and unfollow events, fetches follow status for the listed users, and shows a
 * suggested-user list when it has no messages.
 */
package com.dalneno.videopaper.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.widget.ToolbarUtils;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;

import nordaria.api4.BusinessApi;
import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;
import nordaria.core2.ListResult;
import nordaria.event.EventBus;
import nordaria.event.EventListener;
import nordaria.io.AsyncExecutor;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import nordaria.log.ErrorLogger;
import nordaria.model6.MessageInfo;
import nordaria.model6.ResourceInfo;
import nordaria.session.LoginHelper;
import nordaria.social.SocialApi;

import java.util.ArrayList;
import java.util.List;

import com.dalneno.corelib.base.BaseAppCompatActivity;

/**
 * Implements EventListener so that dealEvent receives the bus events registered in onCreate for
 * type 1.
 */
public class MessageListActivity extends BaseAppCompatActivity implements EventListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.recycler_view)
    LuRecyclerView recyclerView;
    @Bind(R.id.recycler_view_super_user)
    RecyclerView superUserRecyclerView;
    @Bind(R.id.super_user_layout)
    View superUserLayout;

    /**
     * Wrapped by luRecyclerViewAdapter, which adds the load-more footer; the footer is reached
     * later through the wrapper in updateLoadMoreFooter.
     */
    private MessageRecyclerViewAdapter messageAdapter;
    private LuRecyclerViewAdapter luRecyclerViewAdapter;
    /**
     * Stays null until initSuperUserList runs, which happens only for type 1 with an empty message
     * list, so dealEvent checks it before use.
     */
    private MessageSuperUserAdapter superUserAdapter = null;
    /**
     * Stays -1 when the intent carries no extra; -1 then gets the default title and tip and maps
     * to server type 0 in loadData.
     */
    private int messageType = -1;
    /**
     * Number of the last page that got a non-null response; 0 means nothing has loaded yet.
     */
    private int pageIndex = 0;
    /**
     * Raised on every reload so that loadData can tell whether a returning response still belongs
     * to the current list.
     */
    private int loadGeneration = 0;
    /**
     * Set when the last non-empty page held fewer than 20 items.
     */
    private boolean noMore = false;
    /**
     * Created with the activity on the main thread, so loadData's background task can post its
     * results back through it.
     */
    private Handler handler = new Handler();

    public static void start(Context context, int messageType) {
        Intent intent = new Intent(context, MessageListActivity.class);
        intent.putExtra("messageType", messageType);

        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isStatusBarTinted() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);

        ButterKnife.bind(this);

        // The key must match the one written by start().
        messageType = getIntent().getIntExtra("messageType", -1);

        // Registration and the unregistration in onDestroy use the same type-1 check, so every
        // listener added here is removed again.
        if (messageType == 1) {
            EventBus.getInstance().register("event_follower", this);
            EventBus.getInstance().register("event_destroy", this);
        }

        initViews();

        //执行数据加载
        if (!NetworkUtils.isNetworkAvailable(AppGlobals.getAppContext())) {
            ToastUtil2.show(AppGlobals.getAppContext(), this.getString(R.string.personal_center_no_network));
            return;
        }

        // Only a login result of 0 starts the first load; any other result leaves the list
        // unloaded.
        if (LoginManager.getInstance().hasUserInfo()) {
            loadData(true);
        } else {
            LoginHelper.loginWithListener(AppGlobals.getAppContext(), new LoginHelper.LoginListener(AppGlobals.getAppContext()) {
                @Override
                public void onLoginResult(int result, int operateId) {
                    switch (result) {
                        case 0:
                            loadData(true);
                            break;
                        default:
                            break;
                    }

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (messageType == 1) {
            EventBus.getInstance().unregister("event_follower", this);
            EventBus.getInstance().unregister("event_destroy", this);
        }

    }

    /**
     * 初始化
     */
    private void initViews() {
        String title = "我的消息";

        if (messageType == 0) {
            title = getString(R.string.praise);
        } else if (messageType == 1) {
            title = getString(R.string.follower);
        } else if (messageType == 2) {
            title = getString(R.string.at_me);
        } else if (messageType == 3) {
            title = getString(R.string.message_system_notice);
        }

        ToolbarUtils.setToolbarTitle(toolbar, title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If onBackPressed throws, the error is logged and the activity is closed directly
                // so the back button still leaves the screen.
                try {
                    onBackPressed();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    finish();
                }
            }
        });

        messageAdapter = new MessageRecyclerViewAdapter(this);
        messageAdapter.setType(AnalyticsConstants.MESSAGE_LIST);
        luRecyclerViewAdapter = new LuRecyclerViewAdapter(messageAdapter);
        recyclerView.setAdapter(luRecyclerViewAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppGlobals.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setFooterViewColor(R.color.message_text_light_color, R.color.message_text_light_color, R.color.white);
        recyclerView.setFooterViewHint(AppGlobals.getContext().getString(R.string.loading), AppGlobals.getContext().getString(R.string.load_completed), AppGlobals.getContext().getString(R.string.click_to_retry));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once the last page came back short, the footer is switched to its no-more state
                // instead of requesting again; otherwise loadData(false) runs 100 ms later on the
                // main thread.
                if (noMore) {// 没有更多数据了
                    recyclerView.setNoMore(true);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            loadData(false);
                        }
                    }, 100);
                }
            }
        });

        //加载状态页面
        String nothingTip = "你还没有收到消息";

        if (messageType == 0) {
            nothingTip = getResources().getString(R.string.message_praise_empty);
        } else if (messageType == 1) {
            nothingTip = getResources().getString(R.string.message_follower_empty);
        } else if (messageType == 2) {
            nothingTip = getResources().getString(R.string.message_at_me_empty);
        }

        // The empty-state view has no button, and its tip depends on the type; type 3 and unknown
        // types keep the default text.
        loadStateView.setNothingTip(nothingTip);
        loadStateView.setNothingButtonVisibility(View.GONE);
        loadStateView.setBackgroundTransparent();
    }

    /***
     * 加载列表数据
     *
     * @param isFirst 是否重新加载第一页
     */
    private void loadData(final boolean isFirst) {
        // A reload starts again from page 1 and clears the no-more state; raising the generation
        // makes loadData ignore any response still in flight from the old list.
        if (isFirst) {
            pageIndex = 0;
            noMore = false;
            recyclerView.setNoMore(false);
            loadGeneration++;
        }
        // Page and generation are captured before the background call. For example, after pages 1
        // and 2 have loaded, pageIndex is 2 and a load-more asks for page 3.
        final int page = pageIndex + 1;
        final int generation = loadGeneration;

        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Maps the screen's type to the numeric type that the server request expects; any
                // type outside 0 to 3 sends 0.
                int type = messageType == 0 ? 1 :
                        (messageType == 1 ? 4 :
                                (messageType == 2 ? 4096 :
                                        (messageType == 3 ? 1624 : 0)));
                // The page is pageIndex + 1, so a reload (reset to 0) requests page 1, and each
                // later call requests the next page of 20.
                final ListResult resp = SocialApi.listMessagesByType(type, page, 20);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list shown changes on the main thread only, not while it is laid
                        // out. A null or empty response leaves the adapter data and noMore as
                        // they were.
                        if (generation != loadGeneration) {
                            if (!isFirst) {
                                recyclerView.refreshComplete(20);
                            }
                            return;
                        }

                        // The page advances on any non-null response, even an empty one; after a
                        // null response the same page is requested again next time.
                        if (resp != null) {
                            pageIndex = page;
                        }

                        if (resp != null && resp.items != null && resp.items.size() > 0) {
                            if (isFirst) {
                                messageAdapter.setMessages(resp.items);
                            } else {
                                messageAdapter.appendMessages(resp.items);
                            }

                            // A full page of 20 keeps loading enabled, while a page of 7 ends it;
                            // an empty page leaves noMore unchanged.
                            noMore = resp.items.size() < 20;
                        }

                        // The state view is shown or hidden based on the adapter's total count,
                        // not on this page alone, so an empty later page keeps the list visible.
                        if (messageAdapter.getItemCount() == 0) {
                            loadStateView.setVisibility(View.VISIBLE);
                            loadStateView.showState(3);
                        } else {
                            loadStateView.setVisibility(View.GONE);
                            loadStateView.showState(0);
                        }

                        swipeRefreshLayout.setRefreshing(false);

                        if (!isFirst) {
                            recyclerView.refreshComplete(20);
                        }

                        // For type 1, redrawing waits for loadUserStates, which notifies the
                        // adapter after the follow states arrive. An empty type-1 list shows the
                        // suggested-user list instead.
                        if (messageType == 1) {
                            if (messageAdapter.getItemCount() == 0) {
                                initSuperUserList();
                            } else {
                                loadUserStates();
                            }
                        } else {
                            messageAdapter.notifyDataChanged();

                            if (noMore) {
                                updateLoadMoreFooter();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 初始加载超级用户列表
     */
    private void initSuperUserList() {
        // A new adapter is built on each call, replacing any earlier one that dealEvent would
        // update.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        superUserAdapter = new MessageSuperUserAdapter(this, R.layout.message_super_user_recycler_item);
        superUserAdapter.setListener(new MessageSuperUserAdapter.OnUsersLoadedListener() {
            @Override
            public void onUsersLoaded(List<ResourceInfo> superUserList) {
                // The users-loaded callback may come off the main thread, so the layout's
                // visibility is changed through runOnMainThread, and only when at least one user
                // came back.
                if (superUserList != null && superUserList.size() > 0) {
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            superUserLayout.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
        superUserRecyclerView.setLayoutManager(linearLayoutManager);
        superUserRecyclerView.setAdapter(superUserAdapter);
        superUserAdapter.refresh(null);
    }

    /**
     * 加载关注列表用户状态信息
     */
    private void loadUserStates() {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Joins the listed user ids with commas and no trailing comma; for example, ids 5,
                // 8 and 13 become "5,8,13". This runs on the background thread.
                List<MessageInfo> messageInfoList = messageAdapter.getMessages();
                StringBuilder userIdBuilder = new StringBuilder();

                for (int i = 0; i < messageInfoList.size(); i++) {
                    MessageInfo messageInfo = messageInfoList.get(i);

                    if (i == messageInfoList.size() - 1) {
                        userIdBuilder.append(messageInfo.userId);
                    } else {
                        userIdBuilder.append(messageInfo.userId).append(",");
                    }
                }

                // Asks the server for the current user's follow state toward each listed user;
                // when items is null, the adapter keeps its current states and is not redrawn.
                final ArrayList<UserMessageInfo> items = BusinessApi.fetchFollowStatus(userIdBuilder.toString(), LoginManager.getInstance().getLocalUid(getApplicationContext())).items;

                if (items != null) {
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            messageAdapter.updateTypes(items);
                            messageAdapter.notifyDataChanged();
                        }
                    });
                }

                // Called from the background thread; updateLoadMoreFooter moves its work to the
                // main thread itself.
                if (noMore) {
                    updateLoadMoreFooter();
                }
            }
        });
    }

    /**
     * Sets the list to no-more and shows the footer only when at least 20 messages are listed.
     * With 7 messages the footer is hidden, so no end-of-list hint sits under a short list, while
     * with 27 it stays visible.
     */
    private void updateLoadMoreFooter() {
        AppGlobals.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setNoMore(true);
                if (messageAdapter.getItemCount() >= 20) {
                    if (luRecyclerViewAdapter.getFooterView().getVisibility() == View.GONE) {
                        luRecyclerViewAdapter.getFooterView().setVisibility(View.VISIBLE);
                    }
                } else {
                    luRecyclerViewAdapter.getFooterView().setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void dealEvent(String eventName, Bundle bundle) {
        // Only type 1 reacts. The "uid" string in the bundle is parsed as a long, and a missing
        // bundle or a bad number is caught and logged. A follow event marks that user as followed
        // in both adapters, and a destroy event marks them as not followed.
        if (messageType == 1) {
            if ("event_follower".equals(eventName)) {
                try {
                    long uid = Long.parseLong(bundle.getString("uid"));

                    if (superUserAdapter != null) {
                        superUserAdapter.updateFollowState(uid, true);
                    }

                    if (messageAdapter != null) {
                        messageAdapter.updateFollowState(uid, true);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            } else if ("event_destroy".equals(eventName)) {
                try {
                    long uid = Long.parseLong(bundle.getString("uid"));

                    if (superUserAdapter != null) {
                        superUserAdapter.updateFollowState(uid, false);
                    }

                    if (messageAdapter != null) {
                        messageAdapter.updateFollowState(uid, false);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }

}
