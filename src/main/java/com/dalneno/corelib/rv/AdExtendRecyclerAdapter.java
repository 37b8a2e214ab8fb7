package com.dalneno.corelib.rv;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.bean.MediaItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nordaria.core2.ListResult;

/**
 * A paged adapter whose list may hold ads among its items: the list type tells the ad loader which
 * ad slots to fill, and onAdsReady redraws the list once ads have arrived.
 */
public abstract class AdExtendRecyclerAdapter<T> extends EnhanceRecyclerAdapter<T> {

    public AdExtendRecyclerAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public AdExtendRecyclerAdapter(Context context, int layoutId, boolean loadMoreEnabled) {
        super(context, layoutId, loadMoreEnabled);
    }

    public AdExtendRecyclerAdapter(Context context, ItemViewTypeProvider provider) {
        super(context, provider);
    }

    public AdExtendRecyclerAdapter(Context context, ItemViewTypeProvider provider, boolean loadMoreEnabled) {
        super(context, provider, loadMoreEnabled);
    }

    /** Which list this is, for choosing its ad slots; 0 for a list without a type of its own. */
    public int getListType() {
        return 0;
    }

    public void onAdsReady() {
        notifyDataSetChanged();
    }

    private final Set<Integer> exposedPositions = new HashSet<Integer>();

    /** The lists kept by key, so a list shown again starts from the items it had. */
    private static final Map<String, List<?>> CACHED_ITEMS = new HashMap<String, List<?>>();

    /** Set until a page has been appended: a refresh then starts again from the first page. */
    protected boolean needResetPage = true;
    /** Key under which this list keeps its items (see addItems and loadCachedItems); none if null. */
    protected String cacheKey;
    /** The page counter by the name BaseAdAdapter reads: pageIndex, which takes a value a subclass sets here. */
    protected int currentPage = 1;
    private int syncedPage = 1;

    @Override
    public void startLoad(Bundle args) {
        if (currentPage != syncedPage) {
            pageIndex = currentPage;
        }
        currentPage = syncedPage = pageIndex;
        super.startLoad(args);
    }

    /** A list with a type of its own (the video feeds) takes no video it already lists; the others keep their own rule. */
    @Override
    public boolean acceptUniqueItem(List<T> dataSource, T item) {
        if (getListType() == 0) {
            return super.acceptUniqueItem(dataSource, item);
        }
        for (T shown : dataSource) {
            if (item != null && TextUtils.equals(((MediaItem) shown).resId, ((MediaItem) item).resId)) {
                return false;
            }
        }
        return item != null;
    }

    /** The next load fetches the first page. */
    protected void resetPageIndex() {
        resetPage();
    }

    /** Empties the list: the items shown next are reported as shown again. */
    @Override
    public void resetData() {
        super.resetData();
        exposedPositions.clear();
    }

    /** Before a new load: drops the load still running, so the new one's result is applied. */
    protected void onPreLoad() {
        if (isLoading()) {
            cancelLoading();
        }
    }

    /** A page came: the next refresh goes on from the page after it. */
    @Override
    protected int onDataLoaded(ListResult<T> result, boolean more) {
        int added = super.onDataLoaded(result, more);
        currentPage = syncedPage = pageIndex;
        if (added > 0) {
            needResetPage = false;
        }
        return added;
    }

    /** A page failed: with nothing shown, the next refresh starts again from the first page. */
    protected void onLoadError() {
        if (dataList.isEmpty()) {
            needResetPage = true;
        }
    }

    /** Appends the items not in the list yet, and keeps the list under cacheKey. */
    protected void addItems(List<T> items) {
        if (items != null) {
            for (T item : items) {
                if (isNewItem(dataList, item)) {
                    dataList.add(item);
                }
            }
        }
        if (cacheKey != null) {
            synchronized (CACHED_ITEMS) {
                CACHED_ITEMS.put(cacheKey, new ArrayList<T>(dataList));
            }
        }
    }

    /** A copy of the items kept under key, or an empty list. */
    @SuppressWarnings("unchecked")
    protected List<T> loadCachedItems(String key) {
        synchronized (CACHED_ITEMS) {
            List<?> items = key == null ? null : CACHED_ITEMS.get(key);
            return items == null ? new ArrayList<T>() : new ArrayList<T>((List<T>) items);
        }
    }

    /**
     * Reports the first showing of the item at position: event eventId, and a show event on page
     * pageId, place positionId, with the item's resource id.
     */
    protected void trackExposure(int position, int eventId, int pageId, int positionId) {
        if (!exposedPositions.add(position)) {
            return;
        }
        Object item = position >= 0 && position < dataList.size() ? dataList.get(position) : null;
        int resId = 0;
        if (item instanceof MediaItem) {
            try {
                resId = Integer.parseInt(((MediaItem) item).resId);
            } catch (NumberFormatException e) {
                resId = 0;
            }
        }
        Analytics.onEvent(context, eventId);
        CvAnalysis.submitShowEvent(context, pageId, positionId, resId, 1);
    }
}
