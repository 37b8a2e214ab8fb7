/*
 * Lists the names of R.array.diy_tile_style_names in a horizontal row, one cell per name, and
 * marks the cell whose index equals style. A tap sends the cell's position to setStyle. setStyle
 * rejects invalid or repeated values, stores the new index, rebinds the cells so the mark moves,
 * and tells OnStyleChangeListener. Cells are inflated with the activity from bindActivity when one
 * is set, otherwise with the RecyclerView's context.
 */
package com.dalneno.videopaper.diy.tile.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalneno.videopaper.R;

/**
 * The tile layout styles, one per EffectPresets id (0 to 12). Choosing one reports its id; the
 * panel asks for a refresh each time it is shown again.
 */
public class DiyTileStylePanel extends FrameLayout {

    public interface OnStyleChangeListener {
        void onRefresh();

        void onStyleChanged(int style);
    }

    private final RecyclerView list;
    private final StyleAdapter adapter = new StyleAdapter();
    /**
     * Loaded once in the constructor; its length is both the item count and the exclusive upper
     * bound that setStyle accepts.
     */
    private String[] names;
    /**
     * Starts at 0, so the first cell is marked from the start, and setStyle(0) is ignored until
     * another style has been chosen.
     */
    private int style;
    private Activity activity;
    private OnStyleChangeListener listener;

    public DiyTileStylePanel(Context context) {
        this(context, null);
    }

    public DiyTileStylePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        names = context.getResources().getStringArray(R.array.diy_tile_style_names);
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        HorizontalGridItemDecoration decoration = new HorizontalGridItemDecoration();
        decoration.setSpacing(5, 5, 5, 5);
        list.addItemDecoration(decoration);
        list.setAdapter(adapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The activity the style cells are inflated for. */
    public void bindActivity(Activity activity) {
        this.activity = activity;
        // Rebinds the existing cells; only cells created after this call are inflated with the
        // activity.
        adapter.notifyDataSetChanged();
    }

    public void setOnStyleChangeListener(OnStyleChangeListener listener) {
        this.listener = listener;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int value) {
        // An index out of range, such as the -1 that getAdapterPosition gives for a cell no longer
        // in the adapter, or a repeat of the current style, returns with no callback.
        if (value < 0 || value >= names.length || value == style) {
            return;
        }
        style = value;
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onStyleChanged(value);
        }
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires when an ancestor's visibility changes; the changedView
        // check limits onRefresh to this panel itself becoming visible.
        if (changedView == this && visibility == VISIBLE && listener != null) {
            listener.onRefresh();
        }
    }

    public void release() {
        listener = null;
        activity = null;
    }

    private class StyleAdapter extends RecyclerView.Adapter<StyleHolder> {
        @Override
        public StyleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context ctx = activity != null ? activity : parent.getContext();
            return new StyleHolder(LayoutInflater.from(ctx).inflate(R.layout.diy_tile_style_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final StyleHolder holder, int position) {
            holder.name.setText(names[position]);
            holder.selected.setVisibility(position == style ? VISIBLE : GONE);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from the bind, which
                    // could be stale after the data changes.
                    setStyle(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return names.length;
        }
    }

    private static class StyleHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final View selected;

        StyleHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.diy_tile_style_name);
            selected = itemView.findViewById(R.id.diy_tile_item_selected);
        }
    }
}
