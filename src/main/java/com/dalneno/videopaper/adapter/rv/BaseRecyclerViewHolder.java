/*
 * View holder that caches child-view lookups by id and offers setters for text, size, visibility,
 * selection and images, so adapters can fill a row by view id. Most setters skip ids that are
 * missing or of the wrong view type. Both factory methods store the holder as the item view's tag,
 * so code that only has the view can get back to its holder.
 */
package com.dalneno.videopaper.adapter.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseRecyclerViewHolder extends  RecyclerView.ViewHolder  {
	
	private int position;
	
	private Object tag;
	private SparseArray<View> viewCache = new SparseArray<View>();

	private BaseRecyclerViewHolder(View view) {
		super(view);
	}
	
	public static BaseRecyclerViewHolder fromView(View view){
		BaseRecyclerViewHolder holder = new BaseRecyclerViewHolder(view);
		view.setTag(holder);
		return holder;
	}
	
	public static BaseRecyclerViewHolder create(Context context,
			ViewGroup parent, boolean attachToParent, int viewType, int layoutId) {
		BaseRecyclerViewHolder holder;
		if (!attachToParent){
			// Inflating with a null root drops the parent's layout params; the other branch passes
			// the parent only to build layout params, still without attaching.
			View v = LayoutInflater.from(context).inflate(layoutId, null);
			holder = new BaseRecyclerViewHolder(v);
			v.setTag(holder);
			// The stored value is the view type, which getItemPosition returns.
			holder.position = viewType;
		}else {
			View v = LayoutInflater.from(context).inflate(layoutId, parent, false);
			holder = new BaseRecyclerViewHolder(v);
			v.setTag(holder);
			holder.position = viewType;
		}
		
		return holder;
	}

	public final View findView(int id) {
		View v = viewCache.get(id);
		// A missing id is cached as null, so its lookup repeats on every call.
		if (v == null) {
			v = itemView.findViewById(id);
			viewCache.put(id, v);
		}
		return v;
	}
	
	public final int getItemPosition(){
		return position;
	}
	
	public final void setVisibility(int viewId, int visibility){
		final View v = findView(viewId);
		if (v != null){
			v.setVisibility(visibility);
		}
	}
	
	public final void setText(int id, CharSequence text){
		View v = findView(id);
		if (v instanceof TextView) {
			((TextView)v).setText(text);
		}
	}
	
	public final void setTextSize(int id, int size){
		View v = findView(id);
		if (v instanceof TextView) {
			((TextView)v).setTextSize(size);
		}
	}
	
	public final void setImageResource(int id, int resId){
		View v = findView(id);
		if (v instanceof ImageView) {
			((ImageView)v).setImageResource(resId);
		}
	}
	
	public final void loadImage(int viewId, String uri){
		// The id must name an ImageView; the cast throws ClassCastException for other views.
		ImageView imageView = (ImageView) findView(viewId);
		ImageLoader.getInstance().displayImage(uri, imageView);
	}
	
	public final void loadImageWithOptions(int viewId, String uri, DisplayImageOptions options){
		ImageView imageView = (ImageView) findView(viewId);
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}
	
	public final void setSelected(int viewId, boolean selected){
		final View v = findView(viewId);
		if (v != null){
			v.setSelected(selected);
		}
	}
	
	/**
	 * Kept on the holder, separate from the item view's tag, which holds the holder itself.
	 */
	public final void setTag(Object tag){
		this.tag = tag;
	}

}
