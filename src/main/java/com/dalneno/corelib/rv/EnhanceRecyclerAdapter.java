package com.dalneno.corelib.rv;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.videopaper.adapter.recyclerview.AdLoadListener;
import com.dalneno.videopaper.adapter.recyclerview.LoadMoreListener;
import com.dalneno.videopaper.adapter.recyclerview.OnItemClickCallback;

import java.util.ArrayList;
import java.util.List;

import nordaria.core2.ListResult;

/**
 * A paged list: refresh loads the first page, loadMore the next one (also started when the list
 * is scrolled to its end, if load-more is enabled). A page is fetched off the main thread by the
 * subclass's fetch method (loadData, or one of the other names subclasses use: each hands on to
 * the next) and merged on the main thread; the OnDataChangeListener is told about start, failure
 * and the count of new items.
 *
 * Result codes of a merge: 0 items were added, -10 a successful page without items, -11 no result,
 * else the server's code.
 */
public abstract class EnhanceRecyclerAdapter<T> extends BaseRecyclerAdapter {

    public static final int RESULT_OK = 0;
    public static final int RESULT_EMPTY = -10;
    public static final int RESULT_NONE = -11;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final List<T> dataList = new ArrayList<>();
    protected int pageIndex = 1;
    protected int pageSize = 20;
    protected boolean hasMore = true;
    protected boolean loadMoreEnabled;

    private volatile boolean loading;
    private boolean refreshing;
    private boolean detached;
    private boolean needClearDataStorage;
    private Bundle lastArgs;
    private int loadSerial;
    private int pageBeforeRefresh;
    private boolean loadFailed;

    protected OnDataChangeListener dataChangeListener;
    protected OnItemSelectListener loadMoreListener;
    protected LoadStateController loadStateController;
    protected IndexedDataSource<?> indexedDataSource;
    protected AdLoadListener adLoadListener;

    public EnhanceRecyclerAdapter(Context context) {
        super(context);
    }

    public EnhanceRecyclerAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public EnhanceRecyclerAdapter(Context context, int layoutId, boolean loadMoreEnabled) {
        super(context, layoutId);
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public EnhanceRecyclerAdapter(Context context, ItemViewTypeProvider provider) {
        super(context, provider);
    }

    public EnhanceRecyclerAdapter(Context context, ItemViewTypeProvider provider, boolean loadMoreEnabled) {
        super(context, provider);
        this.loadMoreEnabled = loadMoreEnabled;
    }

    // ----- listeners

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.dataChangeListener = listener;
    }

    public void setDataChangeListener(OnDataChangeListener listener) {
        setOnDataChangeListener(listener);
    }

    /** The controller of the screen's load state view and refresh spinner. */
    public void setLoadStateController(LoadStateController controller) {
        this.loadStateController = controller;
    }

    public void setLoadStateListener(LoadStateController controller) {
        setLoadStateController(controller);
    }

    /** When set, the stored list is emptied once the adapter leaves its RecyclerView. */
    public void setNeedClearDataStorage(boolean need) {
        this.needClearDataStorage = need;
    }

    public void setIndexedDataSource(IndexedDataSource<?> source) {
        this.indexedDataSource = source;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.loadMoreListener = listener;
    }

    public void setOnLoadMoreListener(OnItemSelectListener listener) {
        setOnItemSelectListener(listener);
    }

    // The listener forms of the app's screens (adapter.recyclerview).

    /** Told of each load's start (onLoadComplete, whether the list is empty) and of its end. */
    public void setAdLoadListener(AdLoadListener listener) {
        this.adLoadListener = listener;
    }

    public void setLoadCallback(AdLoadListener listener) {
        setAdLoadListener(listener);
    }

