/*
 * Shows one tab's gold-coin history as a vertical list with a load-state overlay. newInstance
 * stores the reward flag in the arguments, and onCreateView binds the views and reads the flag
 * before building the adapter, so the flag is known when the adapter is created. The adapter loads
 * its first page during setup and pulls further pages when the list asks for more. It reloads from
 * the start on retry or when the hosting screen calls onReload. The swipe layout is supplied from
 * outside and handed to the adapter's load-state controller.
 */
package com.dalneno.videopaper.goldcoin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.rv.LoadStateController;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.fragment.BaseFragment;

import nordaria.common.DisplayUtil;

public class GoldCoinPaymentsFragment extends BaseFragment implements LoadStateView.OnRetryListener
{
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;

    private SwipeRefreshLayout refreshLayout;

    GoldCoinPaymentsAdapter adapter;

    LinearLayoutManager layoutManager;

    private boolean reward;

    public static GoldCoinPaymentsFragment newInstance(boolean isReward)
    {
        GoldCoinPaymentsFragment payments = new GoldCoinPaymentsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isReward", isReward);
        payments.setArguments(bundle);
        return payments;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isReward", reward);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.wallpaper_list_with_swipe_list_netscroll, null);
        ButterKnife.bind(this, root);
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // Without arguments the flag stays false and the list shows exchange records.
            reward = bundle.getBoolean("isReward");
        }

        setupRecyclerView();
        return root;
    }

    private void setupRecyclerView()
    {
        layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);

        // The cast requires the recycler view's parent in this layout to be a FrameLayout; 20dp of
        // side margin is converted to pixels for the screen density.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        lp.leftMargin = lp.rightMargin = DisplayUtil.dipToPx(getActivity(), 20.0F);
        recyclerView.setLayoutParams(lp);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GoldCoinPaymentsAdapter(getActivity(), reward);
        recyclerView.setAdapter(adapter);

        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);

        // nextPageIndex starts one past the adapter's current page.
        nextPageIndex = adapter.getPage() + 1;

        adapter.setOnItemSelectListener(new OnItemSelectListener()
        {
            @Override
            public void onLoadMore()
            {
                // A null bundle is passed because createDataSource ignores the request data and
                // pages through the inherited counters.
                adapter.loadMore((Bundle) null);
            }
        });
        // refreshLayout must already be set through setRefreshLayout, since its current value is
        // captured here when the view is built.
        adapter.setLoadStateController(new LoadStateController(loadStateView, refreshLayout));

        adapter.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, int resId)
            {

            }
        });

        // Starts loading the first page only after the listeners and the load-state controller are
        // in place.
        adapter.refresh(null);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * Retry from the overlay and an external reload both restart the list through refresh.
     */
    @Override
    public void onRetry()
    {
        adapter.refresh(null);
    }

    @Override
    public void onReload()
    {
        adapter.refresh(null);
    }

    @Override
    public void onPageStart()
    {
        super.onPageStart();
    }

    @Override
    public void onPageEnd()
    {
        super.onPageEnd();
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout)
    {
        this.refreshLayout = refreshLayout;
    }
}
