/*
 * Shows a three-column grid of effects loaded page by page through the presenter. Taps open the
 * details screen for the tapped effect. loadPage(1) loads the first page when the screen opens or
 * on retry, and loadPage(2) loads the next page when the list is scrolled to the bottom. The
 * loading flag lets only one request run at a time, and the presenter's results come back through
 * onEffectsLoaded or onLoadFailed. A mode-2 result is appended and advances the page counter; any
 * other mode replaces the list.
 */
package com.dalneno.videopaper.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.effects.EffectDetailsActivity;
import com.dalneno.videopaper.activity.effects.EffectInfo;
import com.dalneno.videopaper.activity.effects.MyEffectsActivity;
import com.dalneno.videopaper.adapter.EffectsListAdapter;
import com.dalneno.videopaper.adapter.ProxyAdapter;
import com.dalneno.videopaper.widget.ToolbarUtils;
import com.dalneno.videopaper.widget.rv.ListenedRecyclerView;

import nordaria.common.DisplayUtil;
import nordaria.common.NetworkUtils;
import nordaria.subscriber.LoadError;
import nordaria.theme2.PagedList;
import nordaria.presenter3.EffectsListPresenter;

import java.util.ArrayList;
import java.util.List;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

/**
 * 扩展包列表
 */

public class EffectsListFragment extends video.plugin.felink.com.lib_core_extend.mvp.BaseFragment implements OnItemClickListener {

    /**
     * The views below are bound by ButterKnife in createView and unbound in onDestroyView.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_separator)
    View toolbarSeparator;
    @Bind(R.id.effects_list_recycler_view)
    ListenedRecyclerView effectsListView;
    @Bind(R.id.view_load_state)
    LoadStateView loadStateView;

    /**
     * Wraps an EffectsListAdapter built over the same effects list, so the list is changed in
     * place and then refresh is called.
     */
    private ProxyAdapter adapter;

    /**
     * Taken from the last non-empty page's hasNext; the scroll listener loads more only while it
     * is true.
     */
    private boolean hasMore = false;
    /**
     * True from sending a request until its result or failure arrives; loadPage sends nothing
     * while it is set.
     */
    private boolean loading = false;

    private List<EffectInfo> effects = new ArrayList<>();
    /**
     * Number of the last page merged into the list.
     */
    private int page = 1;

    @Override
    protected BasePresenter createPresenter() {
        return createListPresenter();
    }

    protected EffectsListPresenter createListPresenter() {
        return new EffectsListPresenter();
    }

    @Override
    protected View createView() {
        View view = View.inflate(getActivity(), R.layout.effects_list_fragment, null);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    protected void initViews(ViewGroup root) {
        Context context = root.getContext();
        effectsListView.setEnableListen(true);
        effectsListView.setLayoutManager(new GridLayoutManager(context, 3));
        // The decoration gets 5 dp spacing, converted to pixels, for 3 columns, which matches the
        // grid's span count.
        effectsListView.addItemDecoration(new DiyTemplateListFragment.EvenItemDecoration(DisplayUtil.dipToPx(context, 5.0F), 3));
        adapter = new ProxyAdapter(new EffectsListAdapter(effects, this));
        effectsListView.setAdapter(adapter);

        loadStateView.setBackgroundTransparent();

        // Retry and refresh both reload from the first page.
        loadStateView.setOnRetryListener(new LoadStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }

            @Override
            public void onRefresh() {
                loadData();
            }
        });

        effectsListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) being false means the bottom is reached. This can fire on
                // every scroll event there, but the loading flag drops the repeats.
                if (!recyclerView.canScrollVertically(1) && hasMore) {
                    loadPage(2);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
       ButterKnife.unbind(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolbar();
    }

    @Override
    protected void loadData() {
        loadPage(1);
    }

    @OnClick({R.id.img_effects_settings})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.img_effects_settings:
                Analytics.onEvent(getActivity(), 31000002, R.string.effect_list_my_settings);
                MyEffectsActivity.start(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty page leaves the list and hasMore unchanged. Otherwise mode 2 appends and
     * advances page, so page 1 plus a 20-item page gives page 2 with 20 more rows, while any other
     * mode clears the list and resets page to 1.
     */
    public void onEffectsLoaded(PagedList<EffectInfo> data, int mode) {
        loading = false;
        if (data != null && data.items.size() > 0) {
            hasMore = data.hasNext;
            if (mode != 2) {
                effects.clear();
                page = 1;
            } else if (mode == 2) {
                page++;
            }
            effects.addAll(data.items);
        }

        // State 3 is used for an empty list and state 0 when there are items.
        if (effects.size() == 0) {
            loadStateView.setState(3);
        } else {
            loadStateView.setState(0);
        }

        adapter.refresh();
    }

    /**
     * The list is kept and the load-state view is switched to state 2.
     */
    public void onLoadFailed(LoadError error) {
        loading = false;
        loadStateView.setState(2);
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, int type) {
        Analytics.onEvent(getActivity(), 31000002, R.string.effect_list_pick);
        // The clicked item's EffectInfo is read from the view's tag.
        EffectDetailsActivity.startWithInfo(getActivity(), (EffectInfo) view.getTag());
    }

    private void initToolbar() {
        ToolbarUtils.setToolbarTitle(toolbar, getString(R.string.effects_list_title));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        toolbarSeparator.setVisibility(View.GONE);
    }

    private void closePage() {
        getActivity().finish();
    }

    /**
     * Mode 2 asks for the page after the last merged one, or for page itself while the list is
     * empty, so page 3 with 40 items gives 4. Every other mode asks for page 1.
     */
    private int pageForMode(int mode) {
        int val = 1;
        switch (mode) {
            case 2:
                val = effects.size() == 0 ? page : page + 1;
                break;
        }
        return val;
    }

    private void loadPage(int mode) {
        Context context = getActivity().getApplicationContext();
        // Offline with an empty list shows state 2 without a request. Once items are shown, the
        // request is sent even offline.
        if (!NetworkUtils.isNetworkAvailable(context) && effects.size() == 0) {
            loadStateView.setState(2);
        } else {
            if (!loading) {

                // State 1 is shown before the request is sent, and loading is set right after it.
                loadStateView.setState(1);

                ((EffectsListPresenter) presenter).loadEffectPage(context, pageForMode(mode), mode);
                loading = true;
            }
        }
    }
}
