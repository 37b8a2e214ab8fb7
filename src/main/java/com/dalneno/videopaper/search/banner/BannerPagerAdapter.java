/*
 * Supplies banner pages to a ViewPager from a data list. Each page is built by a binder from
 * HolderFactory and given a PageClickListener that carries its pager position. In looping mode the
 * binder is given wrapped indices and a count that leaves out the two end items. Each page view is
 * added to and removed from the container directly and serves as its own key object.
 */
package com.dalneno.videopaper.search.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BannerPagerAdapter<T> extends PagerAdapter {

    private List<T> data;
    private boolean looping;
    BannerViewPager viewPager;
    private HolderFactory holderFactory;

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public BannerPagerAdapter(List<T> data, BannerViewPager viewPager, HolderFactory holderFactory) {
        this.data = data;
        this.viewPager = viewPager;
        this.holderFactory = holderFactory;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so a plain identity check matches a page
        // to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createItemView(position, container);
        container.addView(view);
        return view;
    }

    private View createItemView(int position, ViewGroup container) {
        BannerItemBinder binder = holderFactory.createHolder();
        // A factory that returns no binder stops page creation with a RuntimeException.
        if (binder == null) {
            throw new RuntimeException("can not return a null holder");
        }
        View view = null;
        if (data != null && data.size() > 0) {
            if (looping) {
                // In looping mode the first and last pages wrap around to the opposite ends
                int realCount = data.size();
                if (data.size() > 1) {
                    // realCount leaves out the two end items when there are two or more items, so
                    // 5 items give 3, while a single item keeps a count of 1.
                    realCount = data.size() - 2;
                }
                // With 5 items: position 0 is created and bound with index 4 and data.get(0),
                // position 4 with index 0 and data.get(4), and position 2 with index 1 and
                // data.get(2).
                if (position == 0) {
                    view = binder.createView(container.getContext(), data.size() - 1);
                    binder.bindView(container.getContext(), data.get(0), data.size() - 1, realCount);
                } else if (position == data.size() - 1) {
                    view = binder.createView(container.getContext(), 0);
                    binder.bindView(container.getContext(), data.get(data.size() - 1), 0, realCount);
                } else {
                    view = binder.createView(container.getContext(), position - 1);
                    binder.bindView(container.getContext(), data.get(position), position - 1, realCount);
                }
            } else {
                // Without looping, the pager position is the data index and the full size is
                // passed as the count.
                view = binder.createView(container.getContext(), position);
                binder.bindView(container.getContext(), data.get(position), position, data.size());
            }
        }
        // With null or empty data no view is made, so no click listener is attached and null is
        // returned.
        if (view != null) {
            view.setOnClickListener(new PageClickListener(this, position));
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }
}
