package com.dalneno.corelib.rv;

import android.content.Context;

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
}
