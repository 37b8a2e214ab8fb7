/*
 * Base RecyclerView adapter that inflates each row from a layout id chosen by a LayoutResolver. It
 * wires every row's click, long-click, touch and hover events to dispatcher objects that are
 * handed this adapter. Listeners registered through the setters are kept in package fields those
 * dispatchers can reach. Per-child click listeners are attached by view id when each holder is
 * created, and binding is funnelled to onBindItem, which subclasses override to fill a row.
 */
package com.dalneno.videopaper.adapter.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * this adapter allows developer to set layout id for different adapter type.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {
	
	protected Context context;
	private LayoutResolver layoutResolver;
	
	ItemClickListener itemClickListener;
	ItemLongClickListener itemLongClickListener;
	View.OnTouchListener touchListener;
	View.OnHoverListener hoverListener;
	
	private SparseArray<ItemClickListener> childClickListeners = new SparseArray<ItemClickListener>();
	
	/**
	 * The fixed-layout constructor wraps the id in a resolver that ignores its argument, so every
	 * row uses the same layout.
	 */
	public BaseRecyclerAdapter(Context context, final int layoutId){
		this.context = context;
		this.layoutResolver = new LayoutResolver() {
			
			@Override
			public int getItemLayoutId(int position) {
				return layoutId;
			}
		};
	}
	
	public BaseRecyclerAdapter(Context context, LayoutResolver layoutResolver) {
		this.context = context;
		this.layoutResolver = layoutResolver;
	}
	
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The resolver receives the view type, not a position; getItemViewType reports 0 whenever
		// a resolver is set, so unless a subclass overrides it the resolver is asked for type 0.
		BaseRecyclerViewHolder holder = BaseRecyclerViewHolder.create(context, parent, shouldAttachToParent(), viewType, layoutResolver.getItemLayoutId(viewType));
		View.OnClickListener clickListener = new ItemClickDispatcher(this, parent, holder);
		holder.itemView.setOnClickListener(clickListener);
		
		View.OnLongClickListener longClickListener = new ItemLongClickDispatcher(this, parent, holder);
		holder.itemView.setOnLongClickListener(longClickListener);
		
		View.OnTouchListener touchListenerItem = new ItemTouchDispatcher(this);
		holder.itemView.setOnTouchListener(touchListenerItem);
		
		View.OnHoverListener hoverListenerItem = new ItemHoverDispatcher(this);
		holder.itemView.setOnHoverListener(hoverListenerItem);
		
		// Child listeners are applied only here, so setChildClickListener must be called before
		// the RecyclerView creates its holders; ids missing from the row layout are skipped.
		if (childClickListeners != null && childClickListeners.size() > 0) {
			int size = childClickListeners.size();
			for (int i = 0;i < size; i++) {
				ItemClickListener listener = childClickListeners.valueAt(i);
				int key = childClickListeners.keyAt(i);
				if (listener != null) {
					View.OnClickListener childClick = new ChildClickDispatcher(this, listener, parent, holder);
					View v = holder.findView(key);
					if (v != null) {
						v.setOnClickListener(childClick);
					}
				}
			}
		}
		return holder;
	}
	
	public boolean shouldAttachToParent(){
		return false;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only creates BaseRecyclerViewHolder instances.
		onBindItem((BaseRecyclerViewHolder)holder, position);
	}
	
	protected void onBindItem(BaseRecyclerViewHolder holder, int position){}
	
	@Override
	public int getItemViewType(int position) {
		return layoutResolver != null ? 0 : super.getItemViewType(position);
	}

	/**
	 * 设置行点击事件
	 */
	public final void setItemClickListener(ItemClickListener listener){
		itemClickListener = listener;
	}
	
	/**
	 * 设置行长按事件
	 */
	public final void setItemLongClickListener(ItemLongClickListener listener){
		itemLongClickListener = listener;
	}
	
	/**
	 * 设置行触摸事件
	 */
	public final void setTouchListener(View.OnTouchListener listener){
		touchListener = listener;
	}
	
	/**
	 * set row content view click event
	 */
	public final void setChildClickListener(int id, ItemClickListener listener){
		childClickListeners.put(id, listener);
	}
}
