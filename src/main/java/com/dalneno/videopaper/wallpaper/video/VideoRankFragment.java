/*
 * Shows one ranking list, free or paid, as a three-column grid with a full-width header row and
 * tabs for weekly, monthly and total order. The free flag arrives in arguments from newInstance
 * and is read in onCreateView before setupRecyclerView builds the adapter, so the adapter's filter
 * is fixed at creation. setupRecyclerView wires paging, load state, card clicks and header clicks,
 * then starts the first load. Tab clicks change the adapter's sort order and reload from page one.
 * Both click paths open the detail screen with the list they index into and log an analytics
 * event.
 */
package com.dalneno.videopaper.wallpaper.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.LoadStateController;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.dalneno.videopaper.fragment.BaseFragment;
import com.dalneno.videopaper.widget.rv.ListenedRecyclerView;

import nordaria.app.AppGlobals;
import nordaria.common.DisplayUtil;

/**
 * 收费和免费的榜单列表
 */

public class VideoRankFragment extends BaseFragment implements View.OnClickListener, LoadStateView.OnRetryListener {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;

    @Bind(R.id.tv_weekly)
    TextView tvWeekly;
    @Bind(R.id.tv_monthly)
    TextView tvMonthly;
    @Bind(R.id.tv_total)
    TextView tvTotal;

    /**
     * Created in setupRecyclerView; refresh() guards against calls made before that.
     */
    VideoRankAdapter adapter;
    GridLayoutManager layoutManager;
    private boolean free;
    /**
     * Supplied by the host activity and must be set before onCreateView, because setupRecyclerView
     * hands its current value to LoadStateController.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * 把当前是否是免费壁纸通过argument传递进来
     *
     * @param isFree 是否是免费壁纸
     * @return 初始化好的fragment
     */
    public static VideoRankFragment newInstance(boolean isFree) {
        // isFree travels in the arguments bundle, which the framework keeps when it re-creates the
        // fragment.
        VideoRankFragment fragment = new VideoRankFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFree", isFree);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores free in the saved state; onCreateView reads the flag from arguments.
        outState.putBoolean("isFree", free);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallpaper_rank_list_with_swipe_list_netscroll, null);
        // Fields must be bound here, before setupRecyclerView touches recyclerView, loadStateView
        // and the tabs.
        ButterKnife.bind(this, view);

        // free stays false when no arguments were set.
        Bundle bundle = getArguments();
        if (bundle != null) {
            free = bundle.getBoolean("isFree");
        }

