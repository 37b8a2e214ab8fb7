/*
 * PagerAdapter whose pages are the View objects held in the list itself. instantiateItem adds the
 * view at a position to the ViewPager and returns that same view as the page key, destroyItem
 * removes it, and isViewFromObject matches them by identity.
 */
package com.dalneno.videopaper.chat.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List items;

    public ViewPagerAdapter(List items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        if (view == object) {
            return true;
        }
        return false;
    }

    /**
     * The inherited default returns POSITION_UNCHANGED, so existing pages are not re-created when
     * the list changes.
     */
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) items.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) items.get(position));
        return items.get(position);
    }
}
