/*
 * Shows a topic's newest videos in a three-column grid fed by TopicNewestAdapter. The
 * AdLoadListener callbacks below update the LoadStateView footer and post delayed tasks on
 * AppGlobals that drive the swipe-refresh spinner. Item, avatar and load-more events go to helper
 * listener classes that hold this fragment. Data reloads on creation, on retry, on becoming
 * visible when the adapter needs it, and on a login change, which waits in pendingReload until the
 * page is visible.
 */
package com.dalneno.videopaper.fragment;

import android.annotation.SuppressLint;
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
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.TopicNewestAdapter;
import com.dalneno.videopaper.adapter.recyclerview.AdLoadListener;
import com.dalneno.videopaper.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class NewestFragment extends BaseFragment implements LoadStateView.OnRetryListener, AdLoadListener {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;

    GridLayoutManager layoutManager;

    TopicNewestAdapter topicAdapter;

    private boolean loginState = false;
    /**
     * Set when a login change arrives and cleared whenever a refresh is actually issued, so a
     * change seen while hidden is applied on the next visible hint.
     */
    private boolean pendingReload = false;
    private int displayType;

    String topicId;

    public NewestFragment(String id, int type) {
        topicId = id;
        displayType = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sub_common_with_swipe_list_netscroll, null);
        ButterKnife.bind(this, rootView);

        setupRecycler();
        setupSwipeRefresh();

        return rootView;
    }

    private void setupSwipeRefresh() {

        swipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.tab_indicator_color);
        // The user cannot pull to refresh; only the delayed stop tasks turn the spinner off from
        // code.
        swipeRefreshLayout.setEnabled(false);

        swipeRefreshLayout.setProgressBackgroundColor(R.color.white);
        loadStateView.setNothingButtonVisibility(View.GONE);
    }

    private void setupRecycler() {
        layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        GridItemDecoration gridItemDecoration = new GridItemDecoration();
        gridItemDecoration.setSpacing(1, 1, 1, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(gridItemDecoration);

        topicAdapter = new TopicNewestAdapter(getActivity(), R.layout.item_unit_card, topicId);
        topicAdapter.setMode(displayType);
        recyclerView.setAdapter(topicAdapter);

        page = topicAdapter.getPageType() + 1;


        //设置加载更多状态控制
        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);

        //事件绑定
        topicAdapter.setOnItemClickCallback(new NewestItemClickListener(this));
        topicAdapter.setOnChildClickCallback(R.id.box_user_face, new NewestAvatarClickListener(this));
        topicAdapter.setLoadMoreListener(new NewestLoadMoreListener(this));
        topicAdapter.setAdLoadListener(this);

        topicAdapter.refresh(null);
    }

    /**
     * Returns a new list of the entries in infoList that are non-null, have a status other than 1
     * and are not invalid, in their original order. The input list is left unchanged, an empty
     * input gives an empty result, and a null input throws NullPointerException.
     */
    public static List<VideoInfo> filterVisible(List<VideoInfo> infoList) {
        List<VideoInfo> videoList = new ArrayList<VideoInfo>();
        for (int i = 0; i < infoList.size(); ++i) {
            VideoInfo info = infoList.get(i);
            if (info == null) continue;
            if (info.status == 1) continue;
            if (info.isInvalid()) continue;
            videoList.add(info);
        }
        return videoList;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // topicAdapter is null until onCreateView has run, so an earlier hint does nothing but
        // leaves pendingReload set for a later one.
        if (isVisibleToUser && topicAdapter != null && (topicAdapter.needsRefresh() || pendingReload)) {
            pendingReload = false;
            topicAdapter.refreshData(null);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLoadComplete(boolean loadingMore) {

        if (!loadingMore) {//加载第一页时才会做出loadStateView的变更
            AppGlobals.postDelayed(new NewestRefreshStartTask(this), 10);
        } else {
            loadStateView.showState(1);
        }
    }

    @Override
    public void onLoadReport(boolean hasMore, boolean empty, int count, String str) {
        // The spinner stops 1200 ms later whatever the outcome, so it stays up briefly even for
        // fast results.
        AppGlobals.postDelayed(new NewestRefreshStopOnResult(this), 1200);

        // An empty result shows state 3 whether or not more pages remain. A non-empty result shows
        // state 2, with count as the error code, when more remain, and otherwise state 0.
        if (hasMore) {
            if (empty) {
                loadStateView.showState(3);
            } else {
                loadStateView.setErrorCode(count);
                loadStateView.showState(2);
            }
        } else {
            if (empty) {
                loadStateView.showState(3);
            } else {
                loadStateView.showState(0);
            }
        }
    }

    /**
     * Adds one to position for each whole page contained in id. With a page size of 20, id 45
     * gives 45 / 20 = 2, so position 7 becomes 9; any id below 20, or a negative id, leaves
     * position unchanged. A page size of zero makes the division throw ArithmeticException.
     */
    int adjustPosition(int id, int position) {
        int pageSize = topicAdapter.getPageSize();
        int offset = id / pageSize <= 0 ? 0 : id / pageSize;
        position = offset == 0 ? position : position + offset;
        return position;
    }

    @Override
    public void onLoadFailed(boolean loadingMore, int statusCode) {

        // First-page and load-more failures alike stop the spinner after the same 1200 ms delay
        // and show state 0; statusCode is ignored.
        AppGlobals.postDelayed(new NewestRefreshStopOnError(this), 1200);

        loadStateView.showState(0);
    }

    @Override
    public void onRetry() {
        topicAdapter.refresh(null);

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
            // Reached only when the login status differs from the cached loginState, which starts
            // false, so the first action 2 while logged in also counts as a change. Flipping keeps
            // the two in step, so a repeated notice with no change does nothing.
            loginState = !loginState;

            //设置标志,  若当前不可见, 则在下一次可见时刷新数据
            pendingReload = true;
            // When the page is visible the refresh runs now with the fragment's arguments and the
            // flag is cleared; otherwise setUserVisibleHint picks it up.
            if (getUserVisibleHint() && topicAdapter != null) {
                pendingReload = false;
                topicAdapter.refreshData(getArguments());
            }
        }
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
    }


    @Override
    public void onPageEnd() {
        super.onPageEnd();
    }

}
