/*
 * Fragment that shows the WallpaperStaticAdapter's items in a two-column staggered grid that pages
 * on demand. onCreateView takes the recycler and load state views, and setupList wires the
 * adapter, its LoadStateController and the click and load-more callbacks, then starts the first
 * load. Unlike the QQ/WeChat sibling, it calls adapter.refresh(null) for the first load, retry and
 * pull-to-refresh, reads the page through getPage, and releases the adapter in onDestroyView.
 */
package com.dalneno.videopaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.corelib.rv.LoadStateController;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.corelib.widget.StaggeredDividerItemDecoration;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.WallpaperStaticAdapter;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperMultiDetailActivity;

import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.common.DisplayUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;
import nordaria.flow.StaticFlowItem;

import java.util.ArrayList;

/**
 * description：壁纸商城静态壁纸
 */
public class WallpaperStaticFragment extends BaseFragment implements LoadStateView.OnRetryListener {

    RecyclerView recyclerView;
    LoadStateView loadStateView;

    StaggeredGridLayoutManager layoutManager;

    WallpaperStaticAdapter adapter;

    /**
     * Not found in this fragment's layout; it stays null unless setSwipeRefreshLayout runs before
     * onCreateView.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Always sets an empty arguments Bundle, so getArguments() is non-null for fragments made
     * here.
     */
    public static WallpaperStaticFragment newInstance() {
        WallpaperStaticFragment fragment = new WallpaperStaticFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null parent means the root's layout_ attributes are not resolved against a container;
        // container itself is never used.
        View root = inflater.inflate(R.layout.wallpaper_list_with_swipe_list_netscroll, null);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        loadStateView = (LoadStateView) root.findViewById(R.id.load_state_view);
        setupList();
        return root;
    }

    private void setupList() {
        // Two vertical spans with no gap handling, so items are not rearranged to fill gaps; the
        // null animator removes change animations.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new StaggeredDividerItemDecoration(DisplayUtil.dp2px(getActivity(), 10.0F)));
        adapter = new WallpaperStaticAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // INVISIBLE hides the error and empty images but keeps their space; retries from this view
        // reach onRetry below.
        loadStateView.setErrorImageVisibility(View.INVISIBLE);
        loadStateView.setNotingImageVisibility(View.INVISIBLE);
        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);
        // nextPageIndex comes from BaseFragment and is set to the adapter's page plus one, read
        // before any load has run.
        nextPageIndex = adapter.getPage() + 1;
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, int viewType) {
                StaticFlowItem item = adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Offline taps only show a toast and open nothing.
                if (!NetworkUtils.isNetworkAvailable(AppGlobals.getContext())) {
                    ToastUtil2.show(parent.getContext(), R.string.personal_center_no_network);
                    return;
                }
                // Only FLOW_TYPE_PAPER items with a staticBean open the detail; here, unlike the
                // QQ/WeChat list, there is no manual paper type.
                if (StaticFlowItem.FLOW_TYPE_PAPER == item.flowType && item.staticBean != null) {
                    // Opens the multi-picture detail on the tapped wallpaper with every wallpaper
                    // loaded so far, so the detail pager can go on paging from the same page.
                    Intent intent = new Intent(AppGlobals.getContext(), StaticWallpaperMultiDetailActivity.class);
                    intent.putExtra("resId", item.staticBean.title);
                    intent.putExtra("pageIndex", adapter.getPage());
                    intent.putExtra("hasNext", adapter.hasMore());
                    // Copied into an ArrayList because putParcelableArrayListExtra requires one;
                    // later loads do not change what was sent.
                    ArrayList<WallpaperStaticBean> list = new ArrayList<>(adapter.getWallpapers());
                    intent.putParcelableArrayListExtra("initList", list);
                    intent.putExtra("fromSp", AnalyticsConstants.SOURCE_DEFAULT);
                    ActivityLauncher.start(AppGlobals.getContext(), intent);
                }
            }
        });
        adapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onLoadMore() {
                adapter.loadMore(null);
            }
        });
        // The controller keeps the swipeRefreshLayout value present at this point, and it is
        // attached before refresh begins the first load.
        adapter.setLoadStateController(new LoadStateController(loadStateView, swipeRefreshLayout));
        adapter.refresh(null);
    }

    @Override
    public void onRetry() {
        adapter.refresh(null);
    }

    @Override
    public void onRefresh() {
        adapter.refresh(null);
    }

    @Override
    public void onDestroyView() {
        // Guarded because adapter is only set once setupList has run.
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroyView();
    }

    /**
     * Must be set before onCreateView: setupList hands the current value to the LoadStateController.
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
