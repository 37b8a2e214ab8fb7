/*
 * Screen that lists purchase records. OrderListAdapter loads the pages, a LoadStateController ties
 * its loading state to the LoadStateView and the swipe-refresh layout, and tapping a record opens
 * the detail screen chosen by its resource type. onCreate, pull-to-refresh and the retry button
 * all call adapter.refresh(null), and the item-select callback asks for more items. When the list
 * is empty, the nothing button opens a tab of MainActivity and closes this screen.
 */
package com.dalneno.videopaper.activity.buy;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.rv.LoadStateController;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.CustomGridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.buy.adapter.OrderListAdapter;
import com.dalneno.videopaper.adapter.MySubscribeAdapter;
import com.dalneno.videopaper.bean.PurchaseInfo;
import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.dalneno.videopaper.util.WallpaperHelper;
import com.dalneno.videopaper.wallpaper.combined.FPPreviewLoadDataActivity;
import com.dalneno.videopaper.widget.ToolbarUtils;

import nordaria.common.ActivityLauncher;
import nordaria.common.WindowHelper;
import nordaria.log.ErrorLogger;

import org.json.JSONObject;

import com.dalneno.corelib.base.BaseAppCompatActivity;

public class OrderListActivity extends BaseAppCompatActivity implements LoadStateView.OnRetryListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.recycler_view)
    RecyclerView rvRecommendTag;
    OrderListAdapter adapter;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;
    LinearLayoutManager layoutManager;

    /**
     * Pull-to-refresh calls refresh(null); it does nothing while adapter is still null.
     */
    private void initSwipeRefresh() {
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
        // Must run before any @Bind field is used; initSwipeRefresh and everything after it read
        // the bound views.
        ButterKnife.bind(this);
        initSwipeRefresh();
        ToolbarUtils.setToolbarTitle(toolbar, "我的订单");
        WindowHelper.with(this).setFitsSystemWindows(true).setStatusBarColor(getResources().getColor(R.color.colorPrimary)).apply();
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If going back throws, the error is logged and the activity is finished directly
                // instead.
                try {
                    onBackPressed();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    finish();
                }
            }
        });
        loadStateView.setNothingTip("当前无购买记录");
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvRecommendTag.setLayoutManager(layoutManager);
        CustomGridItemDecoration decor = new CustomGridItemDecoration(3);
        rvRecommendTag.addItemDecoration(decor);
        adapter = new OrderListAdapter(this, R.layout.layout_order_list_item);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, int id) {
                PurchaseInfo purchaseInfo = adapter.getItem(position);
                if (purchaseInfo != null) {
                    if (purchaseInfo.getResType() == 4) {
                        MySubscribeAdapter.openStaticDetail(OrderListActivity.this, String.valueOf(purchaseInfo.getResId()));
                    } else if (purchaseInfo.getResType() == 71) {
                        // Opens the video detail with a one-element id array, starting at index 0.
                        VideoDetailLauncher.launch(OrderListActivity.this, new long[]{purchaseInfo.getResId()}, 0);
                    } else if (purchaseInfo.getResType() == 50) {
                        if (purchaseInfo.getResType2() == 80026) {
                            MySubscribeAdapter.openQQWechatDetail(OrderListActivity.this, String.valueOf(purchaseInfo.getResId()));
                        } else if (purchaseInfo.getResType2() == 80033) {
                            MySubscribeAdapter.openWXCircleDetail(OrderListActivity.this, String.valueOf(purchaseInfo.getResId()));
                        } else if (purchaseInfo.getResType2() == 80034) {
                            MySubscribeAdapter.openForegroundDetail(OrderListActivity.this, String.valueOf(purchaseInfo.getResId()));
                        }
                    } else if (purchaseInfo.getResType() == 76) {
                        FPPreviewLoadDataActivity.start(OrderListActivity.this, String.valueOf(purchaseInfo.getResId()));
                    } else if (purchaseInfo.getResType() == 200 || purchaseInfo.getResType() == 201) {
                        // For types 200 and 201, the stored resource id is first passed through
                        // WallpaperHelper.unpackFirstId, and the id it returns is the one opened.
                        MySubscribeAdapter.openForegroundDetail(OrderListActivity.this, String.valueOf(WallpaperHelper.unpackFirstId(purchaseInfo.getResId())));
                    }
                }
            }
        });
        adapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelected() {
                // Each selection callback requests the next items with no extra parameters.
                adapter.loadMore((Bundle) null);
            }
        });
        //绑定加载状态
        adapter.setLoadStateController(new LoadStateController(loadStateView, swipeRefreshLayout));
        //绑定适配器
        rvRecommendTag.setAdapter(adapter);
        loadStateView.setBackgroundTransparent();
        loadStateView.setNothingButtonDesc("去购买");
        loadStateView.setOnRetryListener(this);
        // Starts the first load once the adapter, load state and listeners are all in place.
        adapter.refresh(null);
    }

    /**
     * Starts MainActivity with an extra_action_event bundle whose action asks it to jump to tab
     * index 1, with an empty JSON object as data. It then finishes this screen, so going back does
     * not return here.
     */
    public void jumpToMainTab() {
        Bundle bundle = new Bundle();
        bundle.putString("action", "intent.jump.to.tab");
        bundle.putInt("index", 1);
        bundle.putString("data", new JSONObject().toString());
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("extra_action_event", bundle);
        ActivityLauncher.startActivity(this, intent);
        finish();

    }

    @Override
    public void onRetry() {
        adapter.refresh(null);
    }

    @Override
    public void onNothingButtonClick() {
        jumpToMainTab();
    }
}
