/*
 * Shows a paged list of reward records, each with its time, its amount followed by "元", and a
 * formatted string built from the record's qq value. loadData fetches one page from
 * VideoRepository using the adapter's pageIndex and pageSize. onDataLoaded then turns the result
 * into a status code and hands the records to setData on refresh or to updateData otherwise,
 * followed by notifyDataChanged.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.videopaper.R;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.data.VideoRepository;
import com.dalneno.videopaper.cache.RewardRecord;

import java.util.List;

public class MyPutForwardRecordAdapter extends EnhanceRecyclerAdapter<RewardRecord> {

	public MyPutForwardRecordAdapter(Context context, int pageSize) {
		super(context, pageSize, true);
	}


	@Override
	protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
		super.onBindItem(holder, position);
		RewardRecord record = getItemData(position);
		RelativeLayout layout = (RelativeLayout) holder.getView(R.id.activity_put_forward_record_rl);
		RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		// The row's own top margin is saved in a view tag the first time the view is bound, so a
		// recycled view that once showed position 0 can get its layout margin back instead of
		// keeping 9dp.
		Object baseMargin = layout.getTag(R.id.activity_put_forward_record_rl);
		if (baseMargin == null) {
			baseMargin = layParams.topMargin;
			layout.setTag(R.id.activity_put_forward_record_rl, baseMargin);
		}
		// Only the first row gets 9dp; if the view that showed position 0 is rebound at position
		// 5, it gets the saved margin back.
		layParams.topMargin = position == 0 ? ScreenUtils.dip2px(context, 9f) : (Integer) baseMargin;
		TextView timeTextView = (TextView) holder.getView(R.id.activity_put_forward_record_time);
		TextView qqTextView = (TextView) holder.getView(R.id.activity_put_forward_record_qq);
		TextView moneyTextView = (TextView) holder.getView(R.id.activity_put_forward_record_money);
		timeTextView.setText(record.getTimeText());
		moneyTextView.setText(record.money + "元");
		qqTextView.setText(context.getString(R.string.activit_put_forward_record_qq,record.qq));
	}

	@Override
	protected LoadResult<RewardRecord> loadData(Bundle params) {
		// The first argument is always 1; the page moves only with pageIndex and pageSize.
		int currentPage = 1;
		return VideoRepository.loadPutForwardRecords(currentPage, pageIndex, pageSize);
	}


	@Override
	protected int onDataLoaded(LoadResult<RewardRecord> data, boolean isRefresh) {
		int resultCode = 0;
		// A null result returns -11, and a failed response returns that response's own code; both
		// call onLoadFailed and leave the adapter's data untouched.
		if (data == null || !data.getResponse().isSuccess()) {
			onLoadFailed();
			resultCode = data == null ? -11 : data.getResponse().getCode();
			return resultCode;
		}

		List<RewardRecord> records = data.data;
		// A null or empty page yields -10 but still goes on to setData or updateData below.
		if (records == null || records.isEmpty()) {
			resultCode = -10;
		}
		if (isRefresh) {
			setData(records);
		} else {
			updateData(records);
		}

		notifyDataChanged();
		return resultCode;
	}
}
