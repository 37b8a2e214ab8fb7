/*
 * RecyclerView holder that records its view type, tags its item view with itself and caches child
 * lookups by id. It also offers shortcuts for attaching listeners and loading images. Adapters
 * build it through createWithParent, which either inflates without a parent or inflates against
 * the RecyclerView. findView backs setChildClickListener and loadImage.
 */
package com.dalneno.videopaper.maker.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> viewCache = new SparseArray<>();
    private int viewType;


    protected BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }


    public static BaseRecyclerViewHolder create(Context context, int viewType, int layoutId) {
        // Inflating with a null root drops the root element's layout params from the XML, so
        // RecyclerView gives the item default params.
        View itemView = LayoutInflater.from(context).inflate(layoutId, null);

        BaseRecyclerViewHolder holder = new BaseRecyclerViewHolder(itemView);
        itemView.setTag(holder);

        holder.viewType = viewType;
        return holder;
    }


    public static BaseRecyclerViewHolder createWithParent(Context context, ViewGroup parent, boolean supportsHeader, int viewType, int layoutId) {
        BaseRecyclerViewHolder holder = null;
        if (!supportsHeader) {
            holder = create(context, viewType, layoutId);
        } else {
            // attachToRoot is false because RecyclerView adds the view itself; passing the parent
            // still applies the XML layout params.
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);

            holder = new BaseRecyclerViewHolder(itemView);
            itemView.setTag(holder);

            holder.viewType = viewType;
        }
        return holder;
    }


    public <T extends View> T findView(int viewId) {
        // A null lookup is stored but reads back as null, so an id the layout lacks is searched
        // again on every call.
        View view = viewCache.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewCache.put(viewId, view);
        }

        // The cast is unchecked, so requesting the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        @SuppressWarnings("unchecked")
        T target = (T) view;
        return target;
    }


    public void setOnClickListener(View.OnClickListener callback) {
        itemView.setOnClickListener(callback);
    }

    public void setChildClickListener(int viewId, View.OnClickListener callback) {
        View view = findView(viewId);
        if (view != null) {
            view.setOnClickListener(callback);
        }
    }

    public void setOnLongClickListener(View.OnLongClickListener callback) {
        itemView.setOnLongClickListener(callback);
    }

    public void setOnTouchListener(View.OnTouchListener callback) {
        itemView.setOnTouchListener(callback);
    }

    public void setOnHoverListener(View.OnHoverListener callback) {
        itemView.setOnHoverListener(callback);
    }

    public void loadImage(int viewId, String url, DisplayImageOptions listener) {
        // The view comes from findView, so repeated loads into the same id reuse the cached
        // lookup.
        ImageView view = findView(viewId);
        ImageLoader.getInstance().displayImage(url, view, listener);
    }

}
