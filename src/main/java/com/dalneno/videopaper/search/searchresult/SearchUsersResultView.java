/*
 * Shows user search results as a vertical list with pull-to-refresh and an empty-results layout,
 * driven by SearchUsersAdapter's load callbacks. Tapping a row records an analytics event and,
 * when hosted in a SearchResultActivity, opens that user's personal center for a result. reload
 * and setRefreshView are entry points for the host. reload restarts the search. setRefreshView
 * updates one user's follow flag at once, then fetches that user's follower count in the
 * background before redrawing.
 */
package com.dalneno.videopaper.search.searchresult;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.rv.OnDataChangeListener;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;

import nordaria.app.AppGlobals;
import nordaria.common.TaskExecutor;
import nordaria.social.SocialApi;
import nordaria.model6.UserInfo;
import nordaria.model6.UserRelation;

/**
 * 搜索用户
 */
public class SearchUsersResultView extends LinearLayout implements OnDataChangeListener {
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.search_activity_user_unresult_layout)
    LinearLayout unresultLayout;

    private SearchUsersAdapter adapter;

    /**
     * Kept for building intents, for analytics and for the SearchResultActivity check.
     */
    private Context context;

    public SearchUsersResultView(Context context) {
        super(context);
        this.context = context;
        // initRecyclerView also inflates and binds the views, so it must run before
        // initRefreshLayout, which uses swipeRefreshLayout.
        initRecyclerView();
        initRefreshLayout();
    }

    private void initRecyclerView() {
        View searchView = inflate(getContext(), R.layout.search_user_result_list, null);
        addView(searchView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this, searchView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new SearchUsersAdapter(getContext(), R.layout.search_user_list_item);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, int id) {
                Analytics.onEvent(context, 32000005, context.getResources().getString(R.string.search_user_list_click_user));
                UserInfo userInfo = adapter.getItem(position);
                if (null != userInfo) {
                    Intent intent = new Intent(context, PersonalCenterMainActivity.class);
                    intent.putExtra("uid", userInfo.uid);
                    intent.putExtra("fromSearch", true);
                    // In any other context the tap records analytics but opens nothing. Request
                    // code 1 is used for the result.
                    if (context instanceof SearchResultActivity) {
                        ((SearchResultActivity) context).startActivityForResult(intent, 1);
                    }
                }
            }
        });
        adapter.setOnItemSelectListener(new OnItemSelectListener() {

            @Override
            public void onLoadMore() {
                adapter.loadMore(null);
            }
        });

        adapter.setOnDataChangeListener(this);
    }

    private void initRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (null != adapter) {
                    adapter.refresh(null);
                }
            }
        });
    }

    @Override
    public void onLoadStart(boolean paging) {
        // The spinner starts only when the callback's first argument is false. Loads where it is
        // true leave the spinner alone.
        if (!paging) {
            AppGlobals.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != swipeRefreshLayout) {
                        swipeRefreshLayout.measure(0, 0);
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }
            }, 10);
        }
    }

    @Override
    public void onLoadFailed(boolean paging, boolean useCache, int errCode, String errMsg) {
        // Stops the spinner 1200 ms later on the main thread.
        AppGlobals.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != swipeRefreshLayout) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1200);
        // Unlike the template view, this both shows and hides the empty layout, based only on
        // whether any rows are loaded.
        if (adapter.getDataList().size() == 0) {
            unresultLayout.setVisibility(View.VISIBLE);
        } else {
            unresultLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFinished(boolean paging, int itemCount) {
        // Same empty-layout rule as onLoadFailed, so the layout tracks the list after every load.
        if (adapter.getDataList().size() == 0) {
            unresultLayout.setVisibility(View.VISIBLE);
        } else {
            unresultLayout.setVisibility(View.GONE);
        }

        AppGlobals.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != swipeRefreshLayout) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1200);
    }

    public void reload() {
        if (null != adapter) {
            adapter.refresh(null);
        }
    }

    /**
     * The flag changes synchronously. The follower count is fetched on TaskExecutor and copied
     * from relation.followed into the first row whose uid matches. A redraw is then posted to the
     * main thread so both changes appear together. If the relation comes back null, nothing is
     * redrawn. uid must not be null because it is unboxed.
     */
    public void setRefreshView(final Long uid, final boolean isFollow) {
        if (null != adapter) {
            adapter.setFollowState(uid, isFollow);
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    UserRelation userRelation = (UserRelation) SocialApi.getUserRelation(context, uid.longValue()).data;
                    if (userRelation != null) {
                        for (UserInfo userInfo : adapter.getDataList()) {
                            if (userInfo.uid.longValue() == uid.longValue()) {
                                userInfo.followedCount = userRelation.followed;
                                break;
                            }
                        }

                        AppGlobals.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            });

        }
    }
}
