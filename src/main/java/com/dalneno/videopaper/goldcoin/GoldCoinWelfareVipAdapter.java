/*
 * Binds a list of VipPrivilegeRule entries to rows of a single layout and reports row clicks, by
 * position, to an optional listener. setItems swaps the whole list and redraws it. getItem lets a
 * caller map a reported position back to its entry.
 */
package com.dalneno.videopaper.goldcoin;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.videopaper.R;

import nordaria.app.AppGlobals;
import nordaria.model3.VipPrivilegeRule;

import java.util.ArrayList;
import java.util.List;

public class GoldCoinWelfareVipAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<VipPrivilegeRule> items = new ArrayList<>();
    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only creates BaseRecyclerViewHolder
        // instances.
        bindItemViewHolder((BaseRecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public GoldCoinWelfareVipAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<VipPrivilegeRule> items) {
        // Stores the caller's list reference as it is and refreshes every row; later changes to
        // that list appear only after another notify call.
        this.items = items;
        notifyDataSetChanged();
    }

    public BaseRecyclerViewHolder createItemViewHolder(ViewGroup parent, final int viewType) {
        // viewType is ignored; every row uses the same layout.
        return BaseRecyclerViewHolder.create(context, R.layout.gold_coin_welfare_vip_item);
    }

    public void bindItemViewHolder(final BaseRecyclerViewHolder holder, final int position) {
        final VipPrivilegeRule item = items.get(position);
        holder.setText(R.id.vip_title, item.title);
        // Concatenating with "" turns coins into its decimal text.
        holder.setText(R.id.vip_coin_num, item.coins + "");
        // The icon is loaded only for a non-empty URL; otherwise the view is left as it is.
        if (!TextUtils.isEmpty(item.icon)) {
            holder.setImageUrl(R.id.vip_icon, item.icon);
        }
        // Status 2 gets the exchange-over text and background; every other status value gets the
        // normal exchange look.
        if (2 == item.status) {
            holder.setText(R.id.tv_exchange, AppGlobals.getResources().getString(R.string.coin_welfare_center_vip_exchange_over));
            holder.setBackgroundResource(R.id.tv_exchange, R.drawable.gold_coin_exchange_over_btn_bg);
        } else {
            holder.setText(R.id.tv_exchange, AppGlobals.getResources().getString(R.string.coin_welfare_center_vip_exchange));
            holder.setBackgroundResource(R.id.tv_exchange, R.drawable.gold_coin_exchange_btn_bg);
        }
        holder.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set, or after it is set to null, are ignored.
                if (GoldCoinWelfareVipAdapter.this.listener != null) {
                    // position is the value captured when the row was bound.
                    GoldCoinWelfareVipAdapter.this.listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public VipPrivilegeRule getItem(int position) {
        return items.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