        setupRecyclerView();
        return view;
    }

    private void setupRecyclerView() {
        layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup reads adapter lazily; it is assigned below, which works because spans
                // are asked for during layout after setAdapter. The header at position 0 spans all
                // three columns and each card takes one, so the grid shows the header and then
                // rows of three cards.
                int typeId = adapter.getItemViewType(position);
                switch (typeId) {
                    case VideoRankAdapter.ITEM_TYPE_HEADER:
                        return 3;
                    case VideoRankAdapter.ITEM_TYPE_NORMAL:
                    default:
                        break;

                }
                return 1;
            }
        });

        GridItemDecoration decoration = new GridItemDecoration();
        decoration.setSpacing(5, 5, 5, 5, true);

        // The cast holds only while the RecyclerView's parent is a FrameLayout; the side margins
        // are 5 dp converted to pixels.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        params.leftMargin = params.rightMargin = DisplayUtil.dipToPx(getActivity(), 5);
        recyclerView.setLayoutParams(params);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        // Uses free as read from arguments above, so this must come after that read.
        adapter = new VideoRankAdapter(getActivity(), free);
        recyclerView.setAdapter(adapter);
        if (recyclerView instanceof ListenedRecyclerView) {
            ((ListenedRecyclerView) recyclerView).setEnableListen(true);
        }
        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);

        // nextPageIndex is a base fragment field, set to one past the adapter's current page.
        nextPageIndex = adapter.getPageIndex() + 1;
        adapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelect() {

                // Item selection is the load-more trigger: it asks the adapter for the next page.
                adapter.loadMore(null);
            }
        });
        // The controller receives swipeRefreshLayout as it is now; a later setSwipeRefreshLayout
        // does not reach it.
        adapter.setLoadStateController(new LoadStateController(loadStateView, swipeRefreshLayout));

        // 条目被点击响应
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, int extra) {

                // position is an adapter position over the folded list, so cards start after the
                // header at position 0.
                MediaItem item = adapter.getRankItem(position);
                if (item != null) {
                    int page = adapter.getPageIndex();
                    // Detail gets the adapter's item list, the current page and the sort order as
                    // a string; the source constant differs between free and paid lists.
                    VideoDetailLauncher.launch(
                            AppGlobals.getContext(),
                            adapter.getItems(),
                            item, page, "" + adapter.getSortOrder(), "", free ? AnalyticsConstants.SOURCE_RANK_FREE : AnalyticsConstants.SOURCE_RANK_FEE,
                            10, 1);

                    Analytics.onEvent(
                            AppGlobals.getContext(),
                            30000012,
                            AppGlobals
                                    .getContext()
                                    .getResources()
                                    .getString(free ? R.string.wallpaper_rank_free_click
                                            : R.string.wallpaper_rank_fee_click)
                    );

                }

            }
        });

        adapter.setOnTopRowClickListener(new VideoRankAdapter.OnTopRowClickListener() {

            @Override
            public void onItemClick(int pos) {

                // pos is a header slot 0 to 2 and indexes rankItems, which keeps the first three
                // page-1 items unfolded; the size check covers a short list.
                if (adapter.getRankItems() != null && pos < adapter.getRankItems().size()) {
                    MediaItem item = adapter.getRankItems().get(pos);
                    if (item != null) {
                        int page = adapter.getPageIndex();
                        // Unlike the card path, detail gets rankItems here, the same list pos was
                        // resolved against.
                        VideoDetailLauncher.launch(
                                AppGlobals.getContext(),
                                adapter.getRankItems(), item, page, "" + adapter.getSortOrder(), "", free ? AnalyticsConstants.SOURCE_RANK_FREE : AnalyticsConstants.SOURCE_RANK_FEE,
                                10, 1);

                        Analytics.onEvent(
                                AppGlobals.getContext(),
                                30000012,
                                AppGlobals
                                        .getContext()
                                        .getResources()
                                        .getString(free ? R.string.wallpaper_rank_free_click
                                                : R.string.wallpaper_rank_fee_click)
                        );

                    }
                }

            }
        });

        // The first load starts as soon as setup ends, using the adapter's default weekly order.
        adapter.refresh(null);

        tvWeekly.setOnClickListener(this);
        tvMonthly.setOnClickListener(this);
        tvTotal.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onRetry() {
        // Retry and reload both restart from page one through the adapter's refresh, which also
        // clears the seen ids.
        adapter.refresh(null);
    }

    @Override
    public void onReload() {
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
     * Called by the activity's pull-to-refresh; does nothing before the view is created.
     */
    public void refresh() {
        if (null != adapter) {
            adapter.refresh(null);
        }
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_weekly:
            case R.id.tv_monthly:
            case R.id.tv_total:
                selectTab(v.getId());
                break;
        }
    }

    /**
     * 点击TAB，执行排序，
     *
     * @param id
     */
    private void selectTab(int id) {
        // Colors are reset first so only the chosen tab ends up highlighted.
        resetTabColors();
        switch (id) {
            case R.id.tv_weekly:
                tvWeekly.setTextColor(AppGlobals.getResources().getColor(R.color.white));
                tvWeekly.setBackgroundColor(AppGlobals.getResources().getColor(R.color.rank_red));
                adapter.setSortOrder(VideoRankAdapter.SORT_ORDER_WEEKLY);

                Analytics.onEventLabelRes(AppGlobals.getContext(),
                        30000012,
                        free ? R.string.wallpaper_rank_free_weekly_tab_click
                                : R.string.wallpaper_rank_fee_weekly_tab_click
                );
                break;
            case R.id.tv_monthly:
                tvMonthly.setTextColor(AppGlobals.getResources().getColor(R.color.white));
                tvMonthly.setBackgroundColor(AppGlobals.getResources().getColor(R.color.rank_red));
                adapter.setSortOrder(VideoRankAdapter.SORT_ORDER_MONTHLY);

                Analytics.onEventLabelRes(AppGlobals.getContext(),
                        30000012,
                        free ? R.string.wallpaper_rank_free_monthly_tab_click
                                : R.string.wallpaper_rank_fee_monthly_tab_click
                );

                break;
            case R.id.tv_total:
                tvTotal.setTextColor(AppGlobals.getResources().getColor(R.color.white));
                tvTotal.setBackgroundColor(AppGlobals.getResources().getColor(R.color.rank_red));
                adapter.setSortOrder(VideoRankAdapter.SORT_ORDER_TOTAL);

                Analytics.onEventLabelRes(AppGlobals.getContext(),
                        30000012,
                        free ? R.string.wallpaper_rank_free_total_tab_click
                                : R.string.wallpaper_rank_fee_total_tab_click
                );

                break;
        }
        // Clearing and notifying empties the grid at once, then refresh loads page one with the
        // new order and an empty seen-id set.
        adapter.clearData();
        adapter.notifyDataSetChanged();
        adapter.refresh(null);
    }

    private void resetTabColors() {
        tvWeekly.setTextColor(AppGlobals.getResources().getColor(R.color.black));
        tvMonthly.setTextColor(AppGlobals.getResources().getColor(R.color.black));
        tvTotal.setTextColor(AppGlobals.getResources().getColor(R.color.black));

        tvWeekly.setBackgroundColor(AppGlobals.getResources().getColor(R.color.transparent));
        tvMonthly.setBackgroundColor(AppGlobals.getResources().getColor(R.color.transparent));
        tvTotal.setBackgroundColor(AppGlobals.getResources().getColor(R.color.transparent));
    }
}
