/*
 * Adapter that owns the row list and paging state, and starts loads on a LoadTask with a
 * LoadCallback tied to this adapter and the refresh-or-more flag. refresh restarts at page 1 and
 * loadMore advances one page. load drops the request and rolls the page back when the adapter is
 * detached or a task is already running. onLoadResult turns a result into list changes and a
 * status code, and appendData decides whether more pages remain.
 */
package com.dalneno.videopaper.adapter.rv;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.dalneno.corelib.net.result.LoadResult;

import java.util.ArrayList;
import java.util.List;

/**
 * this adapter provide some common adapter functions, such as load data,
 * add listener and so on.You can consider this adapter as a data container
 * 这个adapter提供了一些常用的功能, 比如提供了一个默认的list对象, 加载数据的相关操作
 * , 加载状态监控, 添加事件监听器等等. 你可以认为这个adapter是一个数据的储存容器.
 */
public abstract class EnhanceRecyclerAdapter extends BaseRecyclerAdapter {
	
	private List items = new ArrayList();
	private ItemListener itemFilter;
	private boolean autoLoadMore = false;
	
	LoadListener loadListener;
	LoadingListener loadingListener;
	
	// record the load request
	private LoadTask loadTask;
	
	// record the last request bundle args
	private Bundle lastArgs;
	
	protected int page = 0;
	protected int pageSize = 20;
	protected int totalCount = 0;
	protected int loadedCount = 0;
	protected boolean noMoreData = false;
	boolean active = true;
	boolean detached = false;
	
	public final List getItems() {
		return items;
	}
	
	public EnhanceRecyclerAdapter(Context context, int layoutId) {
		super(context, layoutId);
	}
	
	public EnhanceRecyclerAdapter(Context context, int layoutId, boolean autoLoadMore) {
		super(context, layoutId);
		this.autoLoadMore = autoLoadMore;
	}
	
	public EnhanceRecyclerAdapter(Context context, LayoutResolver layoutResolver) {
		super(context, layoutResolver);
	}
	
	private void reset() {
		items.clear();
		resetPage();
		totalCount = 0;
		loadedCount = 0;
	}
	
	@Override
	public final int getItemCount() {
		return items.size();
	}
	
	public final Object getItem(int position){
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}
	
	/**
	 * resetPage then incrementPage leaves page at 1, so the first page requested is 1, not 0.
	 */
	public void refresh(Bundle args){
		resetPage();
		incrementPage();
		load(args, false);
	}
	
	public final void loadMore(Bundle args){
		incrementPage();
		load(args, true);
	}
	
	protected final synchronized void load(Bundle args, boolean more) {
		if (detached) {
			decrementPage();
			return;
		}
		lastArgs = args;
		// Rolling back keeps page equal to the last page asked for: at page 2, loadMore makes it 3
		// and a running task sets it back to 2. lastArgs is still updated above.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			decrementPage();
			return;
		}
		// A pending task has not run yet and is reused; a finished one is replaced by a new
		// LoadTask.
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.PENDING) {
			loadTask = new LoadTask();
		}
		
		if (loadingListener != null && !detached) {
			loadingListener.onLoadStart(more);
		}
		
		loadTask.setCallback(new LoadCallback(this, more));
		loadTask.start(args);
	}
	
	@Override
	public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		detached = false;
		if (autoLoadMore) {
			recyclerView.addOnScrollListener(new AutoLoadScrollListener(this));
		}
	}
	
	@Override
	public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		detached = true;
	}
	
	protected final void incrementPage(){
		page ++;
	}
	
	protected final void decrementPage(){
		page = page > 0 ? page - 1 : 0;
	}
	
	protected final void resetPage(){
		page = 0;
		noMoreData = false;
	}
	
	protected final void setPageSize(int pageSize){
		this.pageSize = pageSize;
	}
	
	protected final boolean isNoMoreData(){
		return noMoreData;
	}
	
	protected final void appendData(List data){
		// With a known total, paging ends when rows counted before this batch reach the total, or
		// when page times pageSize does: total 45, pageSize 20, page 3 gives 60 >= 45. With no
		// total, a null batch or one shorter than pageSize, say 12 of 20, ends paging.
		if (totalCount > 0){
			noMoreData = loadedCount >= totalCount;
			noMoreData = noMoreData || (page * pageSize < totalCount ? false : true);
		}else {
			if (data == null || data.size() < pageSize){
				noMoreData = true;
			}
		}
		
		if (data != null) {
			// loadedCount counts the raw batch, before filtering.
			loadedCount += data.size();
			List target = items;
			if (itemFilter != null) {
				List temp = new ArrayList();
				if (data != null) {
					for (Object o : data) {
						// The filter sees only rows already in items, not those accepted earlier
						// in the same batch.
						if (itemFilter.accept(items, o)) {
							temp.add(o);
						}
					}
				}
				data = temp;
			}
			target.addAll(data);
		}
	}
	
	/**
	 * Clears rows and the loaded count but keeps page and totalCount.
	 */
	protected final void setData(List data){
		items.clear();
		loadedCount = 0;
		appendData(data);
	}
	
	protected LoadResult createRequest(Bundle args) {
		return null;
	}
	
	protected int onLoadResult(LoadResult rp, boolean more) {
		int code = 0;
		// Codes: 0 for a non-empty list, -10 for an empty or null list, the response code on
		// failure, and -11 when there is no result. An empty refresh resets paging; an empty
		// loadMore still goes through appendData, which with no total sets noMoreData. A failure
		// rolls the page back.
		if (rp != null && rp.getResponse().isSuccess()) {
			List data = rp.dataList;
			if (data != null) {
				if (!data.isEmpty()) {
					if (more) {
						appendData(data);
					} else {
						setData(data);
					}
				} else {
					if (!more) {
						reset();
					} else {
						appendData(data);
					}
					code = -10;
				}
			} else {
				if (!more) {
					reset();
				} else {
					appendData(data);
				}
				code = -10;
			}
			notifyDataSetChanged();
		} else {
			decrementPage();
			code = rp != null ? rp.getResponse().getCode() : -11;
		}
		return code;
	}

	public final boolean isLoading() {
		return loadTask != null 
				&& loadTask.getStatus() != AsyncTask.Status.PENDING 
				&& loadTask.getStatus() != AsyncTask.Status.FINISHED;
	}

	public final boolean isActive() {
		return active;
	}
	
	public final boolean isEmpty() {
		return items.isEmpty();
	}
	
	public final Bundle getLastArgs() {
		return lastArgs;
	}

	public final int getTotalCount() {
		return totalCount;
	}

	public final void setLoadListener(LoadListener l) {
		loadListener = l;
	}

	public final void setLoadingListener(LoadingListener l) {
		loadingListener = l;
	}
	
	public final void setItemFilter(ItemListener f) {
		itemFilter = f;
	}

}
