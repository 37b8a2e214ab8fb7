/*
 * Builds the DIY tab: a RecyclerView whose ProxyAdapter wraps the topic list adapter with two
 * header views (a row of creation buttons and a recommend view) and an optional load-state footer.
 * On API 18 and above, initData starts a refresh that asks MainDiyPresenter for templates and
 * topics. The callbacks onRecommendLoaded, onTopicsLoaded and onLoadFailed then update the
 * headers, the filtered topic list and the footer. They use the views and adapters built in
 * initView, so they must not run before it. The topicItems list is shared with the topic adapter.
 */
package com.dalneno.videopaper.fragment;

import android.content.Context;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.TabInfo;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.DiyMakeActivity;
import com.dalneno.videopaper.adapter.DiyTopicListAdapter;
import com.dalneno.videopaper.adapter.ProxyAdapter;
import com.dalneno.videopaper.diy.tile.DiyTileMakeActivity;
import com.dalneno.videopaper.search.SearchMainActivity;
import com.dalneno.videopaper.widget.DiyRecommendView;
import com.dalneno.videopaper.widget.DrawableTextView;
import com.nd.hilauncherdev.framework.view.commonsliding.SlidingItem;

import nordaria.app.AppGlobals;
import nordaria.common.DisplayUtil;
import nordaria.common.NetworkUtils;
import nordaria.subscriber.LoadError;
import nordaria.presenter3.MainDiyPresenter;
import nordaria.theme2.ThemeCategory;

import java.util.ArrayList;
import java.util.List;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

/**
 * Every presenter call casts the base presenter field to MainDiyPresenter.
 */
