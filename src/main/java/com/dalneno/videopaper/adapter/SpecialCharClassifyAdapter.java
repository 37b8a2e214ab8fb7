/*
 * Shows the group names as checkable cells and keeps a selection rule across them, with entry 0
 * meaning all groups and excluding the rest. A click reaches toggle with the current position;
 * toggle changes the flags and redraws. getFilterResult turns the flags into one boolean per
 * group. The list holds the caller's item objects, and their selected field is changed in place.
 */
package com.dalneno.videopaper.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The character groups to filter the special characters by. The first entry stands for all groups:
 * choosing it clears the others, choosing any other clears it, and with nothing chosen it is
 * chosen again.
 */
public class SpecialCharClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class ClassifyItem {
        public String name;
        public boolean selected;
    }

    private final List<ClassifyItem> items = new ArrayList<>();

    public SpecialCharClassifyAdapter(List<ClassifyItem> data) {
        setData(data);
    }

    /**
     * No redraw is requested here, so a call made after the list is shown needs a notify or reset
     * before it appears.
     */
    public void setData(List<ClassifyItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    /**
     * Back to all groups.
     */
    public void reset() {
        for (int i = 0; i < items.size(); i++) {
            // Only index 0 stays selected; every other flag is cleared.
            items.get(i).selected = i == 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Whether each group (all but the first entry) is in the filter; all are when "all" is chosen.
     */
    public boolean[] getFilterResult() {
        // Example: 4 entries give 3 groups, and entry i + 1 fills result[i]. An empty list gives
        // an array of length 0.
        int groups = Math.max(0, items.size() - 1);
        boolean[] result = new boolean[groups];
        boolean all = !items.isEmpty() && items.get(0).selected;
        for (int i = 0; i < groups; i++) {
            result[i] = all || items.get(i + 1).selected;
        }
        return result;
    }

    /**
     * Tapping "all" while it is already chosen leaves it chosen, because reset selects it again.
     */
    void toggle(int position) {
        ClassifyItem item = items.get(position);
        if (position == 0) {
            reset();
            return;
        }
        item.selected = !item.selected;
        boolean any = false;
        for (int i = 1; i < items.size(); i++) {
            any |= items.get(i).selected;
        }
        // Example: with groups A and B, turning A on clears "all". Turning A off again leaves
        // nothing chosen, so "all" is set again.
        items.get(0).selected = !any;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckedTextView view = new CheckedTextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        // 10 dp of padding turned into pixels: a density of 2.0 gives 20.
        int pad = (int) (parent.getResources().getDisplayMetrics().density * 10);
        view.setPadding(pad, pad, pad, pad);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ClassifyItem item = items.get(position);
        CheckedTextView view = (CheckedTextView) holder.itemView;
        view.setText(item.name);
        view.setChecked(item.selected);
        // Both the checked and selected states follow the flag, so drawables keyed on either one
        // match it.
        view.setSelected(item.selected);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time; NO_POSITION, for a row being removed or not
                // yet laid out, is ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    toggle(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
