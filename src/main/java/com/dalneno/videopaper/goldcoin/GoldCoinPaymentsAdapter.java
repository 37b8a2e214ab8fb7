/*
 * Supplies a paged RecyclerView list of gold-coin records, either reward records or exchange
 * records depending on the flag given at construction. The base adapter calls createDataSource
 * with its current pageIndex and pageSize to fetch each page. The adapter registers itself as the
 * indexed data source, so items come back as ShareInfo. Every row uses one layout, which
 * onBindItemViewHolder fills through bindItemView, where the same flag picks the sign of the
 * amount.
 */
package com.dalneno.videopaper.goldcoin;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.IndexedDataSource;
import com.dalneno.videopaper.R;

import nordaria.api3.ServerApi;
import nordaria.core2.ListResult;
import nordaria.model3.ShareInfo;

import java.util.ArrayList;
import java.util.List;

public class GoldCoinPaymentsAdapter extends EnhanceRecyclerAdapter implements IndexedDataSource<ShareInfo>
{
    public static final int ITEM_TYPE_NORMAL = 0;

    private Context context;

    private List<WallpaperStaticBean> wallpapers = new ArrayList<>();

    private boolean reward;

    public GoldCoinPaymentsAdapter(Context context, boolean isReward)
    {
        // layoutProvider is static, so it is already initialised when this constructor passes it
        // to super, even though it is declared further down.
        super(context, layoutProvider);
        this.context = context;

        setIndexedDataSource(this);
        reward = isReward;
        setLoadMoreEnabled(true);
    }

    /**
     * Maps every position to ITEM_TYPE_NORMAL; getLayoutId returns 0 for any other view type.
     */
    private static BaseRecyclerAdapter.ItemViewTypeProvider layoutProvider = new BaseRecyclerAdapter.ItemViewTypeProvider() {

        @Override
        public int getViewType(int position)
        {
            return ITEM_TYPE_NORMAL;
        }

        @Override
        public int getLayoutId(int viewType)
        {
            int layoutId = 0;
            switch (viewType) {
                case ITEM_TYPE_NORMAL:
                    layoutId = R.layout.item_gold_coin_payments;
                    break;
            }
            return layoutId;
        }
    };

    @Override
    public void onBindItemViewHolder(BaseRecyclerViewHolder viewHolder, int position)
    {
        super.onBindItemViewHolder(viewHolder, position);
        ShareInfo data = getItemData(position);
        if (data == null)
        {
            return;
        }
        switch (viewHolder.getViewType())
        {
            case ITEM_TYPE_NORMAL:
                {
                    bindItemView(viewHolder, data);
                }
                break;
        }
    }

    private void bindItemView(final BaseRecyclerViewHolder viewHolder, ShareInfo data)
    {
        viewHolder.setText(R.id.tv_detail, data.link);
        viewHolder.setText(R.id.tv_date, data.label);
        // rewards are shown as income, consumption as expense
        if (reward)
        {
            // For an order of 50 the cell shows "+50" here and "-50" in the else branch.
            viewHolder.setText(R.id.tv_coin_count, "+" + data.order);
        }
        else
        {
            viewHolder.setText(R.id.tv_coin_count, "-" + data.order);
        }
    }

    @Override
    protected ListResult<ShareInfo> createDataSource(Bundle requestData)
    {
        // pageIndex and pageSize are inherited paging state; the reward flag decides which server
        // call serves the page.
        if (reward)
        {
            return ServerApi.getRewardRecords(pageIndex, pageSize);
        }
        else
        {
            return ServerApi.getExchangeRecords(pageIndex, pageSize);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        return ITEM_TYPE_NORMAL;
    }

    /**
     * Keeps every item; nothing is filtered out.
     */
    public boolean filterItem(List<ShareInfo> items, ShareInfo item)
    {
        return true;
    }

    @Override
    public int getItemCount()
    {
        return super.getItemCount();
    }

    public ShareInfo getItemData(int position) {
        // Calls super.getItem rather than getItem, because getItem below delegates here and would
        // otherwise recurse.
        return (ShareInfo) super.getItem(position);
    }

    public int getPage() {
        return pageIndex;
    }

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }
}
