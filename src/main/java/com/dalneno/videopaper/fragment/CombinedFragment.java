package com.dalneno.videopaper.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.rv.LoadStateController;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.corelib.widget.StaggeredDividerItemDecoration;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.CombinedAdapter;
import com.dalneno.videopaper.wallpaper.combined.FPCombinedDetailActivity;

import nordaria.app.AppGlobals;
import nordaria.common.DisplayUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;
import nordaria.flow.CombinedFlowItem;

/**
 * description：壁纸商城组合壁纸（前景 + 背景的组合套装）
 */
public class CombinedFragment extends BaseFragment implements LoadStateView.OnRetryListener {

    RecyclerView recyclerView;
    LoadStateView loadStateView;

    StaggeredGridLayoutManager layoutManager;

    CombinedAdapter adapter;

    private SwipeRefreshLayout swipeRefreshLayout;

    public static CombinedFragment newInstance() {
        CombinedFragment fragment = new CombinedFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wallpaper_list_with_swipe_list_netscroll, null);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        loadStateView = (LoadStateView) root.findViewById(R.id.load_state_view);
        setupList();
        return root;
    }

    private void setupList() {
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new StaggeredDividerItemDecoration(DisplayUtil.dp2px(getActivity(), 10.0F)));
        adapter = new CombinedAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        loadStateView.setErrorImageVisibility(View.INVISIBLE);
        loadStateView.setNotingImageVisibility(View.INVISIBLE);
        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);
        nextPageIndex = adapter.getCurrentPage() + 1;
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, int viewType) {
                CombinedFlowItem item = adapter.getItem(position);
                if (item == null || item.model == null || CombinedFlowItem.FLOW_TYPE_PAPER != item.flowType) {
                    return;
                }
                if (NetworkUtils.isNetworkAvailable(AppGlobals.getContext())) {
                    FPCombinedDetailActivity.start(getActivity(), item.model);
                } else {
                    ToastUtil2.show(parent.getContext(), R.string.personal_center_no_network);
                }
            }
        });
        adapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onLoadMore() {
                adapter.loadMore(null);
            }
        });
        adapter.setLoadStateController(new LoadStateController(loadStateView, swipeRefreshLayout));
        adapter.reload(null);
    }

    @Override
    public void onRetry() {
        adapter.reload(null);
    }

    @Override
    public void onRefresh() {
        adapter.reload(null);
    }

    /**
     * Must be set before onCreateView: setupList hands the current value to the LoadStateController.
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
