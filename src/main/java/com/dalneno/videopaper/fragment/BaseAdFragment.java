package com.dalneno.videopaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.LoadStateController;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;
import com.dalneno.videopaper.adapter.BaseAdAdapter;
import com.dalneno.videopaper.detail.VideoDetailLauncher;

import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the video feed tabs (recommend, found, newest, teenagers): a two-column list of videos
 * with native ads mixed in by BaseAdAdapter. Subclasses set fragmentType before calling
 * super.onCreateView; it selects the adapter's feed mode.
 */
public class BaseAdFragment extends BaseFragment implements LoadStateView.OnRetryListener {

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    LoadStateView loadStateView;

    /**
     * Feed mode handed to BaseAdAdapter: 1 recommend, 2 found, 5 teenagers, 13 newest.
     */
    protected int fragmentType = 1;
    protected BaseAdAdapter adapter;
    protected FeedPresenter presenter;
    /**
     * Set when a reload was asked for while the page was hidden; the next visible pass loads.
     */
    protected boolean needsLoad = false;
    protected boolean pendingRefresh = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sub_common_with_swipe_list_netscroll, null);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        loadStateView = (LoadStateView) root.findViewById(R.id.load_state_view);
        initRecyclerView();
        initSwipeRefresh();
        presenter = new FeedPresenter();
        // The first page loads when the tab is first shown, see setUserVisibleHint.
        needsLoad = true;
        if (getUserVisibleHint()) {
            needsLoad = false;
            presenter.load(getArguments());
        }
        return root;
    }

    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        GridItemDecoration decoration = new GridItemDecoration();
        decoration.setSpacing(1, 1, 1, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);

        adapter = new BaseAdAdapter(getActivity(), R.layout.item_unit_card, fragmentType);
        recyclerView.setAdapter(adapter);
        nextPageIndex = adapter.getBaseValue() + 1;

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position, int viewType) {
                MediaItem item = adapter.getBeanAt(position);
                if (item == null) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(AppGlobals.getContext())) {
                    ToastUtil2.show(parent.getContext(), R.string.personal_center_no_network);
                    return;
                }
                // The detail pager gets every video loaded so far, starting at the tapped one.
                List<MediaItem> items = new ArrayList<>();
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    MediaItem m = adapter.getBeanAt(i);
                    if (m != null) {
                        items.add(m);
                    }
                }
                VideoDetailLauncher.launch(AppGlobals.getContext(), items, item, adapter.getBaseValue(),
                        null, "", fragmentType, 10, 0);
            }
        });
        adapter.setOnItemChildClickListener(R.id.box_user_face, new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position, int viewType) {
                MediaItem item = adapter.getBeanAt(position);
                if (item != null) {
                    Intent intent = new Intent();
                    intent.setClass(itemView.getContext(), PersonalCenterMainActivity.class);
                    intent.putExtra("uid", item.userId);
                    ActivityLauncher.launch(itemView.getContext(), intent);
                }
            }
        });
        adapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onLoadMore() {
                adapter.loadMore(null);
            }
        });
        loadStateView.setBackgroundTransparent();
        loadStateView.setOnRetryListener(this);
        adapter.setLoadStateController(new LoadStateController(loadStateView, swipeRefreshLayout));
    }

    private void initSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.app_theme_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.refreshData(getArguments());
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && presenter != null && (needsLoad || pendingRefresh)) {
            needsLoad = false;
            pendingRefresh = false;
            presenter.load(getArguments());
        }
    }

    @Override
    public void onAction(int type, String extras) {
        super.onAction(type, extras);
        if (type == ACTION_TYPE_DOUBLE_CLICK && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onRetry() {
        if (presenter != null) {
            presenter.load(getArguments());
        }
    }

    @Override
    public void onRefresh() {
        onRetry();
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroyView();
    }

    /**
     * Loads the feed from its first page into the adapter.
     */
    protected class FeedPresenter {
        public void load(Bundle args) {
            if (adapter != null) {
                adapter.reload(args);
            }
        }
    }
}
