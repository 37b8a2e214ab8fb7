/*
 * Pager adapter with one page per PropPage, handing the pager each page's container view and
 * taking titles from the tag list.
 */
package com.dalneno.videopaper.maker.panel;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class TabPagerAdapter extends PagerAdapter {
    final PropPanelView panel;

    TabPagerAdapter(PropPanelView panel) {
        this.panel = panel;
    }

    @Override
    public int getCount() {
        return panel.propPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so matching is by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With no pages the pager gets null, though getCount is then 0 as well.
        if (panel.propPages.size() <= 0)
            return null;
        View view = panel.propPages.get(position).getContainer();
        container.addView(view);
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from propTagList at the same index as the pages.
        return panel.propTagList.size() <= 0 ? "" : panel.propTagList.get(position).tagName;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(panel.propPages.get(position).getContainer());
    }
}
