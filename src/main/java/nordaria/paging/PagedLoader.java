/*
 * Loads pages of items on one background thread shared by all instances and reports them on the
 * main thread. load marks the loader busy and posts a task asking the DataSource for the page at
 * offset. The source must then call appendPage, which drops items already seen, updates the
 * running list and calls onLoadFinished. That method advances offset unless the page was empty,
 * then posts pageListener and clears loading on the main thread; a source that never calls
 * appendPage leaves the loader stuck loading.
 */
package nordaria.paging;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.WorkerThread;

import nordaria.pagesource.DataSource;

import java.util.ArrayList;
import java.util.List;

public class PagedLoader<T> {
    private static final HandlerThread workerThread;
    private static final Handler workerHandler;

    static {
        workerThread = new HandlerThread("com.dalneno.sub.sub_thread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    protected boolean loading;
    private DataSource<T> dataSource;
    private PageListener<T> pageListener;
    private boolean ended;
    private boolean refreshing;
    private List<T> items = new ArrayList<>();
    private List<T> pageItems = new ArrayList<>();
    private int pageSize = 20;
    /**
     * Index of the next page to request. refreshOffset is never reassigned in this class and marks
     * where a refresh restarts.
     */
    private int offset = 0;

    private int refreshOffset = 0;
    private ResultListener<T> resultListener;
    private PrepareListener prepareListener;
    private LoadListener loadListener;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public PagedLoader(DataSource<T> dataSource) {
        this.dataSource = dataSource;
    }

    public List<T> getPageItems() {
        return pageItems;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isEnded() {
        return ended;
    }

    public void setPageListener(PageListener<T> pageListener) {
        this.pageListener = pageListener;
    }

    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public synchronized void load(boolean refresh) {
        // A call made while a load is in flight is dropped, not queued.
        if (!loading) {
            loading = true;
            ended = false;
            // pageItems is emptied before the page arrives, so getPageItems returns an empty list
            // during a load.
            pageItems = new ArrayList<>();
            refreshing = refresh;

            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    int targetOffset = offset;
                    if (refresh) {
                        targetOffset = refreshOffset;
                    }
                    if (loadListener != null)
                        loadListener.onLoadStart();
                    dataSource.loadPage(PagedLoader.this, targetOffset, getPageSize());
                    if (loadListener != null)
                        loadListener.onLoadEnd();
                }
            });
        }
    }

    public void onLoadFinished(boolean ended) {
        this.ended = ended;
        if (!this.ended)
            offset++;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pageListener != null)
                    pageListener.onPageLoaded(PagedLoader.this, refreshing);
                // Cleared only after the listener has run, so a load started from inside
                // onPageLoaded is still ignored.
                loading = false;
            }
        });
    }

    public void appendPage(List<T> list) {
        if (list == null || list.isEmpty()) {
            if (getData() != null && !getData().isEmpty()) {
                items.addAll(getData());
                pageItems.addAll(getData());
            }
        } else {
            // A refresh that returns results replaces the accumulated list and rewinds offset,
            // which onLoadFinished then advances: refreshing from page 0 leaves offset at 1. An
            // empty refresh result keeps the old items.
            if (refreshing) {
                items.clear();
                offset = refreshOffset;
                if (prepareListener != null)
                    prepareListener.onPrepare();
            }
            // Receives the raw page before duplicates are removed.
            if (resultListener != null)
                resultListener.onResult(list);
            this.pageItems = new ArrayList<>();
            // 只保留之前未出现过的条目
            for (T item : list) {
                // Duplicates are found with contains, which uses equals: items [a, b] plus page
                // [b, c] gives pageItems [c] and items [a, b, c]. A page made only of duplicates
                // still counts as not ended and advances offset.
                if (!items.contains(item)) {
                    pageItems.add(item);
                    items.add(item);
                }
            }
        }
        onLoadFinished(list == null || list.isEmpty());
    }

    public interface PageListener<DATA> {
        void onPageLoaded(PagedLoader<DATA> loader, boolean refreshing);
    }

    public interface ResultListener<T> {
        void onResult(List<T> list);
    }

    public interface PrepareListener {
        @WorkerThread
        void onPrepare();
    }

    public interface LoadListener {
        @WorkerThread
        void onLoadStart();

        @MainThread
        void onLoadEnd();
    }
}
