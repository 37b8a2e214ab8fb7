/*
 * Loads pages of order records from ContentApi and binds each one to a row. Load-more is switched
 * on at construction. The SettingInfo fields carry the order data: name is the order name, level
 * picks the icon, value is the time, label is the order id and weight is the price.
 */
package com.dalneno.videopaper.vip.adapter;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.R;

import nordaria.api4.ContentApi;
import nordaria.app.AppGlobals;
import nordaria.core2.ListResult;
import nordaria.model4.SettingInfo;

public class VipOrderListAdapter extends EnhanceRecyclerAdapter<SettingInfo> {

  public VipOrderListAdapter(Context context, int itemLayoutId) {
    super(context, itemLayoutId);
    // With load-more on, reaching the end of the list fires the item listener's onLoadMore, which
    // the activity wires to loadMore.
    this.setLoadMoreEnabled(true);
  }

  @Override
  protected ListResult<SettingInfo> loadData(Bundle bundle) {
    // Paging state comes from the base class's pageIndex and pageSize. The bundle is not used.
    return ContentApi.getOrders(pageIndex, pageSize);
  }

  @Override
  protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
    super.onBindItem(holder, position);
    final SettingInfo item = getItem(position);
    TextView nameTv = (TextView) holder.getView(R.id.tv_vip_order_name);
    nameTv.setText(item.name);
    // Only level 1 gets the super VIP icon; any other value, including 0, gets the general icon.
    if(1 == item.level){
      nameTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vip_super_icon_small, 0, 0, 0);
    }else{
      nameTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vip_general_icon_small, 0, 0, 0);
    }
    // Time and id are formatted through string resources that take the raw field as their
    // argument.
    holder.setText(R.id.tv_vip_order_time, AppGlobals.getContext().getResources().getString(R.string.vip_order_time, item.value));
    holder.setText(R.id.tv_vip_order_id, AppGlobals.getContext().getResources().getString(R.string.vip_order_id, item.label));
    // The price is the raw weight after a yuan sign, with no number formatting; a weight of 30
    // shows as "￥30".
    holder.setText(R.id.tv_price, "￥" + item.weight);
  }
}
