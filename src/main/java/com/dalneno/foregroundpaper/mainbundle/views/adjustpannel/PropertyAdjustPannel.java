package com.dalneno.foregroundpaper.mainbundle.views.adjustpannel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The panel of sliders under a paper's preview: it shows one row per item of its adapter and
 * rebuilds the rows when told to refresh, reusing the rows it already has.
 */
public class PropertyAdjustPannel extends LinearLayout {

    /** Supplies the rows of the panel. */
    public interface AdjustPannelAdapter {
        int getCount();

        View getView(android.view.ViewGroup parent, int position, View convertView);
    }

    private AdjustPannelAdapter adapter;

    public PropertyAdjustPannel(Context context) {
        this(context, null);
    }

    public PropertyAdjustPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdjustPannelAdapter(AdjustPannelAdapter adapter) {
        this.adapter = adapter;
        refreshItems();
    }

    /** The row shown for the adapter's item at position; null when there is none. */
    public View getItemView(int position) {
        return position >= 0 && position < getChildCount() ? getChildAt(position) : null;
    }

    public void refreshItems() {
        if (adapter == null) {
            removeAllViews();
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View row = adapter.getView(this, i, old);
            if (row != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(row, i);
            }
        }
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
    }
}
