/*
 * Shows a three-column grid of videos for one topic, ordered by the sort type given to the
 * constructor, together with a swipe-refresh layout and a LoadStateView. The adapter is created
 * and reset as soon as the view is built. Later reloads go through refresh, either when the tab
 * becomes visible with an empty list or when a login change has set needsReload. Adapter callbacks
 * set the state view and post delayed refresh start or stop tasks. The login state captured at
 * construction is compared with AccountManager on each login-changed action; the fragment reloads
 * at once if visible and otherwise defers until it is next shown.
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
import com.dalneno.videopaper.adapter.TopicHottestAdapter;
import com.dalneno.videopaper.adapter.recyclerview.AdLoadListener;
import com.dalneno.videopaper.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * topicId and sortType come only from this constructor, not from fragment arguments.
 */
@SuppressLint("ValidFragment")
public class HottestFragment extends BaseFragment
        implements LoadStateView.OnRetryListener, AdLoadListener {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;

    GridLayoutManager layoutManager;
    TopicHottestAdapter hottestAdapter;
    String topicId;
    private int sortType;

    /**
     * Set when the login state changes while the tab is hidden, and cleared whenever a refresh is
     * issued for it.
     */
    private boolean needsReload = false;
    /**
     * The login state captured at construction, flipped in onAction each time AccountManager
     * reports a different state.
     */
    private boolean loggedIn = AccountManager.getInstance().isLoggedIn();

    public HottestFragment(String topicId, int sortType) {
        this.topicId = topicId;
        this.sortType = sortType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sub_common_with_swipe_list_netscroll, null);
        ButterKnife.bind(this, view);
        setupAdapter();
        setupSwipeRefresh();
        return view;
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        swipeRefreshLayout.setSize(1);
        swipeRefreshLayout.setColorSchemeResources(R.color.tab_indicator_color);
        swipeRefreshLayout.setProgressBackgroundColor(R.color.white);
        // The layout starts disabled, so the pull gesture does nothing on this tab unless
        // something enables it.
        swipeRefreshLayout.setEnabled(false);
        loadStateView.setNothingButtonVisibility(View.GONE);
    }

    private void setupAdapter() {
        layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        GridItemDecoration itemDecoration = new GridItemDecoration();
        itemDecoration.setSpacing(1, 1, 1, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        hottestAdapter = new TopicHottestAdapter(getActivity(), R.layout.item_unit_card, topicId);
        hottestAdapter.setSortMode(sortType);
        recyclerView.setAdapter(hottestAdapter);

        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);

        // page is set one past the adapter's current page. For example, adapter page 0 gives page
        // 1.
        page = hottestAdapter.getPage();
        page++;

        hottestAdapter.setOnItemClickCallback(new HottestItemClickListener(this));
        hottestAdapter.setOnChildClickCallback(R.id.box_user_face, new HottestAvatarClickListener(this));
        hottestAdapter.setLoadMoreListener(new HottestLoadMoreListener(this));
        hottestAdapter.setAdLoadListener(this);

        // Loading starts right away when the view is created, whether or not the tab is visible.
        hottestAdapter.reset(null);
    }

    /**
     * Applies the same filter as AdFeedHelper.filterVisibleItems: null, itemType 1 and ad entries
     * are dropped and the order is kept.
     */
    public static List<VideoInfo> filterItems(List<VideoInfo> videoInfos) {
        VideoInfo videoInfo = null;
        List<VideoInfo> feeds = new ArrayList<>();
        for (int i = 0; i < videoInfos.size(); i++) {
            videoInfo = videoInfos.get(i);
            if (videoInfo == null || videoInfo.itemType == 1 || videoInfo.isAd()) {
                continue;
            }
            feeds.add(videoInfo);
        }
        return feeds;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (hottestAdapter != null && (hottestAdapter.isEmpty() || needsReload)) {
                // The flag is cleared before refreshing, so a later visibility change does not
                // reload the list a second time.
                needsReload = false;
                hottestAdapter.refresh(null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLoadComplete(boolean success) {
        if (!success) {
            // A failed load posts HottestRefreshStartTask 10 ms later and leaves the state view
            // unchanged, while a successful load shows state 1.
            AppGlobals.postDelayed(new HottestRefreshStartTask(this), 10);
        } else {
            loadStateView.setState(1);
        }
    }

    @Override
    public void onLoadReport(boolean badNetwork, boolean noData, int errorCode, String errorMsg) {
        // HottestRefreshStopTask is posted 1200 ms later whatever the outcome. A bad network with
        // no data shows 3, a bad network with data shows the error code and 2, no data alone shows
        // 3, and anything else shows 0.
        AppGlobals.postDelayed(new HottestRefreshStopTask(this), 1200);
        if (badNetwork) {
            if (noData) {
                loadStateView.setState(3);
            } else {
                loadStateView.setErrorCode(errorCode);
                loadStateView.setState(2);
            }
        } else if (noData) {
            loadStateView.setState(3);
        } else {
            loadStateView.setState(0);
        }
    }

    @Override
    public void onLoadFailed(boolean initiative, int errorCode) {
        // Uses the same 1200 ms delay as onLoadReport before stopping, and also shows state 0.
        AppGlobals.postDelayed(new HottestRefreshStopTaskAlt(this), 1200);
        loadStateView.setState(0);
    }

    @Override
    public void onRetry() {
        hottestAdapter.reset(null);
    }

    @Override
    public void onNothingClick() {
    }

    @Override
    public void onAction(int type, String extras) {
        super.onAction(type, extras);

        if (type == ACTION_TYPE_DOUBLE_CLICK) {
            if (recyclerView != null) {
                // The double-click action scrolls to the top, but only while the view exists.
                recyclerView.scrollToPosition(0);
            }
        } else if (type == ACTION_TYPE_LOGIN_CHANGED) {
            boolean isLoggedIn = AccountManager.getInstance().isLoggedIn();
            // The XOR is true only when the stored and current login states differ. For example,
            // stored false and now true flips the stored value to true. A visible tab refreshes at
            // once with its arguments, while a hidden tab leaves needsReload for
            // setUserVisibleHint.
            if (loggedIn ^ isLoggedIn) {
                loggedIn = !loggedIn;
                needsReload = true;
                if (getUserVisibleHint()) {
                    if (hottestAdapter != null) {
                        needsReload = false;
                        hottestAdapter.refresh(getArguments());
                    }
                }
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

    // Adds the number of full pages before the position to the given index
    int computePageIndex(int adapterPosition, int index) {
        // Example: with pageSize 20, position 45 gives 45/20 = 2, so index + 2 is returned, while
        // position 15 gives 0 and the index is returned unchanged. Negative positions also give an
        // offset of 0. A pageSize of 0 throws ArithmeticException.
        int pageSize = hottestAdapter.getPageSize();
        int pageOffset;
        if (adapterPosition / pageSize <= 0) {
            pageOffset = 0;
        } else {
            pageOffset = adapterPosition / pageSize;
        }
        return pageOffset != 0 ? index + pageOffset : index;
    }
}
