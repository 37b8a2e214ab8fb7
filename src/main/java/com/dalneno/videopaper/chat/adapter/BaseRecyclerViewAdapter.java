/*
 * Base RecyclerView adapter that handles the view-holder plumbing and leaves subclasses only a
 * layout id and a bind step. onCreateViewHolder inflates getLayoutId() and wraps the view in an
 * RVHolder. onBindViewHolder passes that holder's ItemViewHolder and the position to bindItem,
 * then attaches click and long-click listeners if they were set.
 */
package com.dalneno.videopaper.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dalneno.videopaper.chat.model.ItemViewHolder;
import com.dalneno.videopaper.chat.model.RVHolder;

import java.util.List;

public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Subclasses read this list directly and cast its elements themselves. The constructor stores
     * the caller's reference, so changes made outside show up once RecyclerView is notified.
     */
    public List items;

    AdapterView.OnItemClickListener onItemClickListener;
    AdapterView.OnItemLongClickListener onItemLongClickListener;

    private Context context;

    public BaseRecyclerViewAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_* attributes on the item layout's root view are not applied
        // against the parent.
        View convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        RVHolder holder = new RVHolder(convertView);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RVHolder rvHolder = (RVHolder) holder;
        bindItem(rvHolder.getItemHolder(), position);

        // Listeners are checked at bind time, so a listener set later only reaches rows when they
        // are bound again. A null listener leaves any listener from an earlier bind on a recycled
        // view.
        if (onItemClickListener != null) {
            rvHolder.itemView.setOnClickListener(new ItemClickListener(this, rvHolder));
        }

        if (onItemLongClickListener != null) {
            rvHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, rvHolder));
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public final void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }


    public abstract int getLayoutId();

    public abstract void bindItem(ItemViewHolder holder, int position);
}
