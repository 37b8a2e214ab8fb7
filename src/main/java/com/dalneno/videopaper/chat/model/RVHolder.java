package com.dalneno.videopaper.chat.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RVHolder extends RecyclerView.ViewHolder {

    private ItemViewHolder itemHolder;

    public RVHolder(View itemView) {
        super(itemView);

        // reuse the holder cached on the view, or create and cache one
        ItemViewHolder tag = (ItemViewHolder) itemView.getTag();
        if (tag == null) {
            tag = new ItemViewHolder(itemView);
            itemView.setTag(tag);
        }

        itemHolder = tag;
    }

    public final ItemViewHolder getItemHolder() {
        return itemHolder;
    }
}
