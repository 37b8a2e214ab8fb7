/*
 * Combines a SwipeRefreshLayout and a RecyclerView to show items from a PagedLoader through a
 * BaseQuickAdapter. A pull gesture or a call to refresh() reaches requestData, which either shows
 * a not-login view and stops, or calls the delegate's loadData and then load(true) on the loader;
 * a() asks for further pages with load(false). The loader answers through onDataLoaded, which
 * hands the page items to the adapter, shows an empty or no-network view when there are no items
 * and stops the spinner. setDataManager and setAdapter must both be called before any refresh,
 * since requestData and a() use the loader without a null check and onDataLoaded ignores results
 * while no adapter is set.
 */
package com.dalneno.foregroundpaper.common.view.pagingrecyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalneno.foregroundpaper.R;

import nordaria.log.ErrorLogger;
import nordaria.media2.LauncherUtil;
import nordaria.paging.PagedLoader;

import java.lang.reflect.Field;

public class PagingRecyclerView<T> extends FrameLayout implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.c,
        PagedLoader.PageListener<T> {

    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    PagedLoader<T> dataManager;
    BaseQuickAdapter<T, BaseViewHolder> adapter;
    LoadDelegate delegate;
    EmptyViewCreator emptyViewCreator;
    NotLoginViewCreator notLoginViewCreator;
    /**
     * Bound to the main looper, so the delayed refresh runs on the UI thread whatever thread calls
     * refreshIfEmpty.
     */
    Handler handler;

    public PagingRecyclerView(Context context) {
        super(context);
        initView();
    }

    public PagingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PagingRecyclerView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        handler = new Handler(Looper.getMainLooper());
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.fl_paging_recycler_view, this);
        recyclerView = view.findViewById(R.id.paging_recycler_view);
        refreshLayout = view.findViewById(R.id.common_swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public PagedLoader<T> getDataManager() {
        return dataManager;
    }

    public void setDataManager(PagedLoader<T> dataManager) {
        this.dataManager = dataManager;
        if (dataManager != null) {
            // Registers this view as the loader's PageListener, which is how onDataLoaded gets
            // called.
            dataManager.setPageListener(this);
        }
    }

    public BaseQuickAdapter<T, BaseViewHolder> getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseQuickAdapter<T, BaseViewHolder> adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            // This runs before adapter.a(this, recyclerView) for every non-null adapter; a missing
            // or inaccessible field is only logged, so attaching goes on.
            clearAdapterField(adapter);
            adapter.a(this, recyclerView); //设置加载更多
        }
        // Passing null clears the RecyclerView's adapter as well, as BasePagingRecyclerFragment
        // does in onDestroyView.
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        recyclerView.setLayoutManager(layout);
    }

    public EmptyViewCreator getEmptyViewCreator() {
        return emptyViewCreator;
    }

    public void setEmptyViewCreator(EmptyViewCreator emptyViewCreator) {
        this.emptyViewCreator = emptyViewCreator;
    }

    public NotLoginViewCreator getNotLoginViewCreator() {
        return notLoginViewCreator;
    }

    public void setNotLoginViewCreator(NotLoginViewCreator notLoginViewCreator) {
        this.notLoginViewCreator = notLoginViewCreator;
    }

    public void refreshIfEmpty() {
        // Only an adapter whose h() list is empty triggers this; refresh() is posted through the
        // main-thread handler after 300 ms instead of running at once.
        if (adapter != null && adapter.h().size() == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 300);
        }
    }

    public void refresh() {
        if (refreshLayout != null) {
            // setRefreshing(true) shows the spinner without invoking onRefresh, so the request is
            // started directly below.
            refreshLayout.setRefreshing(true);
        }
        requestData();
    }

    private void requestData() {
        // Footer views from the previous load are cleared before any new request; adapter.o() must
        // return a FrameLayout or null for the cast to hold.
        removeFooterViews();
        if (showNotLoginView()) {//未登录
            // No load is started on this branch, so no onDataLoaded will follow to stop the
            // spinner; it is stopped here instead.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        } else {
            if (getDelegate() != null) {
                getDelegate().loadData();
            }
            // Throws if no loader was set.
            getDataManager().load(true);
        }
    }

    @Override
    public void onRefresh() {
        if (adapter != null) {
            // Only the gesture path calls adapter.b(true); refresh() goes straight to requestData.
            adapter.b(true);
        }
        requestData();
    }

    @Override
    public void a() {
        // Requests a further page with load(false), not the load(true) used by requestData.
        getDataManager().load(false);
    }

    @Override
    public void onDataLoaded(PagedLoader<T> manager, boolean first) {
        if (adapter != null) {
            // The first flag selects which adapter call receives the loader's current page items:
            // b when true, a otherwise.
            if (first) {
                adapter.b(getDataManager().getPageItems());
            } else {
                adapter.a(getDataManager().getPageItems());
            }
            adapter.g();
            if (manager.isEnded()) {
                adapter.a(false);
            }
            // This is checked after the items are handed over, so it sees the adapter's count
            // after this page is applied.
            if (adapter.getItemCount() == 0) {
                showEmptyView();
            }
            // The spinner is stopped here only when an adapter is set.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    private void removeFooterViews() {
        if (adapter != null) {
            FrameLayout footer = (FrameLayout) adapter.o();
            if (footer != null) {
                footer.removeAllViews();
            }
        }
    }

    private void showEmptyView() {
        EmptyViewCreator creator = getEmptyViewCreator();
        if (creator != null) {
            View emptyView = null;
            // With network, the empty view is tried first and the no-network view is used if the
            // creator returns null; without network, only the no-network view is asked for. For
            // example, being offline with zero items gives createNoNetworkView's view.
            if (LauncherUtil.isNetworkAvailable(getContext())) {
                emptyView = creator.createEmptyView((ViewGroup) recyclerView.getParent());
            }
            if (emptyView == null) {
                emptyView = creator.createNoNetworkView((ViewGroup) recyclerView.getParent());
            }
            // If both creator calls return null, nothing is shown.
            if (emptyView != null && adapter != null) {
                adapter.b(emptyView);
            }
        }
    }

    private boolean showNotLoginView() {
        NotLoginViewCreator creator = getNotLoginViewCreator();
        if (creator == null) {
            return false;
        }
        // The creator is asked on every request, so returning null lets loading go ahead; the view
        // is built before the adapter check and is dropped when no adapter is set.
        View view = creator.createNotLoginView((ViewGroup) recyclerView.getParent());
        if (view == null) {
            return false;
        }
        if (adapter == null) {
            return false;
        }
        adapter.b(view);
        return true;
    }

    // resets the adapter's private field "A" through reflection
    private void clearAdapterField(BaseQuickAdapter<T, BaseViewHolder> adapter) {
        try {
            final Class<BaseQuickAdapter> clz = BaseQuickAdapter.class;

            final Field filed = clz.getDeclaredField("A");
            filed.setAccessible(true);
            try {
                filed.set(adapter, null);
            } catch (IllegalAccessException e) {
                ErrorLogger.logException(e);
            }
        } catch (NoSuchFieldException e) {
            ErrorLogger.logException(e);
        }
    }

    public LoadDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(LoadDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Called just before each load(true) request, not before later-page loads.
     */
    public interface LoadDelegate {
        void loadData();
    }
}
