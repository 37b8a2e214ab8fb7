/*
 * Paged list adapter that loads pages in the background and keeps the item list, request counters
 * and end-of-data state. refresh and loadMore count a request and call load, which hands an
 * AdapterPageLoader to a LoadTask. That task runs fetchData, and its delivery comes back into
 * handleResult, which replaces or appends items, updates the end state and notifies the view. When
 * autoLoadOnScroll is set, a LoadMoreScrollListener is added on attach and calls the
 * OnLoadMoreListener near the list end. Detaching sets detached, which stops new loads and state
 * callbacks.
 */
package com.dalneno.videopaper.maker.rv;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.dalneno.corelib.net.result.LoadResult;

import java.util.ArrayList;
import java.util.List;

public abstract class EnhanceRecyclerAdapter<T> extends BaseRecyclerAdapter {

    protected List<T> items = new ArrayList<>();

    /**
     * Number of page requests counted so far. beginRequest adds one, endRequest takes one back for
     * dropped or failed loads, and updateEndState multiplies it by pageSize.
     */
    protected int requestCount = 0;
    protected int pageSize = 20;
    /**
     * Set by AdapterPageLoader from the result's paging; 0 means no total is known.
     */
    protected int totalCount = 0;
    /**
     * Counts items as received, before ItemFilter drops any, so it tracks what the server sent
     * rather than the list size.
     */
    protected int loadedCount = 0;
    protected boolean endReached = false;

    private boolean autoLoadOnScroll = false;
    private ItemFilter<T> itemFilter;
    private LoadTask<T> loadTask;
    private Bundle lastArgs;
    private RecyclerView.OnScrollListener scrollListener;

    OnLoadMoreListener loadMoreListener;
    LoadStateListener loadStateListener;

    boolean firstLoad = true;
    boolean detached = false;


    public EnhanceRecyclerAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public EnhanceRecyclerAdapter(Context context, int layoutId, boolean autoLoadOnScroll) {
        super(context, layoutId);
        this.autoLoadOnScroll = autoLoadOnScroll;
    }

    public EnhanceRecyclerAdapter(Context context, ViewTypeResolver viewTypeResolver) {
        super(context, viewTypeResolver);
    }


    public List<T> getItems() {
        return items;
    }

    public void setEndReached(boolean endReached) {
        this.endReached = endReached;
    }


    /**
     * This also clears endReached through resetRequest. It does not notify the RecyclerView.
     */
    public void reset() {
        items.clear();
        resetRequest();
        totalCount = 0;
        loadedCount = 0;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    public T getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }


    public void refresh(Bundle args) {
        // requestCount restarts at 0 and then becomes 1 for the first page.
        resetRequest();
        beginRequest();
        load(args, false);
    }


    public void loadMore(Bundle args) {
        beginRequest();
        load(args, true);
    }


    protected synchronized void load(Bundle args, boolean isLoadMore) {
        if (detached) {
            // Taking back the beginRequest of a dropped call keeps requestCount equal to the loads
            // actually issued.
            endRequest();
            return;
        }

        lastArgs = args;

        // Only one task runs at a time; a call made while one is RUNNING is dropped, not queued.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            endRequest();
            return;
        }

