/*
 * Feeds a RecyclerView of prop tag tabs: each row shows a tag name, and a tap on the row
 * background reports that tag's id to the listener. Binding stores the PropTag as the background
 * view's tag, which onClick reads back, so a click depends on the row having been bound. A null
 * tab list yields zero rows.
 */
package com.dalneno.videopaper.maker.panel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.videomaker.R;
import com.dalneno.videopaper.maker.panel.prop.PropTag;

import java.util.List;

/**
 * The adapter itself is the click listener for every row background, wired in TabViewHolder.
 */
public class PropTabAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    LayoutInflater inflater;
    List<PropTag> tabs;
    /**
     * Last tapped tab, recorded after the listener has been told.
     */
    PropTag selectedTab = null;
    OnTabClickListener listener;

    public PropTabAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View tabView = inflater.inflate(R.layout.maker_prop_tab_item, parent, false);
        return new TabViewHolder(tabView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (tabs == null) {
            return;
        }

        TabViewHolder holder = (TabViewHolder) viewHolder;

        // Positions outside the list bind nothing and leave the view as it was.
        if (position >= 0 && position < tabs.size()) {
            ViewGroup.LayoutParams lp = holder.itemBg.getLayoutParams();
            if(lp != null){
                lp.width = -2;// RecyclerView.LayoutParams.WRAP_CONTENT;
                lp.height = -2;// RecyclerView.LayoutParams.WRAP_CONTENT;
            }
            PropTag tab = tabs.get(position);
            // The click handler reads this tag back, so it is set on every bind, replacing the tab
            // a recycled view showed before.
            holder.itemBg.setTag(tab);
            holder.nameView.setText(tab.tagName);

        }
    }

    @Override
    public int getItemCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public void onClick(View v) {
        // Relies on the tag set in onBindViewHolder; the listener gets the tag id, not the adapter
        // position.
        PropTag tab = (PropTag) v.getTag();
        if (listener != null) {
            listener.onTabClick(tab.tagId);
        }
        selectedTab = tab;
    }

    private class TabViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        View selectedIcon;
        View itemBg;

        public TabViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tab_name);
            // The click listener goes on the same view that carries the tag, so v in onClick is
            // this view.
            itemBg = itemView.findViewById(R.id.itme_bg);
            itemBg.setOnClickListener(PropTabAdapter.this);
            selectedIcon = itemView.findViewById(R.id.selected_icon);
        }
    }

    public interface OnTabClickListener {
        void onTabClick(int tagID);
    }
}
