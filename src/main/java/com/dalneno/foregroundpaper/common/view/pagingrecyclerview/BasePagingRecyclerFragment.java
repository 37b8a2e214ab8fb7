/*
 * Hosts a PagingRecyclerView in a fragment and wires it to parts supplied by subclasses: an
 * adapter, a PagedLoader, an empty-view creator and an optional not-login view creator. The
 * adapter and loader are created once per fragment instance and reattached to each new view. On
 * resume, the fragment asks the view to refresh when its list is empty. The fragment is registered
 * as the view's LoadDelegate, so a subclass may override loadData to run work before each
 * load(true) request.
 */
package com.dalneno.foregroundpaper.common.view.pagingrecyclerview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalneno.foregroundpaper.R;

import nordaria.paging.PagedLoader;

public abstract class BasePagingRecyclerFragment<T> extends Fragment implements PagingRecyclerView.LoadDelegate {
    protected PagingRecyclerView<T> pagingView;
    protected BaseQuickAdapter<T, BaseViewHolder> adapter;
    private PagedLoader<T> dataManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, container, savedInstanceState, R.layout.fl_fragment_paging_base);
    }

    /**
     * The layout given in res must contain a PagingRecyclerView with id paging_view, because
     * initView uses it without a null check.
     */
    public View inflateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState, int res) {
        final View view = inflater.inflate(res, container, false);
        this.initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (pagingView != null) {
            // The adapter outlives this view in the fragment field, so it is detached from the old
            // RecyclerView here and attached again by initView on the next onCreateView.
            pagingView.setAdapter(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pagingView != null) {
            pagingView.refreshIfEmpty();
        }
    }

    private void initView(final View view) {
        pagingView = view.findViewById(R.id.paging_view);
        // These null checks keep one adapter and one loader across view recreations.
        if (adapter == null) {
            adapter = createAdapter();
        }
        if (dataManager == null) {
            dataManager = createDataManager();
        }
        // This runs before the loader and adapter are set, so on a freshly inflated view
        // pagingView still reports both as null here.
        setupPagingView(pagingView);
        pagingView.setDataManager(dataManager);
        pagingView.setAdapter(adapter);
        pagingView.setDelegate(this);
        pagingView.setEmptyViewCreator(createEmptyViewCreator());
        pagingView.setNotLoginViewCreator(createNotLoginViewCreator());
    }

    protected abstract void setupPagingView(PagingRecyclerView<T> pagingView);

    /**
     * Empty by default; the view calls it right before each load(true).
     */
    @Override
    public void loadData() {
    }

    protected abstract BaseQuickAdapter<T, BaseViewHolder> createAdapter();

    protected abstract PagedLoader<T> createDataManager();

    protected abstract EmptyViewCreator createEmptyViewCreator();

    /**
     * Returning null means the view never shows a not-login view and always goes on to load.
     */
    protected NotLoginViewCreator createNotLoginViewCreator() {
        return null;
    }

    public BaseQuickAdapter<T, BaseViewHolder> getAdapter2() {
        return adapter;
    }
}
