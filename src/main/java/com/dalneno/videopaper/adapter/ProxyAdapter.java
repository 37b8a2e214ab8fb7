/*
 * Lays out header views, the wrapped adapter's rows and footer views in one position range:
 * headers from 0, inner rows after them, footers last. Each header and footer gets its own
 * negative view type from its index. onCreateViewHolder maps that type back to the view and wraps
 * it in a holder that is never bound. An observer registered in the constructor passes on the
 * inner adapter's changes, shifted by the header count. Any change to the headers or footers
 * redraws everything.
 */
package com.dalneno.videopaper.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter and adds fixed header views above its rows and footer views below them.
 * Changes of the wrapped adapter are passed on, shifted by the number of headers.
 */
public class ProxyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header types are -10000 plus the header index and footer types are -20000 plus the footer
     * index. An inner view type that falls in either range is taken for a fixed view. Example:
     * with 3 headers, position 2 gets type -9998.
     */
    private static final int TYPE_HEADER_BASE = -10000;
    private static final int TYPE_FOOTER_BASE = -20000;

    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public ProxyAdapter(RecyclerView.Adapter adapter) {
        this.inner = adapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Example: with 2 headers, an inner change at 0 for 3 items is reported at
                // positions 2 to 4.
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            // A move is not shifted; it becomes a full refresh.
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return inner;
    }

    public void addHeaderView(View view) {
        insertHeaderView(headers.size(), view);
    }

    public void insertHeaderView(int index, View view) {
        // Null and a view already in the list are ignored, so each header appears once.
        if (view == null || headers.contains(view)) {
            return;
        }
        // Example: an index of -1 becomes 0, and any index past the end appends.
        index = Math.max(0, Math.min(index, headers.size()));
        headers.add(index, view);
        notifyDataSetChanged();
    }

    public boolean containsHeaderView(View view) {
        return headers.contains(view);
    }

    public void removeHeaderView(View view) {
        if (headers.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (view == null || footers.contains(view)) {
            return;
        }
        footers.add(view);
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        if (footers.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void refresh() {
        inner.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER_BASE + position;
        }
        int innerPos = position - headers.size();
        if (innerPos < inner.getItemCount()) {
            return inner.getItemViewType(innerPos);
        }
        // Example: 2 headers and 5 inner rows, position 8 gives innerPos 6, footer index 1 and
        // type -19999.
        return TYPE_FOOTER_BASE + (innerPos - inner.getItemCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headers.size()) {
            // Every holder of this type gets the same View object, so detach first takes it out of
            // any earlier parent.
            return new FixedHolder(detach(headers.get(viewType - TYPE_HEADER_BASE)));
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footers.size()) {
            return new FixedHolder(detach(footers.get(viewType - TYPE_FOOTER_BASE)));
        }
        // Any other type is the inner adapter's own and is created by it.
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views carry their own content, so there is nothing to bind.
        if (holder instanceof FixedHolder) {
            return;
        }
        // The inner adapter sees its own positions: the adapter position minus the header count.
        inner.onBindViewHolder(holder, position - headers.size());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Forwarded so that any setup the inner adapter does on attach still runs behind the
        // wrapper.
        inner.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        inner.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * A header or footer view can be shown by one holder only; it is taken from a previous parent.
     */
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // A view with no layout params is given full width and its own height as a list row.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }
}
