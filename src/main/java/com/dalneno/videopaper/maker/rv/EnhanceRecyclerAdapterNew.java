/*
 * Abstract paged-adapter base that holds an item list, a page counter starting at 0 and a page
 * size of 20. It also holds a loaded count and flags for auto-loading, first load, loading and
 * detachment. Its constructors pass a single layout or a ViewTypeResolver up to
 * BaseRecyclerAdapter.
 */
package com.dalneno.videopaper.maker.rv;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class EnhanceRecyclerAdapterNew<T> extends BaseRecyclerAdapter {

    private List<T> items = new ArrayList<>();

    protected int page = 0;
    protected int pageSize = 20;
    protected int loadedCount = 0;
    private boolean autoLoadOnScroll = false;
    private boolean firstLoad = true;
    protected boolean loading = false;
    private boolean detached = false;


    public EnhanceRecyclerAdapterNew(Context context, int layoutId) {
        super(context, layoutId);
    }

    public EnhanceRecyclerAdapterNew(Context context, int layoutId, boolean autoLoadOnScroll) {
        super(context, layoutId);
        this.autoLoadOnScroll = autoLoadOnScroll;
    }

    public EnhanceRecyclerAdapterNew(Context context, ViewTypeResolver viewTypeResolver) {
        super(context, viewTypeResolver);
    }
}
