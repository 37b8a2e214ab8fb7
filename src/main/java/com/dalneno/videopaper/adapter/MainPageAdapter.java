/*
 * Serves a fixed list of fragments to a view pager, one page per fragment in list order, with each
 * page title taken from its fragment.
 */
package com.dalneno.videopaper.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalneno.videopaper.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页适配器类
 *
 */
public class MainPageAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments = new ArrayList<>();

    public MainPageAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments.clear();
        // The adapter keeps its own list, so later changes to the caller's list do not change the
        // page count.
        this.fragments.addAll(fragments);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }

}
