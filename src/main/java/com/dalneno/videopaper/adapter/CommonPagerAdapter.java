/*
 * Serves a fixed list of fragments to a ViewPager, copying the caller's list at construction so
 * later changes to that list do not change the pages.
 */
package com.dalneno.videopaper.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public CommonPagerAdapter(FragmentManager fm, List<Fragment> fmList) {
        super(fm);
        fragments = new ArrayList<>();
        fragments.clear();
        fragments.addAll(fmList);
    }

    @Override
    public Fragment getItem(int position) {
        // Each position maps directly to the same index in the copied list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
