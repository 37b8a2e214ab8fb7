/*
 * Shows the template ranking in a three-column grid whose header row spans all three columns.
 * isStatic is read from the arguments in onCreateView before the adapter is built, because the
 * adapter fixes its module type when constructed. Both card clicks and header rank clicks open
 * DiyMakeActivity with the clicked id, the current page, whether more pages remain and the full
 * rankItems list, or show a toast when offline. Retry, reload and refresh each call reloadData.
 * The host must call setSwipeRefreshLayout before the view is created for the refresh layout to
 * reach the LoadStateController.
 */
package com.dalneno.videopaper.wallpaper.templateworks;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.rv.LoadStateController;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.DiyMakeActivity;
import com.dalneno.videopaper.fragment.BaseFragment;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import nordaria.app.AppGlobals;
import nordaria.common.DisplayUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;

public class TemplateRankFragment  extends BaseFragment implements LoadStateView.OnRetryListener

{
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;

    TemplateRankAdapter adapter;
    GridLayoutManager layoutManager;
    private boolean isStatic;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Stores the flag in the arguments under "isStatic", which is where onCreateView reads it.
     */
    public static TemplateRankFragment newInstance(boolean isStatic) {
        TemplateRankFragment templateRankFragment = new TemplateRankFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isStatic", isStatic);
        templateRankFragment.setArguments(bundle);
        return templateRankFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreateView reads the flag only from the arguments, not from this bundle.
        outState.putBoolean("isStatic", isStatic);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wallpaper_list_with_swipe_list_netscroll, null);
        ButterKnife.bind(this, rootView);
        Bundle bundle = getArguments();
        if (bundle != null){
            isStatic = bundle.getBoolean("isStatic");
        }
        initRecyclerView();
        return rootView;
    }

    private void initRecyclerView(){
        int columnCount = 3;
        layoutManager = new GridLayoutManager(getActivity(), columnCount, RecyclerView.VERTICAL, false);
        // The header takes all three spans and every card takes one. Example: position 0 fills the
        // first row, and positions 1 to 3 share the second.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = 1;
                switch (adapter.getItemViewType(position)) {
                    case TemplateRankAdapter.ITEM_TYPE_HEADER:
                        spanSize = 3;
                        break;
                }
                return spanSize;
            }
        });
        GridItemDecoration decoration = new GridItemDecoration();
        int spacing = 5;
        decoration.setSpacing(5, 5, spacing, spacing, true);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.recyclerView.getLayoutParams();
        // The 5dp side margins sit outside the decoration's 5-unit spacing.
        params.leftMargin = params.rightMargin = DisplayUtil.dipToPx(getActivity(), 5);
        this.recyclerView.setLayoutParams(params);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addItemDecoration(decoration);

        adapter = new TemplateRankAdapter(getActivity(), isStatic);
        recyclerView.setAdapter(adapter);

        this.loadStateView.setBackgroundTransparent();
        this.loadStateView.setClickable(false);
        this.loadStateView.setOnRetryListener(this);
        // The adapter's page index is one less than the value stored here.
        nextPageIndex = adapter.getCurrentPage() + 1;

        // A selection event requests the next page.
        adapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelect() {
                adapter.loadMoreData(null);
            }
        });
        // Passes whatever swipeRefreshLayout holds at this point, which is null if
        // setSwipeRefreshLayout has not been called yet.
        adapter.setLoadStateController(new LoadStateController(this.loadStateView, this.swipeRefreshLayout));

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, int viewType) {

                // The position is an adapter position, so a card's template comes from getItem,
                // not from rankItems.
                TemplateBean item = adapter.getItem(position);
                if (item != null) {
                    if (NetworkUtils.isNetworkAvailable(AppGlobals.getContext())) {
                        // The last argument is 5 for static rankings and 6 otherwise.
                        DiyMakeActivity.startWithTemplates(AppGlobals.getContext(),
                                String.valueOf(item.id),
                                adapter.getCurrentPage(), !adapter.isNoMoreData(), adapter.getItems(), "",
                                "", isStatic ? 5 : 6);
                    } else {
                        ToastUtil2.showToast(AppGlobals.getContext(), R.string.personal_center_no_network);
                    }
                    // The event is logged even when the screen is not opened because the network
                    // is down.
                    Analytics.onEventRes(AppGlobals.getAppContext(), 32900005, isStatic ? R.string.diy_rank_static_item : R.string.diy_rank_dynamic_item);
                }
            }
        });

        adapter.setRankClickListener(new TemplateRankAdapter.RankClickListener() {
            @Override
            public void onRankClick(int index) {
                // The index from the header is checked against rankItems, which can be shorter
                // than three after a small first page.
                if (adapter.getItems() == null || index >= adapter.getItems().size()){
                    return;
                }
                TemplateBean item = adapter.getItems().get(index);
                if (item != null){
                    if (NetworkUtils.isNetworkAvailable(AppGlobals.getContext())) {
                        DiyMakeActivity.startWithTemplates(AppGlobals.getContext(),
                                String.valueOf(item.id),
                                adapter.getCurrentPage(), !adapter.isNoMoreData(), adapter.getItems(), "",
                                "", isStatic ? 5 : 6);
                    } else {
                        ToastUtil2.showToast(AppGlobals.getContext(), R.string.personal_center_no_network);
                    }
                    Analytics.onEventRes(AppGlobals.getAppContext(), 32900005, isStatic ? R.string.diy_rank_static_item : R.string.diy_rank_dynamic_item);
                }
            }
        });

        // Starts the first load as soon as the adapter is wired.
        adapter.reloadData(null);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRetry() {
        adapter.reloadData(null);
    }

    @Override
    public void onReload() {
        adapter.reloadData(null);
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
     * Does nothing until onCreateView has built the adapter.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.reloadData(null);
        }
    }



    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout){
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
