/*
 * Wraps one RecyclerView item view and binds its children. The constructor stores the holder as
 * the view's tag, and every child setter goes through findView, which looks a child up by id once
 * and then reuses it from a SparseArray. Setters do nothing when the id is missing or the view is
 * not of the needed kind. The holder also keeps an item object and a view type. Once attach has
 * given it a parent and an adapter, it can serve as a click listener that passes clicks on to the
 * adapter's OnItemClickListener.
 */
package com.dalneno.corelib.rv;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Holds one item view, stores itself as the view's tag, caches child views by id and binds them:
 * text, images (loaded with Universal Image Loader), visibility, selection and click listeners.
 * It also carries the item it shows (setData and its other names) and its view type.
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Only views that were found are stored, so a missing id is searched again on every call.
     * Entries are never removed, so a child replaced in the view tree after its first lookup is
     * still returned from here.
     */
    private final SparseArray<View> viewCache = new SparseArray<>();
    /**
     * Stays 0 unless the five-argument create or setViewType sets it; it is separate from
     * RecyclerView's getItemViewType, which onClick reports.
     */
    private int viewType;
    private Object data;
    private ViewGroup parent;
    private BaseRecyclerAdapter adapter;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        // Lets code holding only the item view get its holder back with getTag; the holder's own
        // setTag(Object) changes data, not this tag.
        itemView.setTag(this);
    }

    public static BaseRecyclerViewHolder create(View itemView) {
        return new BaseRecyclerViewHolder(itemView);
    }

    public static BaseRecyclerViewHolder create(Context context, int layoutId) {
        // With a null root the inflater ignores the layout's root layout_ attributes.
        return new BaseRecyclerViewHolder(LayoutInflater.from(context).inflate(layoutId, null));
    }

    /** Inflates the layout, within the parent's layout params when attachToParent is true. */
    public static BaseRecyclerViewHolder create(Context context, ViewGroup parent, boolean attachToParent,
                                                int viewType, int layoutId) {
        // With attachToParent the parent only supplies layout params (attach is false), so the
        // root's layout_ attributes take effect; without it this is the same as create(context,
        // layoutId).
        View v = attachToParent
                ? LayoutInflater.from(context).inflate(layoutId, parent, false)
                : LayoutInflater.from(context).inflate(layoutId, null);
        BaseRecyclerViewHolder holder = new BaseRecyclerViewHolder(v);
        holder.viewType = viewType;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T findView(int id) {
        View v = viewCache.get(id);
        if (v == null) {
            v = itemView.findViewById(id);
            if (v != null) {
                viewCache.put(id, v);
            }
        }
        // Unchecked: asking for the wrong view class fails with ClassCastException where the
        // caller assigns the result, not here.
        return (T) v;
    }

    public final <T extends View> T getView(int id) {
        return findView(id);
    }

    public int getViewType() {
        return viewType;
    }

    public int getHolderType() {
        return viewType;
    }

    public int getType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    // ----- the item shown

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void bind(Object data) {
        setData(data);
    }

    public void bindData(Object data) {
        setData(data);
    }

    public void setItem(Object data) {
        setData(data);
    }

    public void setItemData(Object data) {
        setData(data);
    }

    /**
     * Sets the bound item, the same as setData; the item view's tag keeps pointing at this holder.
     */
    public void setTag(Object data) {
        setData(data);
    }

    public Object getTag() {
        return data;
    }

    /** Sets a child view's tag. */
    public void setTag(int viewId, Object tag) {
        View v = findView(viewId);
        if (v != null) {
            v.setTag(tag);
        }
    }

    /** Ties the holder to its adapter, so that it can pass on clicks it listens to itself. */
    void attach(ViewGroup parent, BaseRecyclerAdapter adapter) {
        // Until this is called adapter is null and onClick drops every click.
        this.parent = parent;
        this.adapter = adapter;
    }

    /**
     * The holder as a click listener of its item or of a child view: a click on the item goes to
     * the adapter's item listener, one on a child to its onItemChildClick with the child's id.
     */
    @Override
    public void onClick(View v) {
        OnItemClickListener listener = adapter != null ? adapter.itemClickListener : null;
        // NO_POSITION while the item is being removed or its position is not yet laid out; such
        // clicks are ignored.
        int position = getAdapterPosition();
        if (listener == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        // Only the itemView itself counts as an item click; any other view that has this holder as
        // its listener is treated as a child.
        if (v == itemView) {
            listener.onItemClick(parent, v, position, getItemViewType());
        } else {
            // The last argument here is the child's id, while on an item click it is the view
            // type.
            listener.onItemChildClick(parent, v, position, v.getId());
        }
    }

    // ----- children

    public void setText(int viewId, CharSequence text) {
        View v = findView(viewId);
        // Button and EditText extend TextView, so they are set too; any other view kind is
        // skipped.
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    public void setText(int viewId, int resId) {
        View v = findView(viewId);
        if (v instanceof TextView) {
            ((TextView) v).setText(resId);
        }
    }

    public void setVisibility(int viewId, int visibility) {
        View v = findView(viewId);
        if (v != null) {
            // Takes View.VISIBLE, INVISIBLE or GONE.
            v.setVisibility(visibility);
        }
    }

    public void setSelected(int viewId, boolean selected) {
        View v = findView(viewId);
        if (v != null) {
            v.setSelected(selected);
        }
    }

    public void setBackgroundResource(int viewId, int resId) {
        View v = findView(viewId);
        if (v != null) {
            v.setBackgroundResource(resId);
        }
    }

    public void setImageResource(int viewId, int resId) {
        View v = findView(viewId);
        if (v instanceof ImageView) {
            ((ImageView) v).setImageResource(resId);
        }
    }

    public void setImageBitmap(int viewId, Bitmap bitmap) {
        View v = findView(viewId);
        if (v instanceof ImageView) {
            ((ImageView) v).setImageBitmap(bitmap);
        }
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        View v = findView(viewId);
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    public void setClickListener(int viewId, View.OnClickListener listener) {
        setOnClickListener(viewId, listener);
    }

    /** The listener of a click on the whole item. */
    public void setOnItemClickListener(View.OnClickListener listener) {
        // Replaces any earlier listener; passing this holder routes item clicks through onClick to
        // the adapter.
        itemView.setOnClickListener(listener);
    }

    // ----- images

    public void loadImage(int viewId, String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        View v = findView(viewId);
        if (v instanceof ImageView) {
            // The ImageLoader singleton loads asynchronously, so the image appears after this
            // returns; options and listener may be null, as the shorter overloads pass.
            ImageLoader.getInstance().displayImage(uri, (ImageView) v, options, listener);
        }
    }

    public void loadImage(int viewId, String uri, DisplayImageOptions options) {
        // Every other image overload funnels into the four-argument loadImage with null for what
        // it lacks.
        loadImage(viewId, uri, options, null);
    }

    public void loadImage(int viewId, String uri) {
        loadImage(viewId, uri, null, null);
    }

    public void displayImage(int viewId, String uri, DisplayImageOptions options) {
        loadImage(viewId, uri, options, null);
    }

    public void setImage(int viewId, String uri, DisplayImageOptions options) {
        loadImage(viewId, uri, options, null);
    }

    public void setImageUrl(int viewId, String uri) {
        loadImage(viewId, uri, null, null);
    }

    public void setImageUrl(int viewId, String uri, DisplayImageOptions options) {
        loadImage(viewId, uri, options, null);
    }

    public void loadIcon(int viewId, String uri) {
        loadImage(viewId, uri, null, null);
    }
}