public class MainDiyFragment extends video.plugin.felink.com.lib_core_extend.mvp.BaseFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ProxyAdapter proxyAdapter;
    private DiyTopicListAdapter topicListAdapter;
    private DiyRecommendView recommendView;
    private DrawableTextView staticTemplateBtn;
    private DrawableTextView dynamicTemplateBtn;
    private DrawableTextView tileBtn;
    private DrawableTextView coolAlbumBtn;
    private LoadStateView loadStateView;

    /**
     * Handed to DiyTopicListAdapter at construction and refilled in place by onTopicsLoaded. Its
     * emptiness decides whether the load-state footer is shown.
     */
    private ArrayList<ThemeCategory> topicItems = new ArrayList<>();
    private ArrayList<SlidingItem> recommendItems = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to buildPresenter, so a subclass can swap the presenter without overriding
        // this method.
        return buildPresenter();
    }

    /**
     * presenter is cast to MainDiyPresenter throughout this class, so an override must still
     * return that type.
     */
    protected MainDiyPresenter buildPresenter() {
        return new MainDiyPresenter();
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity().getApplicationContext(), R.layout.main_diy_fragment, null);
    }

    @Override
    protected void initView(ViewGroup view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        // Not part of the inflated layout. It is built in code and attached to the list only as a
        // footer when there are no topics to show.
        loadStateView = new LoadStateView(getActivity().getApplicationContext());
        loadStateView.setBackgroundTransparent();

        recyclerView = (RecyclerView) view.findViewById(R.id.diy_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        topicListAdapter = new DiyTopicListAdapter(getActivity().getApplicationContext(), topicItems);
        proxyAdapter = new ProxyAdapter(topicListAdapter);
        // The top view is added first, so it sits above the recommend view at the start.
        // onRecommendLoaded re-adds the recommend view after the top view.
        proxyAdapter.addHeaderView(createTopView());
        proxyAdapter.addHeaderView(createRecommendView());
        recyclerView.setAdapter(proxyAdapter);

        setupRefresh();
        //load error
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.getScreenHeight(getActivity().getApplicationContext()) / 2);
        loadStateView.setLayoutParams(layoutParams);
        // The retry hooks exist only on API 18 and above, the same check initData uses, so below
        // that the footer cannot trigger loading.
        if (isSdkSupported()) {
            loadStateView.setOnRetryListener(new LoadStateView.OnRetryListener() {
                @Override
                public void onRetry() {
                    ((MainDiyPresenter) presenter).loadTopics(getActivity().getApplicationContext());
                }

                @Override
                public void onReload() {
                    ((MainDiyPresenter) presenter).loadTopics(getActivity().getApplicationContext());
                }
            });
        }

        view.findViewById(R.id.search_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the click before opening search.
                Analytics.onEvent(getActivity(), 32800010);
                SearchMainActivity.start(getActivity());
            }
        });
    }

    @Override
    protected void initData() {
        if (isSdkSupported()) {
            // Shows the spinner before the requests go out; onTopicsLoaded and onLoadFailed turn
            // it off.
            swipeRefreshLayout.setRefreshing(true);
            loadData();
        }
    }

    /**
     * Fires both requests, first templates and then topics. Called from initData and from
     * pull-to-refresh.
     */
    protected void loadData() {
        ((MainDiyPresenter) presenter).loadTemplates();
        ((MainDiyPresenter) presenter).loadTopics(getActivity().getApplicationContext());
    }

    private void setupRefresh() {
        // Pull-to-refresh has no SDK check, so a pull still calls loadData on versions below API
        // 18.
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    /**
     * A non-empty list fills recommendView and re-adds it as a header if an earlier empty result
     * removed it. A null or empty list removes it. recommendView is null only before initView has
     * run.
     */
    public void onRecommendLoaded(List<TabInfo> list) {
        if (recommendView != null) {
            if (list != null && list.size() != 0) {
                recommendView.setItems(list);
                if (!proxyAdapter.containsHeaderView(recommendView)) {
                    proxyAdapter.addHeaderView(recommendView);
                }
            } else {
                proxyAdapter.removeHeaderView(recommendView);
            }
        }
    }

    public void onTopicsLoaded(ArrayList<ThemeCategory> list) {
        // The footer is removed first so the add below cannot attach it twice.
        swipeRefreshLayout.setRefreshing(false);
        proxyAdapter.removeFooterView(loadStateView);
        // A null or empty list skips the clear, so any topics already shown stay in place.
        if (list != null && list.size() > 0) {
            topicItems.clear();
            for (int i = 0; i < list.size(); i++) {
                ThemeCategory category = list.get(i);
                //过滤不支持的类型
                if (category.getType().getValue() <= ThemeCategory.ChannelType.TYPE_TEMPLATE_WORKS_COLLECTION.getValue()) {
                    // Categories whose type value is at most that of
                    // TYPE_TEMPLATE_WORKS_COLLECTION are kept. The collection type itself also
                    // needs a non-null template list with at least five entries. For example, a
                    // collection holding 4 templates is dropped, while one holding 5 is kept.
                    if (category.getType().getValue() == ThemeCategory.ChannelType.TYPE_TEMPLATE_WORKS_COLLECTION.getValue()) {
                        if (category.getTemplates() != null && category.getTemplates().size() >= 5) {
                            topicItems.add(category);
                        }
                    } else {
                        topicItems.add(category);
                    }
                }
            }
        }
        // When nothing passes the filter, the footer shows the same state that onLoadFailed uses
        // when the network is up.
        if (topicItems.size() == 0) {
            proxyAdapter.addFooterView(loadStateView);
            loadStateView.showState(3);
        }
        // The adapter is reset and given the same shared list, then the proxy is notified so
        // headers and footer are laid out again.
        topicListAdapter.reset();
        topicListAdapter.setItems(topicItems);
        proxyAdapter.notifyDataChanged();
    }

    /**
     * The error must not be null, because its message is read below. The footer is shown only
     * while no topics are on screen. State 2 is used when there is no network and state 3
     * otherwise. A non-null message is toasted in every case.
     */
    public void onLoadFailed(LoadError error) {
        swipeRefreshLayout.setRefreshing(false);
        proxyAdapter.removeFooterView(loadStateView);
        if (topicItems.size() == 0) {
            if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                loadStateView.showState(2);
            } else {
                loadStateView.showState(3);
            }
            proxyAdapter.addFooterView(loadStateView);
        }
        if (error.message != null) {
            Toast.makeText(getActivity().getApplicationContext(), error.message, Toast.LENGTH_SHORT).show();
        }
    }

    private View createRecommendView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Stored in the field so onRecommendLoaded can fill, re-add or remove this same view
        // later.
        recommendView = new DiyRecommendView(getContext());
        recommendView.setLayoutParams(layoutParams);
        return recommendView;
    }

    /**
     * Inflates the button row and wires its four buttons. Each click logs event 30000112 with a
     * button-specific label and opens a maker screen. The static and dynamic template buttons pass
     * different type codes to DiyMakeActivity. The cool-album button passes -1 with the flag set
     * to true, and it logs after launching.
     */
    private View createTopView() {
        View topView = View.inflate(getActivity().getApplicationContext(), R.layout.diy_top_view, null);
        staticTemplateBtn = (DrawableTextView) topView.findViewById(R.id.diy_static_template_btn);
        dynamicTemplateBtn = (DrawableTextView) topView.findViewById(R.id.diy_dynamic_template_btn);
        tileBtn = (DrawableTextView) topView.findViewById(R.id.diy_tile_btn);
        coolAlbumBtn = (DrawableTextView) topView.findViewById(R.id.diy_coolalbum_btn);
        staticTemplateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = getActivity().getApplicationContext();
                Analytics.onEvent(context, 30000112, context.getString(R.string.diy_click_make_static_template));
                DiyMakeActivity.startWithType(getActivity().getApplicationContext(), 80028, false);
            }
        });
        dynamicTemplateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = getActivity().getApplicationContext();
                Analytics.onEvent(context, 30000112, context.getString(R.string.diy_click_make_dynamic_template));
                DiyMakeActivity.startWithType(getActivity().getApplicationContext(), 80029, false);
            }
        });
        tileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = getActivity().getApplicationContext();
                Analytics.onEvent(context, 30000112, context.getString(R.string.diy_click_make_tile));
                DiyTileMakeActivity.launch(context);
            }
        });
        coolAlbumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiyMakeActivity.startWithType(AppGlobals.getContext(), -1, true);
                Analytics.onEventRes(AppGlobals.getContext(), 30000112,
                        R.string.diy_click_make_card_point_coolalbum);
            }
        });
        return topView;
    }

    private boolean isSdkSupported() {
        // True on JELLY_BEAN_MR2 (API 18) and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
