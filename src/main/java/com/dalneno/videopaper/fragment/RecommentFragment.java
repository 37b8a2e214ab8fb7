/*
 * Shows recommended videos in a two-column grid backed by RecommentAdapter. Item, avatar,
 * load-more and pull-to-refresh events go to helper listener classes that hold this fragment. The
 * AdLoadListener callbacks update the LoadStateView footer and post delayed tasks that start or
 * stop the swipe spinner. Login changes wait in pendingReload until the page is visible, and page
 * start and end are reported to the analytics services.
 */
package com.dalneno.videopaper.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellano.account.login.AccountManager;
import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.RecommentAdapter;
import com.dalneno.videopaper.adapter.recyclerview.AdLoadListener;

public class RecommentFragment extends BaseFragment implements LoadStateView.OnRetryListener, AdLoadListener {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;

    GridLayoutManager layoutManager;
    RecommentAdapter recommendAdapter;

    int positionOffset;
    private boolean loginState = false;
    private boolean pendingReload = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_latest_list, null);
        ButterKnife.bind(this, rootView);

        setupRecycler();
        setupSwipeRefresh();

        return rootView;
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.tab_indicator_color);

        swipeRefreshLayout.setProgressBackgroundColor(R.color.white);
        // Pull-to-refresh stays enabled here, and RecommentRefreshListener handles it.
        swipeRefreshLayout.setOnRefreshListener(new RecommentRefreshListener(this));
    }

    private void setupRecycler() {
        layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        GridItemDecoration gridItemDecoration = new GridItemDecoration();
        gridItemDecoration.setSpacing(1, 1, 1, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(gridItemDecoration);

        recommendAdapter = new RecommentAdapter(getActivity(), R.layout.item_unit_card);
        recyclerView.setAdapter(recommendAdapter);

        //设置加载更多状态控制
        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);

        positionOffset = recommendAdapter.getCurrentPage() + 1;

        //事件绑定
        recommendAdapter.setOnItemClickCallback(new RecommentItemClickListener(this));
        recommendAdapter.setOnChildClickCallback(R.id.box_user_face, new RecommentAvatarClickListener(this));
        recommendAdapter.setLoadMoreListener(new RecommentLoadMoreListener(this));
        recommendAdapter.setAdLoadListener(this);

        recommendAdapter.refresh(null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // recommendAdapter is null before onCreateView, so an early hint is ignored while
        // pendingReload waits for a later one.
        if (isVisibleToUser && recommendAdapter != null && (recommendAdapter.needsRefresh() || pendingReload)) {
            pendingReload = false;
            recommendAdapter.refreshData(null);
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter is released before the superclass tears the view down. The page end event
        // sent afterwards uses a different ID from the one onPageStart and onPageEnd use.
        recommendAdapter.release();
        super.onDestroyView();
        CvAnalysis.submitPageEndEvent(AppGlobals.getAppContext(), 98030007);
    }

    @Override
    public void onLoadComplete(boolean loadingMore) {
        if (!loadingMore) {//加载第一页时才会做出loadStateView的变更
            AppGlobals.postDelayed(new RecommentRefreshStartTask(this), 10);
        } else {
            loadStateView.showState(1);
        }
    }

    @Override
    public void onLoadReport(boolean hasMore, boolean empty, int count, String str) {
        // The spinner stops 1200 ms later whatever the outcome.
        AppGlobals.postDelayed(new RecommentRefreshStopTask(this), 1200);

        // When more pages remain, state 2 is shown with count as the error code. When none remain,
        // an empty result also shows state 2 and a non-empty one shows state 0.
        if (hasMore) {
            loadStateView.setErrorCode(count);
            loadStateView.showState(2);
        } else {
            if(empty) {
                loadStateView.showState(2);
            } else {
                loadStateView.showState(0);
            }

        }
    }

    @Override
    public void onLoadFailed(boolean loadingMore, int statusCode) {
        // Every failure, first page or load-more, shows state 0 and stops the spinner after the
        // same delay; statusCode is not used.
        AppGlobals.postDelayed(new RecommentRefreshStopTaskAlt(this), 1200);
        loadStateView.showState(0);
    }

    @Override
    public void onRetry() {
        recommendAdapter.refresh(null);
    }

    public void onRefreshEmpty() {
    }

    @Override
    public void onAction(int actionID, String actionArgs) {
        super.onAction(actionID, actionArgs);
        if (actionID == 1) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        } else if (actionID == 2 && loginState ^ AccountManager.getInstance().isLogin()) {
            // Reached only when the login status differs from loginState, which starts false. For
            // example, a logged-in user's first action 2 flips it to true and reloads, and a
            // repeat with no change does nothing.
            loginState = !loginState;

            //设置标志, 若当前不可见, 则在下一次可见时刷新数据
            pendingReload = true;
            // If the page is visible, the refresh runs at once with the arguments and the flag is
            // cleared; if not, setUserVisibleHint refreshes on the next show.
            if (getUserVisibleHint() && recommendAdapter != null) {
                pendingReload = false;
                recommendAdapter.refreshData(getArguments());
            }
        }
    }

    /**
     * Adds one to position for each whole page in id. With a page size of 10, id 25 gives an
     * offset of 2, so position 4 becomes 6; an id under one page, or a negative id, leaves
     * position as is. A page size of zero throws ArithmeticException.
     */
    int adjustPosition(int id, int position) {
        int pageSize = recommendAdapter.getPageSize();
        int offset = id / pageSize <= 0 ? 0 : id / pageSize;
        position = offset == 0 ? position : position + offset;
        return position;
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
        // Each visible period reports a page start and one extra event here, and onPageEnd closes
        // the same page ID.
        CvAnalysis.submitPageStartEvent(AppGlobals.getAppContext(), 98030009);
        AnalyticsReporter.onEvent(AppGlobals.getAppContext(), 25000906);
    }

    @Override
    public void onPageEnd() {
        super.onPageEnd();
        CvAnalysis.submitPageEndEvent(AppGlobals.getAppContext(), 98030009);
    }

}