        // LoadTask.execute throws unless the task is PENDING, so a finished task is replaced and a
        // never-run one is reused.
        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.PENDING) {
            loadTask = new LoadTask<T>();
        }

        if (loadStateListener != null && !detached) {
            loadStateListener.onLoadStateChanged(isLoadMore);
        }

        PageLoader<T> pageLoader = new AdapterPageLoader(this, isLoadMore);
        loadTask.setLoader(pageLoader);
        loadTask.execute(args);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Cleared here so an adapter attached again after a detach can load again.
        detached = false;
        if (autoLoadOnScroll) {
            scrollListener = new LoadMoreScrollListener(this);
            recyclerView.addOnScrollListener(scrollListener);
        }
    }


    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        detached = true;
    }


    protected void beginRequest() {
        requestCount++;
    }

    protected void endRequest() {
        // Clamped so extra calls cannot drive the count below 0.
        requestCount = requestCount <= 0 ? 0 : requestCount - 1;
    }

    protected void resetRequest() {
        requestCount = 0;
        endReached = false;
    }


    protected void setPageSize(int pageSize) {
        // Zero or negative sizes are ignored and the previous size stays.
        if (pageSize > 0) {
            this.pageSize = pageSize;
        }
    }


    protected boolean isEndReached() {
        return endReached;
    }


    /**
     * loadedCount here still excludes the incoming page. Example with totalCount 45 and pageSize
     * 20: when page two arrives, loadedCount is 20 and 2×20 = 40 < 45, so more remain; on page
     * three, 3×20 = 60 ≥ 45, so the end is reached. With no total, a null page or one shorter than
     * pageSize (say 12) ends the list.
     */
    private void updateEndState(List<T> items) {
        if (totalCount > 0) {
            endReached = loadedCount >= totalCount;
            if (!endReached) {
                endReached = requestCount * pageSize < totalCount ? false : true;
            }
        } else if (items == null || items.size() < pageSize) {
            endReached = true;
        }
    }


    /**
     * Inside this method, items is the held list, so the filter can compare each new item against
     * what is already shown. With a filter, a null source becomes an empty list; without one, the
     * source is returned unchanged.
     */
    private List<T> filterItems(List<T> src) {
        if (itemFilter != null) {
            List<T> rst = new ArrayList<>();
            if (src != null) {
                for (T item : src) {
                    if (itemFilter.accept(items, item)) {
                        rst.add(item);
                    }
                }
            }
            src = rst;
        }
        return src;
    }


    protected void appendItems(List<T> items) {
        // The end state is judged on the raw page before filtering, and before loadedCount grows.
        updateEndState(items);
        if (items != null) {
            loadedCount += items.size();
            this.items.addAll(filterItems(items));
        }
    }


    protected void replaceItems(List<T> items) {
        this.items.clear();
        loadedCount = 0;
        appendItems(items);
    }


    /**
     * Subclasses override this to fetch a page. LoadTask.runInBackground calls it, and a null
     * return ends up as error -11.
     */
    protected LoadResult<T> fetchData(Bundle args) {
        return null;
    }


    // returns 0 on success, -10 when no items came back, -11 when there is no result at all
    protected int handleResult(LoadResult<T> rst, boolean isLoadMore) {
        int error = 0;

        if (rst != null && rst.getStatus().isSuccess()) {
            if (rst.data != null) {
                if (!rst.data.isEmpty()) {
                    if (isLoadMore) {
                        appendItems(rst.data);
                    } else {
                        replaceItems(rst.data);
                    }
                } else {
                    // An empty page clears everything on refresh. On load more it still passes
                    // through appendItems, so the end state updates.
                    if (!isLoadMore) {
                        reset();
                    } else {
                        appendItems(rst.data);
                    }
                    error = -10;
                }
            } else {
                // Null data takes the same path as an empty list.
                if (!isLoadMore) {
                    reset();
                } else {
                    appendItems(rst.data);
                }
                error = -10;
            }

            // Notifies on every successful result, including empty ones, because reset or
            // replaceItems may have changed the list.
            notifyDataSetChanged();
        } else {
            // A failed load is taken back out of requestCount, so the count again matches pages
            // that arrived.
            endRequest();
            error = rst == null ? -11 : rst.getStatus().getCode();
        }

        return error;
    }


    public boolean isLoading() {
        // Only a RUNNING task counts as loading. LoadTaskFinisher sets FINISHED just before
        // delivery, so listener callbacks already see no load in progress.
        return loadTask != null
                &&
                loadTask.getStatus() != AsyncTask.Status.PENDING
                &&
                loadTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }


    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        loadMoreListener = onLoadMoreListener;
    }


    public void setLoadStateListener(LoadStateListener loadStateListener) {
        this.loadStateListener = loadStateListener;
    }


    public int getRequestCount() {
        return requestCount;
    }
}
