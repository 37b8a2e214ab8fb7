/*
 * Lists balance history in pages fetched from PaymentLauncher. Mode 0 reads the price text and
 * parses entries as purchase records; any other mode reads the display text and parses them as
 * recharge records. parseBalanceList turns the JSON into MediaItems and a total count, and
 * onDataLoaded applies an optional cap and appends or replaces the list. bindItem shows each row
 * as a debit or a credit depending on whether the item has an id. loadData reads mode on every
 * call, so setMode takes effect on the next load.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.vellano.account.pay.PaymentLauncher;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.R;

import nordaria.api4.ResourceJsonParser;
import nordaria.core2.HttpResponse;
import nordaria.core2.ListResult;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 余额记录Adapter
 * <p>
 * 相关bean:	MediaItem
 * 功能:		查询消费记录和充值记录
 */

public class MyBalanceAdapter extends EnhanceRecyclerAdapter<MediaItem> {

    /**
     * 0 selects purchase records; any other value selects recharge records.
     */
    private int mode = 0;
    /**
     * Cap on items kept per loaded page; 0 or a negative value means no cap, and with no setter it
     * stays 0.
     */
    private int limit = 0;

    public MyBalanceAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId, true);
    }

    @Override
    protected void bindItem(BaseRecyclerViewHolder holder, int position) {
        super.bindItem(holder, position);

        MediaItem item = getItem(position);

        TextView mEncourageEncourageDetail = (TextView) holder.findView(R.id.encourage_encourage_detail);
        TextView mItemMyBalanceDate = (TextView) holder.findView(R.id.item_my_balance_date);
        TextView mItemMyBalanceInt = (TextView) holder.findView(R.id.item_my_balance_int);

        //日期
        mItemMyBalanceDate.setText(item.desc);

        // Rows with an id are shown as spending, with their title and a "-" amount; rows without
        // one are shown as a recharge, with fixed text and a "+" amount.
        if(!TextUtils.isEmpty(item.id)){
            //消费记录
            mEncourageEncourageDetail.setText(item.title);
            mItemMyBalanceInt.setText("-" + item.amount);
        }else{
            //充值记录
            mEncourageEncourageDetail.setText("充值成功");
            mItemMyBalanceInt.setText("+" + item.amount);
        }
    }

    @Override
    protected ListResult<MediaItem> loadData(Bundle args) {

        ListResult<MediaItem> result = new ListResult<>();

        if(mode  == 0){
            // pageIndex and pageSize are passed through, so the fetched page matches the adapter's
            // own paging.
            String content = PaymentLauncher.getInstance().getPriceText(context, pageIndex, pageSize);
            parseBalanceList(content, mode, result);
        }else{ //target == 1
            String content = PaymentLauncher.getInstance().getDisplayText(context, pageIndex, pageSize);
            parseBalanceList(content, mode, result);
        }
        return result;
    }


    //解析数据
    private ListResult<MediaItem> parseBalanceList(String countText, int target, ListResult<MediaItem> result) {
        // Null or empty text leaves the result with no items and without the success code set
        // here.
        if (!TextUtils.isEmpty(countText)) {
            try {
                HttpResponse response = new HttpResponse();
                // The success code is merged before parsing, so text that fails as JSON still
                // returns a successful result with no items, and the exception is only logged.
                response.setCode(0);
                result.mergePageInfo(response);
                JSONObject object = new JSONObject(countText);

                JSONArray jarray = object.optJSONArray("List");
                // A missing TotalCount reads as 0.
                int totalCount = object.optInt("TotalCount");
                result.getPaging().totalRecordNums = totalCount;
                MediaItem item;
                if (jarray != null && jarray.length() > 0) {
                    int len = jarray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject tempObj = jarray.optJSONObject(i);
                        if(target == 0){
                            //消费记录
                            item = ResourceJsonParser.parseBuyRecord(tempObj);
                        }else{
                            //充值记录
                            item = ResourceJsonParser.parseRechargeRecord(tempObj);
                        }

                        // Entries that the parser cannot turn into an item are skipped.
                        if (item != null) {
                            result.items.add(item);
                        }
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        return result;

    }

    public void refresh(Bundle args) {
        // Existing rows are cleared before the refresh starts, so old data is not shown while the
        // first page loads.
        clearData();
        super.refresh(args);
    }

    @Override
    public void reload(Bundle args) {
        super.reload(args);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected int onDataLoaded(ListResult<MediaItem> result, boolean more) {
        int ret = 0;
        if (result != null && result.getPageInfo().isSuccess()) {
            //限制数据条数
            if (limit > 0 && result.items.size() > limit) {
                List<MediaItem> tempList = result.items.subList(0, limit);
                ArrayList<MediaItem> list = new ArrayList<>();
                list.addAll(tempList);
                result.items = list;
            }

            List<MediaItem> data = result.items;

            if (data == null || data.isEmpty()) {
                // An empty page still returns -10 after being applied, so a non-append load with
                // no items empties the list.
                ret = -10;
            }

            if (more) {
                appendData(data);
            } else {
                setDataList(data);
            }

            notifyDataSetChanged();
        } else {
            // The failure reaches the load-state listeners through the returned code.

            ret = result == null ? -11 : result.getPageInfo().getCode();
        }
        return ret;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
