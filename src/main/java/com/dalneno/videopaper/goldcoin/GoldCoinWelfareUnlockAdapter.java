/*
 * Adapter for the function unlock row. It holds a list of TextInfo items and binds each to a
 * single item layout, mapping first to the title, second to the coin amount and third to an icon
 * URL.
 */
package com.dalneno.videopaper.goldcoin;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.videopaper.R;

import nordaria.model3.TextInfo;

import java.util.ArrayList;
import java.util.List;

public class GoldCoinWelfareUnlockAdapter extends RecyclerView.Adapter {

    private List<TextInfo> items = new ArrayList<>();

    private Context context;

    public GoldCoinWelfareUnlockAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference rather than copying it, then redraws every row.
     */
    public void setItems(List<TextInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * RecyclerView passes the view type as the second argument; it is ignored, since only one
     * layout is used.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createItemViewHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItemViewHolder((BaseRecyclerViewHolder)viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public BaseRecyclerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        return BaseRecyclerViewHolder.create(context, R.layout.gold_coin_welfare_unlock_item);
    }

    public void bindItemViewHolder(BaseRecyclerViewHolder holder, int position) {
        TextInfo textInfo = items.get(position);
        holder.setText(R.id.unlock_title, textInfo.first);
        holder.setText(R.id.unlock_coin_num, textInfo.second);

        // The icon is loaded only when a URL is present; an empty third leaves the icon view as it
        // was.
        if (!TextUtils.isEmpty(textInfo.third)) {
            holder.setImageUrl(R.id.unlock_icon, textInfo.third);
        }

    }

}
