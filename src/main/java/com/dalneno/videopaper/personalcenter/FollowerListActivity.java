/*
 * Shows either the followers or the followed users of the account whose uid arrives in the intent,
 * as chosen by open_type, and loads more pages as the list is scrolled. onCreate binds the views,
 * sets up the title, adapter and listeners, then requests the first page. Each page is fetched on
 * a background executor, and a main-thread handler then updates the empty view and clears the
 * loading flag. The loading flag keeps requests to one at a time, and noMoreData stops them after
 * the first empty page.
 */
package com.dalneno.videopaper.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.base.BaseActivity;
import com.dalneno.corelib.widget.LoadingDialog;
import com.dalneno.videopaper.R;

import nordaria.core2.ListResult;
import nordaria.core2.PageInfo;
import nordaria.io.AsyncExecutor;
import nordaria.model6.UserInfo;
import nordaria.social.SocialApi;

/**
 * 粉丝列表,关注列表界面
 */
public class FollowerListActivity extends BaseActivity {

    /**
     * Values of the open_type intent extra. Any other value gets the follower title but loads
     * nothing and marks the list as finished.
     */
    public static final int OPEN_TYPE_FOLLOWER = 0;
    public static final int OPEN_TYPE_FOLLOW_WITH_INTEREST = 1;

    @Bind(R.id.follower_title)
    TextView followerTitle;
    @Bind(R.id.back_btn)
    ImageView backBtn;
    @Bind(R.id.follower_list)
    ListView followerListView;
    @Bind(R.id.subscribe_tips_layout)
    LinearLayout subscribeTipsLayout;
    @Bind(R.id.follower_list_nodate_layout)
    LinearLayout followerListNodateLayout;

    private FollowerAdapter adapter;
    private int openType = OPEN_TYPE_FOLLOWER;
    /**
     * Stays 0 when the intent has no uid extra.
     */
    private long uid = 0;
    /**
     * Created together with the activity on the main thread, so the runnables posted to it run on
     * the main thread.
     */
    private Handler handler = new Handler();
    private boolean noMoreData = false;
    private LoadingDialog loadingDialog;
    /**
     * A single PageInfo with pageSize 20, created on the first fetch and passed to every later
     * request.
     */
    private PageInfo followerRequest;
    /**
     * Set when a request starts and cleared only in the main-thread callback, so scroll events
     * can't start a second request in between.
     */
    private boolean loading = false;

    @Override
    public boolean shouldTintStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_follwer_list);
        ButterKnife.bind(this);

        initViews();
        loadData();
    }

    private void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to the follower list and uid 0.
            openType = intent.getIntExtra("open_type", OPEN_TYPE_FOLLOWER);
            uid = intent.getLongExtra("uid", 0);
        }

        if (openType == OPEN_TYPE_FOLLOW_WITH_INTEREST) {
            // The "my list" title is used only when the uid equals the logged-in user's local uid.
            if (uid == LoginManager.getInstance().getLocalUid(this)) {
                followerTitle.setText(R.string.personal_center_follow_with_interest_list_title);
            } else {
                followerTitle.setText(R.string.personal_center_follow_with_interest);
            }
            Analytics.onEvent(this, 11001002); //个人中心感兴趣的关注item列表
        } else {
            if (uid == LoginManager.getInstance().getLocalUid(this)) {
                followerTitle.setText(R.string.personal_center_follower_list_title);
            } else {
                followerTitle.setText(R.string.personal_center_follower);
            }
            Analytics.onEvent(this, 11001003); //个人中心粉丝列表
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only a followed list that belongs to another user is flagged for the adapter; follower
        // lists always pass false.
        boolean isOtherUser = false;
        if (openType == OPEN_TYPE_FOLLOW_WITH_INTEREST) {
            if (uid != LoginManager.getInstance().getLocalUid(this)) {
                isOtherUser = true;
            }
        }
        adapter = new FollowerAdapter(this, openType, isOtherUser);

        followerListView.setAdapter(adapter);
        followerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires on every scroll state change while the last row is visible, e.g. 20 rows
                // with last visible position 19. With an empty adapter the limit is -1, so any
                // state change qualifies, and loadData's flags drop the repeats.
                if (view.getLastVisiblePosition() >= adapter.getCount() - 1) {
                    //滑动到底部加载数据
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {

            }
        });
        followerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the tapped user's personal center in a new task, keyed by that user's uid.
                UserInfo item = (UserInfo) adapter.getItem(position);
                Intent intent = new Intent(FollowerListActivity.this, PersonalCenterMainActivity
                        .class);
                intent.putExtra("uid", item.uid);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FollowerListActivity.this.startActivity(intent);
            }
        });
        subscribeTipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeTipsLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads one page per call, unless a page is already loading, and shows the dialog while
     * loading. Once a page comes back null or empty, noMoreData stays set and later calls do
     * nothing.
     */
    private void loadData() {

        if (!noMoreData && !loading) {
            loading = true;
            //加载数据
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setMessage(getString(R.string.personal_center_update));
            }
            loadingDialog.show();
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread. The same PageInfo object is passed on every call.
                    if (followerRequest == null) {
                        followerRequest = new PageInfo();
                        followerRequest.pageSize = 20;
                    }

                    ListResult moreList = null;
                    if (openType == OPEN_TYPE_FOLLOWER) {
                        moreList = SocialApi.listFollowers(FollowerListActivity.this, uid, followerRequest);
                    } else if (openType == OPEN_TYPE_FOLLOW_WITH_INTEREST) {
                        moreList = SocialApi.listFollowing(FollowerListActivity.this, uid, followerRequest);
                    }

                    // A null list, null items or zero items all count as the end of the data, so
                    // one empty page stops all further loading.
                    if (moreList != null && moreList.items != null && moreList.items.size() > 0) {
                        adapter.addData(moreList.items);
                    } else {
                        noMoreData = true;
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The empty layout is shown only when no row was ever added. The
                            // loading flag is cleared last, after the dialog is dismissed.
                            if (adapter.getCount() == 0) {
                                followerListNodateLayout.setVisibility(View.VISIBLE);
                            }
                            loadingDialog.dismiss();
                            loading = false;
                        }
                    });

                }
            });
        }
    }
}
