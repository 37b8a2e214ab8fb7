/*
 * Shows membership benefit rows from a list of TagInfo entries. setItems replaces the list and
 * redraws it, and each row maps key to the title, value to the summary and id to the icon.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.videopaper.R;

import nordaria.model4.TagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员中心会员权益adapter
 */

public class VipRightsAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 until setItems is called. setItems stores the given
     * list itself rather than a copy of it.
     */
    private List<TagInfo> items = new ArrayList<>();

    public VipRightsAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<TagInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseRecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the single benefit layout.
        return BaseRecyclerViewHolder.create(context, R.layout.vip_rights_item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseRecyclerViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindItem(BaseRecyclerViewHolder holder, int postion) {
        TagInfo item = items.get(postion);
        holder.setText(R.id.vip_rights_title, item.key);
        holder.setText(R.id.vip_rights_summary, item.value);
        // item.id is used directly as a drawable resource id for the icon.
        holder.setImageResource(R.id.vip_rights_icon, item.id);
    }
}
