package com.dalneno.corelib.rv;

import android.content.Context;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.bean.MediaItem;

import java.util.HashSet;
import java.util.Set;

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
