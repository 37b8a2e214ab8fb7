package com.dalneno.corelib.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A scrollable tab strip (a TabLayout inside) whose tabs are added by title and follow a pager.
 */
public class EnhanceTabLayout2 extends FrameLayout {

    private final TabLayout tabLayout;

    public EnhanceTabLayout2(Context context) {
        this(context, null);
    }

    public EnhanceTabLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabLayout = new TabLayout(context);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public void addTab(CharSequence title) {
        tabLayout.addTab(tabLayout.newTab().setText(title));
    }

    /** Selecting a page selects its tab and the other way round; the tabs keep their titles. */
    public void setupWithViewPager(final ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    public void selectTab(int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }
}
