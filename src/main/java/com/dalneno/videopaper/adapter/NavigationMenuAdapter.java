/*
 * Feeds a list-based navigation menu from a fixed list of MenuItem2 entries, each drawn as an
 * icon, a title, an optional badge and an optional red dot. The constructor copies the given list
 * and also indexes its entries by id. getView reuses recycled rows through a ViewHolder kept in
 * the view's tag, whose fields ButterKnife binds from the row layout.
 */
package com.dalneno.videopaper.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationMenuAdapter extends BaseAdapter {
    private List<MenuItem2> items = new ArrayList<>();
    /**
     * Keyed by MenuItem2.id; when two items share an id, the later one replaces the earlier.
     */
    private SparseArray<MenuItem2> itemsById = new SparseArray<>();

    /**
     * The caller's list is copied, so later changes to it do not reach the adapter.
     */
    public NavigationMenuAdapter(List<MenuItem2> items) {
        this.items.clear();
        this.items.addAll(items);
        for (int i = 0, count = items.size(); i < count; i++) {
            MenuItem2 item = items.get(i);
            itemsById.put(item.id, item);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ViewGroup.inflate(parent.getContext(), R.layout.item_navigation_menu, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MenuItem2 item = (MenuItem2) getItem(position);
        holder.ivNavigationMenuIcon.setImageResource(item.iconRes);
        holder.tvNavigationMenuTitle.setText(item.title);
        holder.badgeNavigationMenu.setText(item.badge);
        // An empty or null badge is hidden with INVISIBLE, which keeps its space in the row
        // layout.
        if (TextUtils.isEmpty(item.badge)) {
            holder.badgeNavigationMenu.setVisibility(View.INVISIBLE);
        } else {
            holder.badgeNavigationMenu.setVisibility(View.VISIBLE);
        }
        if(item.hasRedPoint){
            holder.redPoint.setVisibility(View.VISIBLE);
        }else{
            holder.redPoint.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.iv_navigation_menu_icon)
        ImageView ivNavigationMenuIcon;
        @Bind(R.id.tv_navigation_menu_title)
        TextView tvNavigationMenuTitle;
        @Bind(R.id.badge_navigation_menu)
        TextView badgeNavigationMenu;
        @Bind(R.id.tv_navigation_menu_red_point)
        ImageView redPoint;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public static final class MenuItem2 {
        public int id;
        public int iconRes;
        public CharSequence title;
        /**
         * Not set by the constructor, so it stays false unless assigned directly.
         */
        public boolean hasRedPoint;
        public CharSequence badge;

        public MenuItem2(int id, int iconRes, CharSequence title, CharSequence badge) {
            this.id = id;
            this.iconRes = iconRes;
            this.title = title;
            this.badge = badge;
        }
    }
}
