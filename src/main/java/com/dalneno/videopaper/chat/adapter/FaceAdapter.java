/*
 * Supplies one emoji page to a grid: each position maps to the FaceItem at that index in the given
 * list, and each cell is an ImageView showing that item's drawable. A recycled cell is reused only
 * when the grid hands back an ImageView, so every call sets the layout, scale type and image
 * again.
 */
package com.dalneno.videopaper.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalneno.videopaper.chat.model.FaceItem;

import java.util.List;

/**
 * One page of the emoji panel: the emoji images in a grid.
 */
public class FaceAdapter extends BaseAdapter {
    private final Context context;
    private final List<FaceItem> faces;

    public FaceAdapter(Context context, List<FaceItem> faces) {
        this.context = context;
        this.faces = faces;
    }

    @Override
    public int getCount() {
        return faces.size();
    }

    @Override
    public Object getItem(int position) {
        return faces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an item only while the list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Cell height is 36 dp in pixels, truncated by the cast: density 2.0 gives 72 px, and
        // density 1.5 gives 54 px.
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setImageResource(faces.get(position).getResId());
        return view;
    }
}
