/*
 * Each position is mapped to a view type through a chain of hooks, and each view type to a layout.
 * createHolder inflates that layout and wires its click listeners once, when the holder is made.
 * onBindViewHolder then passes through a chain of bind hooks that ends in onBindData. The child
 * click listeners are read only when a holder is created, so they must be registered before the
 * list first builds its holders.
 */
package com.dalneno.corelib.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter over BaseRecyclerViewHolder: inflates each item from the layout of its view type (one
 * fixed layout, or an ItemViewTypeProvider), wires item clicks, long clicks and clicks on chosen
 * child views to the listeners, and hands binding to onBindItem. The other bind and create names
 * are the forms subclasses override; each hands on to the next.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Layouts by view type, and view types by position. The view-type methods are the names
     * providers implement; each hands on to the next.
     */
    public interface ItemViewTypeProvider {
        /**
         * The default of 0 is also what getLayoutRes returns for a provider that gives view types
         * but no layouts.
         */
        default int getLayoutId(int viewType) {
            return 0;
        }

        /**
         * Each default hands on to the next name, so a provider may override any one of them; with
         * none overridden, every position gets type 0.
         */
        default int getItemViewType(int position) {
            return getViewType(position);
        }

        default int getViewType(int position) {
            return getItemType(position);
        }

        default int getItemType(int position) {
            return getItemStyle(position);
        }

        default int getItemStyle(int position) {
            return getItemFlag(position);
        }

        default int getItemFlag(int position) {
            return 0;
        }
    }

    /**
     * Both fields hold the same Context, since the two-argument constructors go through the
     * one-argument one.
     */
    protected Context context;
    protected Context mContext;
    /**
     * Used only while viewTypeProvider is null (see getLayoutRes).
     */
    protected int layoutId;
    protected ItemViewTypeProvider viewTypeProvider;

    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;
    /**
     * Keyed by child view id and read in bindListeners, so a listener added later reaches only
     * holders created after it.
     */
    private final SparseArray<OnItemClickListener> childClickListeners = new SparseArray<>();
    /**
     * The parent of the most recent createHolder call.
     */
    protected ViewGroup parentView;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.mContext = context;
    }

    public BaseRecyclerAdapter(Context context, int layoutId) {
        this(context);
        this.layoutId = layoutId;
    }

    public BaseRecyclerAdapter(Context context, ItemViewTypeProvider provider) {
        this(context);
        this.viewTypeProvider = provider;
    }

    public Context getContext() {
        return context;
    }

    // ----- listeners

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /** Clicks on the child view with this id go to the listener's onItemChildClick. */
    public void setChildClickListener(int viewId, OnItemClickListener listener) {
        // A second call with the same id replaces the earlier listener.
        childClickListeners.put(viewId, listener);
    }

    public void setOnItemChildClickListener(int viewId, OnItemClickListener listener) {
        setChildClickListener(viewId, listener);
    }

    // ----- view types and layouts

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    public int getViewType(int position) {
        return getItemType(position);
    }

    public int getItemType(int position) {
        return getItemStyle(position);
    }

    public int getItemStyle(int position) {
        return getItemFlag(position);
    }

    /**
     * The adapter's chain ends here and hands on to the provider's own chain. Example: a provider
     * that overrides only getItemFlag and returns 2 for position 5 makes getItemViewType(5) pass
     * through both chains and return 2.
     */
    public int getItemFlag(int position) {
        return viewTypeProvider != null ? viewTypeProvider.getItemViewType(position) : 0;
    }

    public int getLayoutId(int viewType) {
        return getLayoutRes(viewType);
    }

    /**
     * A provider takes precedence over layoutId, even when the provider returns 0.
     */
    public int getLayoutRes(int viewType) {
        if (viewTypeProvider != null) {
            return viewTypeProvider.getLayoutId(viewType);
        }
        return layoutId;
    }

    /** Whether items are inflated with the list's layout params (needed by headers and grids). */
    public boolean shouldAttachToParent() {
        return true;
    }

    // ----- holders

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    public BaseRecyclerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseRecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        // Wiring happens here, at creation, and not on each bind, so a recycled holder keeps its
        // listeners.
        parentView = parent;
        BaseRecyclerViewHolder holder = BaseRecyclerViewHolder.create(context, parent, shouldAttachToParent(),
                viewType, getLayoutId(viewType));
        bindListeners(parent, holder);
        return holder;
    }

    /** Wires the item click, long click and the registered child clicks of a new holder. */
    protected void bindListeners(final ViewGroup parent, final BaseRecyclerViewHolder holder) {
        holder.attach(parent, this);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because a recycled holder shows other items;
                // NO_POSITION, for a holder that has been removed or is not laid out yet, is
                // ignored.
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(parent, v, position, holder.getItemViewType());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // Without a listener or a position this returns false, so the long press is not
                // consumed and the listener is not called.
                return itemLongClickListener != null && position != RecyclerView.NO_POSITION
                        && itemLongClickListener.onItemLongClick(parent, v, position, getItemId(position));
            }
        });
        for (int i = 0; i < childClickListeners.size(); i++) {
            final int viewId = childClickListeners.keyAt(i);
            final OnItemClickListener listener = childClickListeners.valueAt(i);
            // Ids missing from this view type's layout, and null listeners, are skipped.
            View child = holder.findView(viewId);
            if (child != null && listener != null) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // Passes the registered id, which is also the clicked view's id.
                            listener.onItemChildClick(parent, v, position, viewId);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other class are created elsewhere and are not bound here.
        if (holder instanceof BaseRecyclerViewHolder) {
            onBindItem((BaseRecyclerViewHolder) holder, position);
        }
    }

    /**
     * Each bind hook calls the next, so a subclass overrides one name; an override that does not
     * call on skips every later hook, including onBindData.
     */
    protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
        bindItem(holder, position);
    }

    protected void bindItem(BaseRecyclerViewHolder holder, int position) {
        onBindHolder(holder, position);
    }

    protected void onBindHolder(BaseRecyclerViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    protected void onBindItemViewHolder(BaseRecyclerViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    protected void bindItemView(BaseRecyclerViewHolder holder, int position) {
        bindViewHolder(holder, position);
    }

    protected void bindViewHolder(BaseRecyclerViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    protected void bindHolder(BaseRecyclerViewHolder holder, int position) {
        onBindData(holder, position);
    }

    /** The last bind hook: by default the holder only remembers its position's view type. */
    protected void onBindData(BaseRecyclerViewHolder holder, int position) {
        // Stores the type of the position being bound, which a recycled holder may not share with
        // the item it showed before.
        holder.setViewType(getItemViewType(position));
    }
}
