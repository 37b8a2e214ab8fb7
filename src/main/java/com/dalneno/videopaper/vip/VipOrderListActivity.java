/*
 * Shows a paged list of the user's VIP orders. onCreate binds the views, wires pull-to-refresh,
 * the toolbar back button, the empty-state texts and the adapter with its load-state controller,
 * then starts the first load with adapter.refresh(null). Later loads come from a swipe, from the
 * load-state view's retry callback, and from the adapter's load-more request. launch opens the
 * screen from any context.
 */
package com.dalneno.videopaper.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.rv.LoadStateController;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.CustomGridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.vip.adapter.VipOrderListAdapter;
import com.dalneno.videopaper.widget.ToolbarUtils;

import com.dalneno.corelib.base.BaseAppCompatActivity;

/**
 * Implementing OnRetryListener lets the load-state view call back into this activity.
 */
public class VipOrderListActivity extends BaseAppCompatActivity implements LoadStateView.OnRetryListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.recycler_view)
    RecyclerView rvRecommendTag;

    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    LinearLayoutManager layoutManager;

    VipOrderListAdapter adapter;

    /**
     * The adapter is assigned later in onCreate, so the callback checks for null before
     * refreshing.
     */
    private void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (adapter != null) {
                    adapter.refresh(null);
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_list);

        // Must run after setContentView so the @Bind fields can be found; everything below uses
        // them.
        ButterKnife.bind(this);

        setupSwipeRefresh();

        ToolbarUtils.setToolbarTitle(toolbar, getResources().getString(R.string.vip_order_title));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Text shown when the order list comes back empty.
        loadStateView.setNothingTip(getResources().getString(R.string.vip_order_no_record));

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvRecommendTag.setLayoutManager(layoutManager);
        CustomGridItemDecoration itemDecoration = new CustomGridItemDecoration(
                3);
        rvRecommendTag.addItemDecoration(itemDecoration);

        adapter = new VipOrderListAdapter(this, R.layout.layout_vip_order_list_item);
        // When the adapter asks for more rows, it loads the next page. The null bundle is fine
        // because the adapter pages by its own index and ignores the bundle.
        adapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onLoadMore() {
                VipOrderListActivity.this.adapter.loadMore((Bundle) null);
            }
        });
        // The controller receives both the load-state view and the swipe layout.
        adapter.setLoadStateController(new LoadStateController(loadStateView, swipeRefreshLayout));
        rvRecommendTag.setAdapter(adapter);

        loadStateView.setBackgroundTransparent();
        loadStateView.setNothingButtonDesc(getResources().getString(R.string.vip_order_go_to_buy));
        loadStateView.setOnRetryListener(this);
        // The first load runs only after the listeners, controller and adapter are all in place.
        adapter.refresh(null);
    }

    /**
     * A retry from the load-state view reloads through the same refresh(null) path as a swipe.
     */
    @Override
    public void onRetryReloadAdapter() {
        adapter.refresh(null);
    }

    /**
     * The page-level retry closes the activity instead of reloading anything.
     */
    @Override
    public void onRetryReloadPage() {
        finish();
    }

    /**
     * Overrides of the base activity: the status bar is marked as colored and given colorPrimary.
     */
    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isStatusBarColored() {
        return true;
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, VipOrderListActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application
        // context, start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
