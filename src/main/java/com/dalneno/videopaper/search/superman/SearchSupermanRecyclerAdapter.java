/*
 * RecyclerView adapter for the horizontal author list. It keeps its own copy of the items and
 * inflates the same item layout for every holder. On bind it sets the icon and name and attaches a
 * click listener that carries the item. setItems does not notify the RecyclerView, so
 * ShowViewRunnable calls notifyDataSetChanged afterwards.
 */
package com.dalneno.videopaper.search.superman;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.event.model.LocalVideo;

import java.util.ArrayList;
import java.util.List;

public class SearchSupermanRecyclerAdapter extends RecyclerView.Adapter {

    Context context;

    private List<LocalVideo> items = new ArrayList<>();

    public SearchSupermanRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the contents rather than appending, and a null or empty list leaves the adapter
     * empty. Elements are copied into the adapter's own list, so later changes to the passed list
     * are not seen.
     */
    public void setItems(List<LocalVideo> items) {
        if (this.items.size() > 0) {
            this.items.clear();
        }

        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SearchSupermanRecyclerHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SearchSupermanRecyclerHolder createHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses one layout.
        View view = LayoutInflater.from(context).inflate(R.layout.search_super_man_recycler_item, null);

        return new SearchSupermanRecyclerHolder(view);
    }

    public void bindHolder(SearchSupermanRecyclerHolder holder, int position) {
        LocalVideo data = items.get(position);

        holder.setIcon(data.path);
        holder.setName(data.name);
        // A new listener is set on each bind, so a recycled row opens the item it now shows.
        holder.itemView.setOnClickListener(new SupermanItemClickListener(this, data));
    }

}
