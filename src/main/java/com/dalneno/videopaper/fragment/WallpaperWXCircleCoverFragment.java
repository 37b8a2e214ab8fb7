/*
 * Shows cover images in a two-column staggered list whose paging and load state are run by
 * WallpaperWXCircleCoverAdapter. setupList sets up the layout, the click and load-more handlers
 * and a LoadStateController over loadStateView and the swipeRefreshLayout field, then starts the
 * first load with refresh, so setSwipeRefreshLayout has to be called before onCreateView. Clicking
 * a cover of flowType 1 hands every loaded cover and the paging state to
 * WXCircleCoverMultiDetailActivity; other types do nothing when clicked.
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.rv.LoadStateController;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.corelib.widget.StaggeredDividerItemDecoration;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.WallpaperWXCircleCoverAdapter;
import com.dalneno.videopaper.wallpaper.circlecover.WXCircleCoverMultiDetailActivity;

import nordaria.common.ActivityLauncher;
import nordaria.common.DisplayUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;
import nordaria.app.AppGlobals;
import nordaria.flow.CircleCoverFlowItem;

import java.util.ArrayList;

/**
 * description：壁纸商城朋友圈封面
 */
public class WallpaperWXCircleCoverFragment extends BaseFragment implements LoadStateView.OnRetryListener {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;

    StaggeredGridLayoutManager layoutManager;

    /**
     * Holds the covers, page number and more-pages flag that the click handler passes on.
     */
    WallpaperWXCircleCoverAdapter adapter;

    public static WallpaperWXCircleCoverFragment newInstance() {
        WallpaperWXCircleCoverFragment wallpaperVideoFragment = new WallpaperWXCircleCoverFragment();
        Bundle args = new Bundle();
        wallpaperVideoFragment.setArguments(args);
        return wallpaperVideoFragment;
    }

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wallpaper_list_with_swipe_list_netscroll, null);
        ButterKnife.bind(this, root);
        setupList();
        return root;
    }

    private void setupList() {
        // Two vertical spans. GAP_HANDLING_NONE stops items from moving between spans to fill
        // gaps.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setItemAnimator(null);
        StaggeredDividerItemDecoration decoration = new StaggeredDividerItemDecoration(
                DisplayUtil.dp2px(getActivity(), 10.0F));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        // Rebinds the whole list whenever scrolling changes state while span 0 shows position 0;
        // only the first span is checked.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int[] firstPositions=((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(null);
                if (firstPositions!=null&&firstPositions[0]==0&&adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        adapter = new WallpaperWXCircleCoverAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // The state view shows no images or background and takes no clicks, while retries still
        // call onRetry.
        loadStateView.setErrorImageVisibility(View.INVISIBLE);
        loadStateView.setNotingImageVisibility(View.INVISIBLE);
        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);
        nextPageIndex = adapter.getPage()+1;
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, int viewType) {
                CircleCoverFlowItem wxCircleCoverFlowItem = adapter.getItem(position);
                if (wxCircleCoverFlowItem == null) {
                    return;
                }
                // Only a type 1 item with a cover bean opens the detail screen, and only when the
                // network is up.
                if (1 == wxCircleCoverFlowItem.flowType) {
                    if (wxCircleCoverFlowItem.circleCoverBean!=null){
                        if (NetworkUtils.isNetworkAvailable(AppGlobals.getContext())) {
                            //跳转到封面多图详情页
                            Intent intent = new Intent(AppGlobals.getContext(), WXCircleCoverMultiDetailActivity.class);
                            intent.putExtra("resId", wxCircleCoverFlowItem.circleCoverBean.title);
                            intent.putExtra("pageIndex",adapter.getPage());
                            // hasNext is whether more pages remain. Together with pageIndex and
                            // initList, it hands the detail screen the current page and every
                            // cover loaded so far, so paging can continue from there.
                            boolean hasNext=adapter.hasMore();
                            intent.putExtra("hasNext",hasNext);
                            // The loaded covers are copied into a new list at click time, so the
                            // detail screen gets a snapshot. Its elements must be Parcelable for
                            // the Intent to be sent.
                            ArrayList resList=new ArrayList<>();
                            resList.addAll(adapter.getCovers());
                            intent.putParcelableArrayListExtra("initList", resList);
                            intent.putExtra("fromSp", AnalyticsConstants.SP_WX_CIRCLE_COVER_FLOW);
                            ActivityLauncher.start(AppGlobals.getContext(), intent);
                            //统计朋友圈封面流入口点击数据
                            Analytics.logEvent(AppGlobals.getContext(), 32960002, R.string.wx_circle_cover_flow_click_wallpaper);
                        } else {
                            ToastUtil2.show(parent.getContext(), R.string.personal_center_no_network);
                        }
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
        // Created once here, so it keeps whichever swipeRefreshLayout was set before onCreateView.
        adapter.setLoadStateController(new LoadStateController(loadStateView, swipeRefreshLayout));
        adapter.refresh(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
    public void onPageStart() {
        super.onPageStart();

    }

    @Override
    public void onPageEnd() {
        super.onPageEnd();
    }

    /**
     * Must be called before onCreateView. setupList passes the current value to
     * LoadStateController once, and a later call does not reach it.
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
