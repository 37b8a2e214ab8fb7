package com.dalneno.corelib.rv;

import android.content.Context;

import java.util.List;

/**
 * The video-list form of the paged adapter: a loaded video is taken into the list by tryAddVideo
 * (by default when it is not in the list yet).
 */
public abstract class EnhanceRecyclerAdapterNew<T> extends EnhanceRecyclerAdapter<T> {

    public EnhanceRecyclerAdapterNew(Context context, int layoutId) {
        super(context, layoutId);
    }

    public EnhanceRecyclerAdapterNew(Context context, int layoutId, boolean loadMoreEnabled) {
        super(context, layoutId, loadMoreEnabled);
    }

    public EnhanceRecyclerAdapterNew(Context context, ItemViewTypeProvider provider) {
        super(context, provider);
    }

    @Override
    public boolean isNewItem(List<T> dataSource, T item) {
        return tryAddVideo(dataSource, item);
    }

    public boolean tryAddVideo(List<T> dataSource, T item) {
        return item != null && !dataSource.contains(item);
    }
}