    public void setLoadMoreListener(final LoadMoreListener listener) {
        setOnItemSelectListener(listener == null ? null : new OnItemSelectListener() {
            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }
        });
    }

    /** Item clicks, with the id of the clicked view. */
    public void setOnItemClickCallback(final OnItemClickCallback callback) {
        setOnItemClickListener(callback == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(android.view.ViewGroup parent, android.view.View view, int position, int viewType) {
                callback.onItemClick(parent, view, position, view.getId());
            }
        });
    }

    /** Clicks on the child view with this id of an item. */
    public void setOnChildClickCallback(final int viewId, final OnItemClickCallback callback) {
        setChildClickListener(viewId, new OnItemClickListener() {
            @Override
            public void onItemClick(android.view.ViewGroup parent, android.view.View view, int position, int id) {
                callback.onItemClick(parent, view, position, viewId);
            }
        });
    }

    // ----- data

    public List<T> getDataList() {
        return dataList;
    }

    public List<T> getData() {
        return dataList;
    }

    public List<T> getItems() {
        return dataList;
    }

    public T getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    public T getDataItem(int position) {
        return getItemData(position);
    }

    /** Reads the list itself (subclasses build getItem on it). */
    public T getItemData(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    public T getItemAt(int position) {
        return getItemData(position);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    public int getCount() {
        return dataList.size();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void setItems(List<T> items) {
        dataList.clear();
        if (items != null) {
            dataList.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setDataList(List<T> items) {
        setItems(items);
    }

    public void appendData(List<T> items) {
        if (items != null && !items.isEmpty()) {
            int start = dataList.size();
            dataList.addAll(items);
            notifyItemRangeInserted(start, items.size());
        }
    }

    public void addData(List<T> items) {
        appendData(items);
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (position >= 0 && position < dataList.size()) {
            dataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /** Whether a loaded item is taken into the list (e.g. not already in it). */
    public boolean accept(List<T> dataSource, T item) {
        return acceptUniqueItem(dataSource, item);
    }

    public boolean acceptUniqueItem(List<T> dataSource, T item) {
        return isNewItem(dataSource, item);
    }

    public boolean isNewItem(List<T> dataSource, T item) {
        return item != null;
    }

    /** Replaces the list with a loaded first page (see addItems). */
    public void setData(List<T> items) {
        dataList.clear();
        addItems(items);
    }

    /** Adds a loaded later page (see addItems). */
    public void updateData(List<T> items) {
        addItems(items);
    }

    public int getDataCount() {
        return dataList.size();
    }

    /** A page failed to load: the same page may be asked for again. */
    protected void onLoadFailed() {
        hasMore = true;
    }

    /** Adds the items of a loaded page that accept() takes, and moves on to the next page. */
    protected void addItems(List<T> items) {
        if (items != null) {
            for (T item : items) {
                if (accept(dataList, item)) {
                    dataList.add(item);
                }
            }
            if (!items.isEmpty()) {
                pageIndex++;
            }
        }
        hasMore = items != null && pageSize > 0 && items.size() >= pageSize;
        notifyDataSetChanged();
    }

    // ----- state

    public boolean isLoading() {
        return loading;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isNoMoreData() {
        return !hasMore;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /** True while nothing is shown and no load runs (e.g. the first load failed): a screen
     * becoming visible then loads again. */
    public boolean needsRefresh() {
        return isEmpty() && !loading;
    }

    public boolean needRefresh() {
        return needsRefresh();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public boolean isSinglePage() {
        return false;
    }

    public boolean hasHeader() {
        return hasHeaderView();
    }

    public boolean hasHeaderView() {
        return false;
    }

    public boolean isStaggered() {
        return false;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public Bundle getLastArgs() {
        return lastArgs;
    }

    // ----- loading

    /** Loads the first page again; the list is replaced when it arrives. */
    public void refresh(Bundle args) {
        pageBeforeRefresh = pageIndex;
        pageIndex = 1;
        hasMore = true;
        refreshing = true;
        startLoad(args);
    }

    /** Loads the first page again with these arguments (also the first load). */
    public void onRestoreState(Bundle args) {
        refresh(args);
    }

    public void refreshData(Bundle args) {
        refresh(args);
    }

    public void reload(Bundle args) {
        refresh(args);
    }

    public void reloadData(Bundle args) {
        refresh(args);
    }

    /** Drops the load that runs, if any: its result will not be applied. */
    public void cancelLoading() {
        loadSerial++;
        loading = false;
        refreshing = false;
    }

    /** Empties the list and goes back to the first page. */
    public void resetData() {
        pageIndex = 1;
        hasMore = true;
        dataList.clear();
        notifyDataSetChanged();
    }

    /** The next load fetches the first page again. */
    protected void resetPage() {
        pageIndex = 1;
        hasMore = true;
    }

    /** Empties the list and starts again from the first page, without loading. */
    public void reset() {
        loadSerial++;
        loading = false;
        refreshing = false;
        pageIndex = 1;
        hasMore = true;
        dataList.clear();
        notifyDataSetChanged();
    }

    public void reset(Bundle args) {
        dataList.clear();
        notifyDataSetChanged();
        refresh(args);
    }

    /** Loads the page after the last one, unless a load runs or there is no more. */
    public void loadMore(Bundle args) {
        if (loading || !hasMore || isSinglePage()) {
            return;
        }
        refreshing = false;
        startLoad(args);
    }

    public void loadMore() {
        loadMore(lastArgs);
    }

    public void loadMoreData(Bundle args) {
        loadMore(args);
    }

    /** Loads the next page (loadMore) or the page at pageIndex, replacing the list. */
    public void loadData(Bundle args, boolean loadMore) {
        if (loadMore) {
            loadMore(args);
        } else {
            pageBeforeRefresh = pageIndex;
            refreshing = true;
            startLoad(args);
        }
    }

    public void loadPage(Bundle args, boolean loadMore) {
        loadData(args, loadMore);
    }

    /** Starts a load of the current page with these arguments. */
    public void startLoad(final Bundle args) {
        if (detached) {
            return;
        }
        lastArgs = args;
        loading = true;
        final boolean more = !refreshing;
        final int serial = ++loadSerial;
        if (loadStateController != null) {
            loadStateController.setListEmpty(dataList.isEmpty());
            loadStateController.onLoadStart(more);
        }
        if (dataChangeListener != null) {
            dataChangeListener.onLoadStart(more);
        }
        if (adLoadListener != null) {
            // A load starts: the screens show their loading state on an empty list.
            adLoadListener.onLoadComplete(dataList.isEmpty());
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                ListResult<T> fetched;
                try {
                    fetched = executeAsync(args);
                } catch (RuntimeException e) {
                    fetched = null;
                }
                final ListResult<T> result = fetched;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (serial == loadSerial) {
                            finishLoad(result, more);
                        }
                    }
                });
            }
        });
    }

    private void finishLoad(ListResult<T> result, boolean more) {
        loadFailed = false;
        int code;
        if (result instanceof LoadResult) {
            code = processResult((LoadResult<T>) result, more);
        } else {
            code = handleResult(result, more);
        }
        loading = false;
        refreshing = false;
        boolean failed = loadFailed || (code < 0 && code != RESULT_EMPTY);
        if (failed && !more && !dataList.isEmpty()) {
            pageIndex = pageBeforeRefresh;
        }
        String message = result != null && result.getPageInfo() != null ? result.getPageInfo().getMessage() : null;
        if (loadStateController != null) {
            loadStateController.setListEmpty(dataList.isEmpty());
            notifyResult(loadStateController, more, failed, code, message);
        }
        if (dataChangeListener != null) {
            notifyResult(dataChangeListener, more, failed, code, message);
        }
        if (adLoadListener != null) {
            // As the screens read it: items shown go to onLoadFailed (their "hide the state"),
            // else onLoadReport(failed, empty, ...).
            if (!failed && code >= 0) {
                adLoadListener.onLoadFailed(!more, code);
            } else {
                adLoadListener.onLoadReport(code != RESULT_EMPTY, code == RESULT_EMPTY, code, message);
            }
        }
    }

    private static void notifyResult(OnDataChangeListener listener, boolean more, boolean failed, int code, String message) {
        if (failed) {
            listener.onLoadFinished(more, false, code, message);
        } else {
            notifyLoaded(listener, more, code, message);
        }
    }

    private static void notifyLoaded(OnDataChangeListener listener, boolean more, int code, String message) {
        if (code >= 0) {
            listener.onDataLoaded(more, code);
        } else {
            listener.onLoadFinished(more, code == RESULT_EMPTY, code, message);
        }
    }

    // The page fetch, run off the main thread. Subclasses override one of these names.

    protected ListResult<T> executeAsync(Bundle args) {
        return loadData(args);
    }

    protected ListResult<T> loadData(Bundle args) {
        return requestData(args);
    }

    protected ListResult<T> requestData(Bundle args) {
        return fetchData(args);
    }

    protected ListResult<T> fetchData(Bundle args) {
        return createDataSource(args);
    }

    protected ListResult<T> createDataSource(Bundle args) {
        return createLoader(args);
    }

    protected ListResult<T> createLoader(Bundle args) {
        return fetchPage(args);
    }

    protected ListResult<T> fetchPage(Bundle args) {
        return loadPage(args);
    }

    protected ListResult<T> loadPage(Bundle args) {
        return onLoadData(args);
    }

    protected ListResult<T> onLoadData(Bundle args) {
        return null;
    }

    // Merging a fetched page. Returns the number of new items, or a negative result code.

    protected int processResult(LoadResult<T> result, boolean more) {
        return onDataLoaded(result, !more);
    }

    /** isRefresh: the first page, which replaces the list. */
    protected int onDataLoaded(LoadResult<T> result, boolean isRefresh) {
        return handleResult(result, !isRefresh);
    }

    protected int handleResult(ListResult<T> result, boolean more) {
        return onDataLoaded(result, more);
    }

    protected int onDataLoaded(ListResult<T> result, boolean more) {
        if (result == null) {
            return RESULT_NONE;
        }
        if (result.getPageInfo() != null && !result.getPageInfo().isSuccess()) {
            loadFailed = true;
            return result.getPageInfo().getCode();
        }
        List<T> items = result instanceof LoadResult ? ((LoadResult<T>) result).getList() : result.items;
        if (!more) {
            dataList.clear();
        }
        int added = 0;
        if (items != null) {
            for (T item : items) {
                if (accept(dataList, item)) {
                    dataList.add(item);
                    added++;
                }
            }
        }
        hasMore = result.hasMore || (result.getPaging() != null && result.getPaging().hasNext)
                || (items != null && items.size() >= pageSize && pageSize > 0);
        if (items != null && !items.isEmpty()) {
            pageIndex++;
        }
        notifyDataSetChanged();
        if (added == 0 && dataList.isEmpty()) {
            return RESULT_EMPTY;
        }
        return added;
    }

    // ----- scrolling to the end loads more

    private final RecyclerView.OnScrollListener endScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (dy <= 0 || loading || !hasMore) {
                return;
            }
            if (isAtEnd(rv.getLayoutManager())) {
                if (loadMoreListener != null) {
                    loadMoreListener.onItemSelect();
                } else if (isLoadMoreEnabled()) {
                    loadMore(lastArgs);
                }
            }
        }
    };

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        detached = false;
        recyclerView.addOnScrollListener(endScrollListener);
    }

    private boolean isAtEnd(RecyclerView.LayoutManager lm) {
        int count = getItemCount();
        if (count == 0 || lm == null) {
            return false;
        }
        int last = -1;
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            for (int p : positions) {
                last = Math.max(last, p);
            }
        }
        return last >= count - 1;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(endScrollListener);
        detached = true;
        if (needClearDataStorage) {
            dataList.clear();
        }
    }
}
