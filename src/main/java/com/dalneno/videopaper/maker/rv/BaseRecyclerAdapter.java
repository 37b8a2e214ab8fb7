/*
 * Base RecyclerView adapter that inflates holders through a ViewTypeResolver. It wires each
 * holder's click, long-click, touch and hover events to forwarders that read the adapter's
 * listener fields when an event fires. onCreateViewHolder goes through createHolder, and
 * onBindViewHolder goes through bindHolder to the onBindItem hook that subclasses override.
 * getItemCount is left to subclasses. With the layout-id constructor, every position gets view
 * type 0 and that one layout.
 */
package com.dalneno.videopaper.maker.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {

    protected Context context;

    OnItemClickListener itemClickListener;
    OnItemLongClickListener itemLongClickListener;
    View.OnTouchListener touchListener;
    View.OnHoverListener hoverListener;
    private ViewTypeResolver viewTypeResolver;
    private SparseArray<OnItemClickListener> childClickListeners = new SparseArray<>();


    public BaseRecyclerAdapter(Context context, int layoutId) {
        this.context = context;
        // DefaultViewTypeResolver maps every position to view type 0 and every type to this
        // layout.
        viewTypeResolver = new DefaultViewTypeResolver(this, layoutId);
    }

    public BaseRecyclerAdapter(Context context, ViewTypeResolver viewTypeResolver) {
        this.context = context;
        this.viewTypeResolver = viewTypeResolver;
    }


    public BaseRecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder holder =
                BaseRecyclerViewHolder.createWithParent(context, parent,
                        supportsHeaders(),
                        viewType,
                        viewTypeResolver.getLayoutId(viewType));
        // The wrappers hold the adapter rather than a listener, so listeners assigned after a
        // holder exists still receive its events, and clearing one silences them.
        holder.setOnClickListener(new ItemClickWrapper(this, parent, holder));
        holder.setOnLongClickListener(new ItemLongClickWrapper(this, parent, holder));
        holder.setOnTouchListener(new TouchForwarder(this));
        holder.setOnHoverListener(new HoverForwarder(this));

        // Child listeners are keyed by view id, and only those present when the holder is created
        // get attached. An id absent from the layout is skipped by setChildClickListener.
        if (childClickListeners != null && childClickListeners.size() > 0) {
            int len = childClickListeners.size();
            for (int i = 0; i < len; i++) {
                OnItemClickListener listener = childClickListeners.valueAt(i);
                int id = childClickListeners.keyAt(i);
                if (listener != null) {
                    holder.setChildClickListener(id, new ChildClickWrapper(this, listener, parent, holder));
                }
            }
        }
        return holder;
    }


    public void bindHolder(BaseRecyclerViewHolder holder, int position) {
        onBindItem(holder, position);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseRecyclerViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override
    public int getItemViewType(int position) {
        // Without a resolver, RecyclerView's default view type is used.
        if (viewTypeResolver != null) {
            return viewTypeResolver.getViewType(position);
        }
        return super.getItemViewType(position);
    }


    /**
     * Returning true makes holders inflate against the parent, so the item layout keeps its XML
     * layout params.
     */
    public boolean supportsHeaders() {
        return false;
    }

    protected void onBindItem(BaseRecyclerViewHolder holder, int position) {

    }


    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public static interface ViewTypeResolver {
        int getViewType(int position);

        int getLayoutId(int viewType);
    }
}
