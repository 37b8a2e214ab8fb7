/*
 * Shows a paged list of reward records, each with a preview image, a date and two detail texts,
 * plus a header view that is visible only on the first row. loadData requests each page from
 * VideoRepository with the fixed arguments 1 and 71 plus the adapter's pageIndex and pageSize.
 * onDataLoaded turns the result into a status code, trims the page to the limit set through
 * setLimit when one is set, and hands the records to the adapter. The adapter is declared without
 * a type argument, so getItem casts each stored item to RewardRecord.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.net.result.LoadResult;
import nordaria.image.ImageOptions;
import com.dalneno.videopaper.R;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.data.VideoRepository;
import com.dalneno.videopaper.cache.RewardRecord;

import java.util.ArrayList;
import java.util.List;

public class MyRewardGoldAdapter extends EnhanceRecyclerAdapter {
	/**
	 * Maximum number of records kept from each loaded page; 0 or less means no trimming.
	 */
	private int limit = 0;

	@Override
	public Object getItemData(int position) {
		return getItem(position);
	}

	public MyRewardGoldAdapter(Context context, int pageSize) {
		super(context, pageSize, true);
	}

	@Override
	protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
		super.onBindItem(holder, position);

		RewardRecord record = getItem(position);
		// Visibility is set on both branches so that a recycled view doesn't keep the header from
		// an earlier position.
		if (position == 0) {
			holder.getView(R.id.item_my_reward_head_ll).setVisibility(View.VISIBLE);
		} else {
			holder.getView(R.id.item_my_reward_head_ll).setVisibility(View.GONE);
		}
		holder.loadImage(R.id.item_my_reward_preview, record.previewUrl, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS);
		TextView listDetail = (TextView) holder.getView(R.id.encourage_list_detail);
		TextView date = (TextView) holder.getView(R.id.item_my_reward_date);
		date.setText(record.formatTime(record.time));
		listDetail.setText(record.listDetail);

		TextView encourageDetail = (TextView) holder.getView(R.id.encourage_encourage_detail);
		encourageDetail.setText(record.encourageDetail);
	}

	@Override
	protected LoadResult<RewardRecord> loadData(Bundle params) {
		return VideoRepository.loadRewardRecords(1, 71, pageIndex, pageSize);
	}

	@Override
	public void startLoad(Bundle params) {
		super.startLoad(params);
	}

	/**
	 * An item stored with another type would make this cast throw ClassCastException.
	 */
	public RewardRecord getItem(int position) {
		return (RewardRecord) super.getItemData(position);
	}

	@Override
	public int getViewType(int position) {
		return super.getViewType(position);
	}

	@Override
	protected int onDataLoaded(LoadResult data, boolean isRefresh) {
		int resultCode = 0;
		// Same codes as the other adapter's loader: -11 for a null result, otherwise the failed
		// response's code.
		if (data == null || !data.getResponse().isSuccess()) {
			onLoadFailed();
			resultCode = data == null ? -11 : data.getResponse().getCode();
			return resultCode;
		}

		// Keep at most "limit" records when a limit is set
		if (limit > 0 && data.data != null && data.data.size() > limit) {
			// The sublist is copied into a new ArrayList so data.data no longer points into the
			// full response list; with a limit of 3 on a 10-record page, items 0 to 2 are kept.
			List subList = data.data.subList(0, limit);
			ArrayList myData = new ArrayList<>();
			myData.addAll(subList);

			data.data = myData;
		}

		List<RewardRecord> records = data.data;
		// A null or empty page yields -10 but is still passed on to setData or updateData.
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

	/**
	 * The limit applies from the next onDataLoaded call on; records already shown are not trimmed.
	 */
	public void setLimit(int limit){
		this.limit = limit;
	}
}
